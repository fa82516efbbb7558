/*
 * Exercises the evidence screen for unit 5001 under Robolectric with the location shadow. setUp
 * saves a signed-in session, provides a camera, grants camera and fine-location permission, and
 * fixes the address that every geocoder lookup returns. The tests photograph slots through Host,
 * check that previews and stored Base64 JPEGs carry the light lines assertStamped looks for, and
 * check what Proceed stores and opens. open builds the screen and waits for its loading dialog, so
 * later steps see the unit's details.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostLocation.class)
public class EvidenceTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Key and value pairs of a signed-in session, as a login would leave them.
        Host.preferences(application, "loginStatus", "1", "userId", "101", "groupId", "73", "PhoneNo", "9876543210");
        Host.installCamera(application);
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        HostLocation.answer("14 MG Road, Bengaluru 560001");
    }

    /** Unit's tasks shown, four stamped photos, Proceed stores them, posts the GPS capture, opens the selfie. */
    @Test
    public void fourStampedPhotosThenProceed() throws Exception {
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Stdout is captured with auto-flush, so each println lands at once. The location upload
        // leaves only a console line, and the test waits for it at the end.
        System.setOut(new PrintStream(console, true));
        try {
            EvidenceActivity evidence = open("5001");
            assertEquals("5001", text(evidence, R.id.unit_id_text));
            assertEquals("MG Road Mobiles", text(evidence, R.id.unit_name_text));
            assertEquals("Bengaluru", text(evidence, R.id.unit_location_text));
            assertEquals("Selected tasks: 2", text(evidence, R.id.selected_text));
            assertEquals("1. Retail Display Standards\n2. Retail Display Standards", text(evidence, R.id.selected_full_text));

            // The fix is set before any photo, since each stamp carries coordinates and the
            // geocoded address.
            HostLocation.fix(evidence, 12.9756, 77.6050);
            int[] slots = {R.id.evidence_layout1, R.id.evidence_layout2, R.id.evidence_layout3, R.id.evidence_layout4};
            int[] previews = {R.id.preview_image1, R.id.preview_image2, R.id.preview_image3, R.id.preview_image4};
            for (int i = 0; i < 4; i++) {
                evidence.findViewById(slots[i]).performClick();
                Host.takePhoto(evidence);
                // The preview is read straight from the ImageView; the cast requires the screen to
                // have set a BitmapDrawable.
                Bitmap shown = ((BitmapDrawable) ((ImageView) evidence.findViewById(previews[i])).getDrawable()).getBitmap();
                assertStamped(shown);
            }
            ((TextView) evidence.findViewById(R.id.comment_edit)).setText("Shelf rearranged");
            evidence.findViewById(R.id.proceed_btn).performClick();

            SelfiActivity selfi = Host.next(evidence, SelfiActivity.class);
            assertEquals("Shelf rearranged", selfi.getIntent().getStringExtra("comment1"));
            // Proceed stores two ids joined by a comma and a space.
            assertEquals("9001, 9002", preference("unitIds"));
            for (int i = 1; i <= 4; i++) {
                // Each photo is kept as Base64 JPEG text in preferences; checking the decoded
                // image again shows the stamps survive compression.
                byte[] jpeg = Base64.decode(preference("image" + i), Base64.DEFAULT);
                assertStamped(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
            }
            // The upload runs asynchronously, so the test waits until its log line reaches the
            // captured console.
            Host.await(() -> console.toString().contains("Location of unit 5001 captured"));
        } finally {
            System.setOut(out);
            // The captured output is replayed to the real console, so nothing the run printed is
            // lost.
            out.print(console);
        }
    }

    /** Proceed with fewer than the three required photos: toast, nothing stored, no next screen. */
    @Test
    public void fewerThanThreePhotos() throws Exception {
        EvidenceActivity evidence = open("5001");
        evidence.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Evidence is mandatory, Please capture Image and upload.", ShadowToast.getTextOfLatestToast());
        evidence.findViewById(R.id.evidence_layout1).performClick();
        Host.takePhoto(evidence);
        evidence.findViewById(R.id.evidence_layout2).performClick();
        Host.takePhoto(evidence);
        // Clears the intents and toast from earlier, so the checks below see only this second
        // Proceed.
        shadowOf(evidence).clearNextStartedActivities();
        ShadowToast.reset();
        evidence.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Evidence is mandatory, Please capture Image and upload.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(evidence).getNextStartedActivity());
        // The photos taken were not stored, since Proceed refused.
        assertEquals("", preference("image1"));
    }

    /** The screen recreated while the camera app is in front still takes the photo the camera brings back. */
    @Test
    public void photoAfterRecreation() throws Exception {
        Intent intent = new Intent(application, EvidenceActivity.class).putExtra("qr_code", "5001");
        ActivityController<EvidenceActivity> controller = Robolectric.buildActivity(EvidenceActivity.class, intent).setup();
        controller.get().findViewById(R.id.evidence_layout2).performClick();
        // Keeps the instance that launched the camera; recreate replaces what controller.get
        // returns.
        EvidenceActivity asked = controller.get();
        controller.recreate();
        // The camera's result goes to the new instance, which must still place it in slot 2.
        Host.takePhoto(asked, controller.get(), Host.grayPhoto());
        assertTrue(controller.get().image2Taken);
    }

    private EvidenceActivity open(String qrCode) {
        Intent intent = new Intent(application, EvidenceActivity.class).putExtra("qr_code", qrCode);
        EvidenceActivity evidence = Robolectric.buildActivity(EvidenceActivity.class, intent).setup().get();
        // Waits for the screen's loading dialog, so the unit's details are filled before any
        // check.
        Host.await(() -> !evidence.progressDialog.isShowing());
        return evidence;
    }

    private String preference(String key) {
        return application.getSharedPreferences(base.BaseActivity.PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    private static String text(EvidenceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The gray photo carries four light text lines: time, coordinates and the address in two halves. */
    static void assertStamped(Bitmap photo) {
        // Stamped photos are expected to be 320 pixels wide.
        assertEquals(320, photo.getWidth());
        // Mid-height carries no stamp, so a lighter pixel there would mean the whole photo had
        // been brightened.
        assertTrue("photo above the stamps is untouched", !lighterRow(photo, photo.getHeight() / 2));
        for (double line : new double[]{0.82, 0.86, 0.9, 0.94}) {
            // Each probe sits 3 rows above a fraction of the height; for a photo 240 high that
            // gives rows 193, 203, 213 and 222.
            assertTrue("stamp line at " + line, lighterRow(photo, (int) (line * photo.getHeight()) - 3));
        }
    }

    /** True when some pixel in the row's left half is clearly lighter than the row's right end. */
    static boolean lighterRow(Bitmap photo, int y) {
        // The rightmost pixel serves as the row's background, and red alone suffices on a gray
        // photo whose channels match.
        int background = Color.red(photo.getPixel(photo.getWidth() - 1, y));
        for (int x = 0; x < photo.getWidth() / 2; x++) {
            // Only the left half is scanned, and only a rise of more than 40 levels counts, so on
            // a background of 100 a pixel must exceed 140.
            if (Color.red(photo.getPixel(x, y)) > background + 40) {
                return true;
            }
        }
        return false;
    }
}
