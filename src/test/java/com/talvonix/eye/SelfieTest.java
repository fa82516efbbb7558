package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostLocation.class)
public class SelfieTest {

    private SelfiActivity selfi;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        Host.preferences(application, "loginStatus", "1", "userId", "101", "groupId", "73", "unitIds", "9001, 9002");
        Host.installCamera(application);
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        HostLocation.answer("14 MG Road, Bengaluru 560001");
        Intent intent = new Intent(application, SelfiActivity.class).putExtra("comment1", "Shelf rearranged");
        selfi = Robolectric.buildActivity(SelfiActivity.class, intent).setup().get();
    }

    /** Job 12: the selfie through the camera, stamped with time, coordinates and address; Next passes it on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stampedSelfieThenNext() throws Exception {
        HostLocation.fix(selfi, 12.9756, 77.6050);
        selfi.findViewById(R.id.selfi_layout).performClick();
        Host.takePhoto(selfi);
        EvidenceTest.assertStamped(((BitmapDrawable) ((ImageView) selfi.findViewById(R.id.preview_image)).getDrawable()).getBitmap());
        assertEquals(View.GONE, selfi.findViewById(R.id.selfie_check).getVisibility());

        selfi.findViewById(R.id.next_btn).performClick();
        SignatureActivity signature = Host.next(selfi, SignatureActivity.class);
        byte[] jpeg = Base64.decode(signature.getIntent().getStringExtra("captured_image"), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        EvidenceTest.assertStamped(sent);
        assertEquals("", signature.getIntent().getStringExtra("comment"));
        assertEquals("Shelf rearranged", signature.getIntent().getStringExtra("comment1"));
    }

    /** No selfie: Next needs the photo, or with the box checked a comment, which goes on instead. */
    @Test
    public void commentInsteadOfSelfie() {
        selfi.findViewById(R.id.next_btn).performClick();
        assertEquals("Click selfie and continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selfi).getNextStartedActivity());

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
        assertEquals("", signature.getIntent().getStringExtra("captured_image"));
        assertEquals("Owner refused the photo", signature.getIntent().getStringExtra("comment"));
        assertEquals("Shelf rearranged", signature.getIntent().getStringExtra("comment1"));
    }
}
