/*
 * Tests SignatureActivity. setUp stores four Base64 JPEG photo slots, the fourth empty, plus a
 * selfie under captured_image, grants location, and opens the screen with comment and comment1
 * extras. A submission takes a stroke on the pad, then Submit, then Yes in the confirmation
 * dialog. After that, signAndSubmit waits for the success screen and reads what was written under
 * .backend/submissions, finding its own folder by a unique email. Failed checks appear after Yes
 * as a toast for the signature and as EditText errors for the fields. The error test calls
 * SignatureSubmitCallback directly.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.callbacks.SignatureSubmitCallback;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * Each image is a solid-colour JPEG of a different colour, so every stored file can be matched
     * byte for byte to the slot it came from.
     */
    private byte[] image1, image2, image3, selfie;
    private SignatureActivity signature;

    @Before
    public void setUp() {
        image1 = jpeg(Color.RED);
        image2 = jpeg(Color.GREEN);
        image3 = jpeg(Color.BLUE);
        selfie = jpeg(Color.YELLOW);
        Application application = RuntimeEnvironment.getApplication();
        // image4 is the empty string, which checks that an empty slot produces no stored file; the
        // assertFalse on image4 confirms this.
        Host.preferences(application, "loginStatus", "1", "userId", "101", "groupId", "73", "companyId", "0",
                "unitIds", "9001, 9002", "image1", base64(image1), "image2", base64(image2), "image3", base64(image3), "image4", "",
                "captured_image", base64(selfie));
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(application, SignatureActivity.class)
                .putExtra("comment", "").putExtra("comment1", "Shelf rearranged");
        signature = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
    }

    /** Form and drawn signature, Submit, Yes: the server stores photos, selfie, signature and fields. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signAndSubmit() throws Exception {
        // nanoTime makes the email unique, so submissionOf picks this run's folder out of any
        // earlier ones in the same directory.
        String email = "signer" + System.nanoTime() + "@unit.example";
        type(R.id.name_edit, "Suresh Shah");
        type(R.id.email_edit, email);
        type(R.id.phone_edit, "9812345670");
        sign();
        confirm();
        // Submission finishes off the test thread, so Host.await polls until the next activity has
        // been started.
        Host.await(() -> shadowOf(signature).peekNextStartedActivity() != null);
        assertEquals("Submitted successfully!", ShadowToast.getTextOfLatestToast());
        Host.next(signature, SuccessActivity.class);

        File stored = submissionOf(email);
        JSONObject fields = new JSONObject(new String(Files.readAllBytes(new File(stored, "fields.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("9001, 9002", fields.getString("unit_id"));
        assertEquals("Shelf rearranged", fields.getString("comment"));
        assertEquals("101", fields.getString("user_id"));
        assertEquals("73", fields.getString("group_id"));
        assertEquals("Suresh Shah", fields.getString("user_name"));
        assertEquals("9812345670", fields.getString("user_phone"));
        Map<String, byte[]> files = new HashMap<>();
        // Stored names start with the slot key followed by "_", so split("_")[0] turns a name such
        // as image6_x into image6. fields.json has no underscore and is keyed by its full name.
        for (File file : stored.listFiles()) {
            files.put(file.getName().split("_")[0], Files.readAllBytes(file.toPath()));
        }
        assertArrayEquals(image1, files.get("image1"));
        assertArrayEquals(image2, files.get("image2"));
        assertArrayEquals(image3, files.get("image3"));
        assertFalse(files.containsKey("image4"));
        // The selfie is stored as image5 and the drawn signature as image6.
        assertArrayEquals(selfie, files.get("image5"));
        Bitmap sign = BitmapFactory.decodeByteArray(files.get("image6"), 0, files.get("image6").length);
        // Pixel (5, 5) lies far from the stroke, so it shows the pad's white background.
        assertEquals(Color.WHITE, sign.getPixel(5, 5));
        // The stroke ran along y = 60 from x = 20 to x = 300, so (150, 60) lies on it. A red
        // channel below 100 means dark ink, where white would read 255.
        assertTrue("the stroke arrived", Color.red(sign.getPixel(150, 60)) < 100);
    }

    /** No signature (or a cleared one), then each empty or short field stops the submission with its message. */
    @Test
    public void signatureAndFieldChecks() {
        confirm();
        assertEquals("Please put the signature on phone and submit", ShadowToast.getTextOfLatestToast());
        sign();
        // A cleared pad must count as unsigned again.
        signature.findViewById(R.id.clear_text).performClick();
        // Resetting removes the earlier toast with the same text, so the next assertion can only
        // pass if a new toast appears.
        ShadowToast.reset();
        confirm();
        assertEquals("Please put the signature on phone and submit", ShadowToast.getTextOfLatestToast());

        // With a signature present, the fields are checked in the order name, email, phone, and
        // each confirm stops at the first one that fails.
        sign();
        confirm();
        assertEquals("Name cannot be empty", error(R.id.name_edit));
        type(R.id.name_edit, "Suresh Shah");
        confirm();
        assertEquals("Email cannot be empty", error(R.id.email_edit));
        type(R.id.email_edit, "suresh@unit.example");
        confirm();
        assertEquals("Phone number cannot be empty", error(R.id.phone_edit));
        // Nine digits is rejected as invalid, while the ten digits used in signAndSubmit pass.
        type(R.id.phone_edit, "981234567");
        confirm();
        assertEquals("Invalid phone number", error(R.id.phone_edit));
        // progressDialog is still null, so no failed check got as far as starting the upload.
        assertNull(signature.progressDialog);
        assertNull(shadowOf(signature).getNextStartedActivity());
    }

    /** The server answers the submission with an error status: told as a failure, the unit ids kept for another try. */
    @Test
    public void errorStatusIsAFailure() {
        // A dialog is shown by hand, because the callback runs without a real submission and the
        // test needs to watch it being dismissed.
        signature.progressDialog = new ProgressDialog(signature);
        signature.progressDialog.show();
        // Response.error builds an HTTP 500 reply with an empty body, and the toast text carries
        // the resulting HttpException.
        new SignatureSubmitCallback(signature).onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertFalse(signature.progressDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Submission Failed: retrofit2.HttpException: HTTP 500"));
        // After a failure, unitIds is still stored, so a retry can send the same units.
        assertEquals("9001, 9002", signature.getPreference("unitIds"));
        assertNull(shadowOf(signature).getNextStartedActivity());
    }

    /** A stroke across the pad, drawn with the finger. */
    private void sign() {
        View pad = signature.findViewById(R.id.signature_pad);
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN at (20, 60) starts the stroke, and every later event shares the same
        // downTime.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 60, 0));
        // Thirteen moves from x = 40 to x = 280 in 20 px steps, each timed x milliseconds after
        // the down event, keep the path continuous.
        for (int x = 40; x <= 280; x += 20) {
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 60, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 300, 60, 0));
    }

    /** Submit, then "Yes" in the confirmation dialog. */
    private void confirm() {
        signature.findViewById(R.id.submit_btn).performClick();
        ArrayList<View> yes = new ArrayList<>();
        // The dialog has its own window, so Yes is found in that window's decor view by its label
        // rather than in the activity's views.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(yes, "Yes", View.FIND_VIEWS_WITH_TEXT);
        yes.get(0).performClick();
    }

    private void type(int id, String text) {
        ((EditText) signature.findViewById(id)).setText(text);
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null", so the comparison fails cleanly
        // instead of throwing.
        return String.valueOf(((EditText) signature.findViewById(id)).getError());
    }

    private static File submissionOf(String email) throws Exception {
        // listFiles returns null when the directory does not exist; that case becomes an empty
        // array, so the search ends in the AssertionError.
        File[] stored = new File(".backend/submissions").listFiles();
        for (File dir : stored == null ? new File[0] : stored) {
            File fields = new File(dir, "fields.json");
            if (fields.exists() && new String(Files.readAllBytes(fields.toPath()), StandardCharsets.UTF_8).contains(email)) {
                return dir;
            }
        }
        throw new AssertionError("no submission from " + email);
    }

    private static byte[] jpeg(int color) {
        // A 64 by 48 bitmap is filled with one colour and compressed at JPEG quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
