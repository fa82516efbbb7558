/*
 * Covers registration: the field checks, the asynchronous phone and email duplicate checks, the
 * camera photo with its time stamp, the OTP step and the submit, an error reply and a recreation.
 * Each test instance gets a random ten-digit phone starting with 6, so a successful registration
 * is unlikely to clash with an earlier run. Before every test the camera app and the CAMERA
 * permission are set up and that phone's inbox is emptied.
 */
package com.talvonix.eye;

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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvonix.eye.login.FirstActivity;
import com.talvonix.eye.register.RegisterActivity;
import com.talvonix.eye.register.RegisterVerifyActivity;

import app.registration.SubmitCallback;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * For example, nextInt giving 4207 yields 6000004207: always ten digits, since %09d pads to
     * nine.
     */
    private final String phone = "6" + String.format("%09d", new Random().nextInt(1000000000));

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.installCamera(application);
        // With a camera resolving and the permission granted, tapping the photo can go straight to
        // the capture intent.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        Host.emptyInbox(phone);
    }

    /** Form, stamped photo, OTP from the SMS, multipart register; the server then knows the phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerWithPhotoAndOtp() throws Exception {
        // NATIVE graphics mode makes drawing change real pixels, which the stamp checks below
        // read.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.register_card).performClick();
        RegisterActivity register = Host.next(first, RegisterActivity.class);
        type(register, R.id.name_edit, "Meera Iyer");
        type(register, R.id.phone_edit, phone);
        // Waits until the asynchronous phone check leaves phoneExists false.
        Host.await(() -> !register.phoneExists);

        register.findViewById(R.id.circle_image_view).performClick();
        Host.takePhoto(register);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(register).getNextStartedActivity().getAction());
        Bitmap shown = ((BitmapDrawable) ((ImageView) register.findViewById(R.id.circle_image_view)).getDrawable()).getBitmap();
        // For a 240-row bitmap this is row 60, which must keep the plain gray.
        assertFalse("top of the photo is untouched", lighterRow(shown, shown.getHeight() / 4));
        // For a 240-row bitmap the band is rows 144 to 203, and at least one pixel there must be
        // lighter than gray.
        assertTrue("time stamped near the bottom", lighterRows(shown, shown.getHeight() * 6 / 10, shown.getHeight() * 85 / 100));

        // The email contains the phone, so it is as new as the phone.
        type(register, R.id.email_edit, "meera" + phone + "@test.example");
        register.findViewById(R.id.register_btn).performClick();
        Host.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        RegisterVerifyActivity verify = Host.next(register, RegisterVerifyActivity.class);
        // A non-empty capturedImage shows the photo was passed on to the verify screen.
        assertFalse(verify.capturedImage.isEmpty());
        String otp = Host.otpSentTo(phone);
        int[] digits = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4};
        for (int i = 0; i < 4; i++) {
            type(verify, digits[i], otp.substring(i, i + 1));
        }
        Host.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        // Typing the fourth digit sends the registration; the toast and the start of First mark
        // its success.
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.phone_edit, phone);
        EditText phoneField = again.findViewById(R.id.phone_edit);
        // A fresh form now finds the phone taken, which shows the server stored the registration.
        Host.await(() -> "Phone number already exists".equals(String.valueOf(phoneField.getError())));
    }

    /** Field checks, the phone check on 10 digits and the email check on Register stop the form. */
    @Test
    public void formChecksAndDuplicates() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText name = register.findViewById(R.id.name_edit);
        EditText phoneField = register.findViewById(R.id.phone_edit);
        EditText email = register.findViewById(R.id.email_edit);
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("Cannot be empty", String.valueOf(name.getError()));
        name.setText("Meera Iyer");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("Cannot be empty", String.valueOf(phoneField.getError()));
        // Nine digits are not empty but are not a valid phone.
        phoneField.setText("612345678");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("Enter valid phone number", String.valueOf(phoneField.getError()));

        phoneField.setText("9876543210");
        // The phone check answers asynchronously, so the error shows only after waiting; this
        // number is already on the server.
        Host.await(() -> "Phone number already exists".equals(String.valueOf(phoneField.getError())));
        assertTrue(register.phoneExists);

        phoneField.setText(phone);
        // The random phone clears the flag, letting Register reach the email check.
        Host.await(() -> !register.phoneExists);
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("Cannot be empty", String.valueOf(email.getError()));

        email.setText("ravi@company.example");
        register.findViewById(R.id.register_btn).performClick();
        Host.await(() -> !register.loadingDialog.isShowing());
        // The duplicate email is found by a request behind loadingDialog; progressDialog still
        // being null shows the submit never began.
        assertEquals("Email already exists", String.valueOf(email.getError()));
        assertNull(register.progressDialog);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** The screen recreated while the camera app is in front still takes the photo the camera brings back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAfterRecreation() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        controller.get().findViewById(R.id.circle_image_view).performClick();
        RegisterActivity asked = controller.get();
        // asked recorded the camera request; after recreate the result goes to the new instance,
        // which must still accept it.
        controller.recreate();
        Host.takePhoto(asked, controller.get(), Host.grayPhoto());
        assertTrue(controller.get().hasImage);
    }

    /** The server answers the registration with an error status: told as a failure, the screen stays. */
    @Test
    public void registrationErrorStatusIsAFailure() {
        RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class).setup().get();
        // The callback dismisses submitDialog, so one is created and shown by hand first.
        verify.submitDialog = new ProgressDialog(verify);
        verify.submitDialog.show();
        // The call argument is null; only the 500 response with an empty body is passed.
        new SubmitCallback(verify).onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertFalse(verify.submitDialog.isShowing());
        // The toast text carries Retrofit's HttpException message for the status.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Submission Failed: retrofit2.HttpException: HTTP 500"));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * True when any row in the range from inclusive to exclusive has a lighter pixel.
     */
    private static boolean lighterRows(Bitmap bitmap, int from, int to) {
        for (int y = from; y < to; y++) {
            if (lighterRow(bitmap, y)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lighterRow(Bitmap bitmap, int y) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // A pixel counts as lighter when its red channel is more than 24 above gray's red; the
            // margin lets JPEG noise in the plain gray pass.
            if (Color.red(bitmap.getPixel(x, y)) > Color.red(Color.GRAY) + 24) {
                return true;
            }
        }
        return false;
    }
}
