/*
 * Drives ScannerActivity under Robolectric. Each test signs in through Host.preferences, builds
 * the activity through its whole lifecycle, and then feeds ZXing-rendered QR frames straight into
 * the scanner's codeScanner. After each frame the main looper is idled, so whatever the decoder
 * posted there runs before the assertions. Started activities, toasts and views are read back
 * through Robolectric shadows. The camera permission is answered first with
 * answerCameraPermission, because deniedCameraScansNothing shows that frames start nothing until
 * the camera is allowed.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    private ActivityController<ScannerActivity> controller;
    private ScannerActivity scanner;

    @Before
    public void openScanner() {
        // The values are stored before buildActivity, because setup() runs onCreate through
        // onResume at once and the activity must already find a signed-in session.
        Host.preferences(RuntimeEnvironment.getApplication(), "loginStatus", "1", "userId", "101", "groupId", "73");
        // setup() makes the camera permission request that the first test reads back, so every
        // test starts with that request pending.
        controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        scanner = controller.get();
    }

    /** The camera's frame: a black-on-white QR code made with ZXing. */
    private static LuminanceSource frame(String text) throws Exception {
        // ZXing encodes the text into a 240 by 240 matrix in which a true cell is a dark module.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        // Pixels are row-major, so index i maps to x = i % 240 and y = i / 240; for example, i =
        // 481 is column 1 of row 2.
        for (int i = 0; i < pixels.length; i++) {
            // Dark grey on light grey keeps a strong contrast while avoiding pure black and white,
            // and the alpha byte ff makes every pixel opaque.
            pixels[i] = code.get(i % 240, i / 240) ? 0xff202020 : 0xffe0e0e0;
        }
        return new RGBLuminanceSource(240, 240, pixels);
    }

    /** The user answers the system's permission dialog, which brings the scanner back to the front. */
    private void answerCameraPermission(boolean grant) {
        // Without a grant the permission stays denied, so the pause and resume below replay a
        // refusal.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The system dialog takes the activity out of the foreground; pausing and then resuming
        // reproduces its return once the user has answered.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears activities that are already queued, so later getNextStartedActivity calls see
        // only what a scan starts.
        shadowOf(scanner).clearNextStartedActivities();
    }

    private void scan(String text) throws Exception {
        // Skips the camera preview entirely: the rendered frame goes straight to the decoder.
        scanner.codeScanner.decodeFrame(frame(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Camera allowed, a unit's QR code opens its task list with the code. */
    @Test
    public void scannedUnitCodeOpensItsTaskList() throws Exception {
        // The request made during setup must name the camera as its first permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        answerCameraPermission(true);
        scan("5001");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ViewTaskListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("qr_code"));
    }

    /** A code with "-" shows the booklet snackbar and opens nothing; tapping the preview scans again. */
    @Test
    public void codeWithDashShowsSnackbarAndTapScansAgain() throws Exception {
        answerCameraPermission(true);
        scan("AB-12");
        assertNull(shadowOf(scanner).getNextStartedActivity());
        View content = scanner.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, "Please Scan the QR code from the Booklet!", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).getVisibility());

        // Right after the dash code, a valid code still starts nothing, because decoding stays
        // stopped.
        scan("5002");
        assertNull(shadowOf(scanner).getNextStartedActivity());
        // Tapping the preview restarts decoding, so the same code scanned again now opens the task
        // list.
        scanner.scannerView.performClick();
        scan("5002");
        assertEquals("5002", shadowOf(scanner).getNextStartedActivity().getStringExtra("qr_code"));
    }

    /** Leaving the screen lets the camera go; coming back starts it again. */
    @Test
    public void cameraLetGoWhileAway() throws Exception {
        answerCameraPermission(true);
        // While the activity is paused, a decoded frame must start nothing.
        controller.pause();
        scan("5001");
        assertNull(shadowOf(scanner).getNextStartedActivity());
        controller.resume();
        // Idling runs the work that resume posted, so scanning is live again before the next
        // frame.
        shadowOf(Looper.getMainLooper()).idle();
        scan("5001");
        assertEquals("5001", shadowOf(scanner).getNextStartedActivity().getStringExtra("qr_code"));
    }

    /** Camera refused: a toast asks for it and frames are not scanned. */
    @Test
    public void deniedCameraScansNothing() throws Exception {
        answerCameraPermission(false);
        assertEquals("Camera Permission is Required.", ShadowToast.getTextOfLatestToast());
        scan("5001");
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** Help in the menu dials the support number. */
    @Test
    public void helpDialsSupport() {
        // The help item must start ACTION_DIAL, which opens the dialer and needs no call
        // permission.
        shadowOf(scanner).clickMenuItem(R.id.action_help);
        Intent dial = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel: +15550100100", dial.getDataString());
    }
}
