/*
 * Exercises SelfiActivity. setUp signs in with two unit ids, installs a camera through Host,
 * grants camera and fine location, and gives HostLocation an address to answer with. It then opens
 * the screen with a comment1 extra. Tests take the photo with Host.takePhoto, press Next, and
 * follow the started intent into SignatureActivity with Host.next. They then check what arrived in
 * its capturedImage field and its comment extras. Tests that compress or decode bitmaps run in
 * native graphics mode, so the JPEGs are real.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostLocation.class)
public class SelfieTest {

    private ActivityController<SelfiActivity> controller;
    private SelfiActivity selfi;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        Host.preferences(application, "loginStatus", "1", "userId", "101", "groupId", "73", "unitIds", "9001, 9002");
        Host.installCamera(application);
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        HostLocation.answer("14 MG Road, Bengaluru 560001");
        // comment1 must reach the signature screen unchanged on both Next paths, with a photo and
        // with a comment instead.
        Intent intent = new Intent(application, SelfiActivity.class).putExtra("comment1", "Shelf rearranged");
        controller = Robolectric.buildActivity(SelfiActivity.class, intent).setup();
        selfi = controller.get();
    }

    /** The selfie through the camera, stamped with time, coordinates and address; Next passes it on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stampedSelfieThenNext() throws Exception {
        // HostLocation.fix gives this activity a position, so the stamp drawn on the photo has
        // coordinates.
        HostLocation.fix(selfi, 12.9756, 77.6050);
        // Tapping the selfie area starts the capture, which Host.takePhoto then completes.
        selfi.findViewById(R.id.selfi_layout).performClick();
        Host.takePhoto(selfi);
        // The preview's bitmap must already carry the time, coordinates and address stamp that
        // EvidenceTest.assertStamped checks.
        EvidenceTest.assertStamped(((BitmapDrawable) ((ImageView) selfi.findViewById(R.id.preview_image)).getDrawable()).getBitmap());
        // Once a photo is taken, the comment-instead checkbox is hidden.
        assertEquals(View.GONE, selfi.findViewById(R.id.selfie_check).getVisibility());

        selfi.findViewById(R.id.next_btn).performClick();
        SignatureActivity signature = Host.next(selfi, SignatureActivity.class);
        // The selfie arrives as Base64 text of a JPEG, so it is decoded back to a bitmap to check
        // that the stamp survived compression.
        byte[] jpeg = Base64.decode(signature.capturedImage, Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        EvidenceTest.assertStamped(sent);
        // With a photo, the comment extra is the empty string rather than absent.
        assertEquals("", signature.getIntent().getStringExtra("comment"));
        assertEquals("Shelf rearranged", signature.getIntent().getStringExtra("comment1"));
    }

    /** No selfie: Next needs the photo, or with the box checked a comment, which goes on instead. */
    @Test
    public void commentInsteadOfSelfie() {
        selfi.findViewById(R.id.next_btn).performClick();
        assertEquals("Click selfie and continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selfi).getNextStartedActivity());

        // Checking the box swaps the capture area for the comment field, and Next then needs text
        // in it.
        selfi.findViewById(R.id.selfie_check).performClick();
        EditText comment = selfi.findViewById(R.id.comment_edit);
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals(View.GONE, selfi.findViewById(R.id.selfi_layout).getVisibility());
        selfi.findViewById(R.id.next_btn).performClick();
        assertEquals("Enter comment and continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selfi).getNextStartedActivity());

        comment.setText("Owner refused the photo");
        selfi.findViewById(R.id.next_btn).performClick();
        SignatureActivity signature = Host.next(selfi, SignatureActivity.class);
        // Without a photo, capturedImage is the empty string, not null.
        assertEquals("", signature.capturedImage);
        assertEquals("Owner refused the photo", signature.getIntent().getStringExtra("comment"));
        assertEquals("Shelf rearranged", signature.getIntent().getStringExtra("comment1"));
    }

    /** A full-size selfie goes on, while the intent stays below the system's 1 MB transaction buffer. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullSizeSelfieGoesOn() throws Exception {
        // Random pixels compress poorly, so a 2000 by 1500 JPEG stays large enough for its Base64
        // text to pass 1 MiB, as the last assertion requires.
        int width = 2000, height = 1500;
        int[] pixels = new int[width * height];
        // The fixed seed 1 yields the same pixels, and therefore the same image size, on every
        // run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // ORing with 0xff000000 makes every pixel opaque, and nextInt(0x1000000) picks any
            // 24-bit RGB colour.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap photo = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        selfi.findViewById(R.id.selfi_layout).performClick();
        // The same activity is passed both as the one that asked for the photo and as the one
        // receiving it; photoAfterRecreation passes two different instances.
        Host.takePhoto(selfi, selfi, photo);
        selfi.findViewById(R.id.next_btn).performClick();
        // Writing the pending intent into a Parcel measures what actually crosses to the next
        // activity.
        Parcel parcel = Parcel.obtain();
        shadowOf(selfi).peekNextStartedActivity().writeToParcel(parcel, 0);
        // The intent is under 1 MiB while capturedImage below is over 1 MiB, so the image cannot
        // be riding in the intent's extras.
        assertTrue(parcel.dataSize() < 1024 * 1024);
        SignatureActivity signature = Host.next(selfi, SignatureActivity.class);
        assertTrue(signature.capturedImage.length() > 1024 * 1024);
    }

    /** The screen recreated while the camera app is in front still takes the photo the camera brings back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAfterRecreation() throws Exception {
        selfi.findViewById(R.id.selfi_layout).performClick();
        // recreate destroys and rebuilds the activity while the capture is still outstanding, so
        // the old and new instances differ.
        controller.recreate();
        // The original instance and the recreated controller.get() are both handed over, and the
        // photo must land in the recreated one.
        Host.takePhoto(selfi, controller.get(), Host.grayPhoto());
        assertTrue(controller.get().photoTaken);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.next_btn).getVisibility());
    }
}
