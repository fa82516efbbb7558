/*
 * Drives phone login end to end against the server the app calls: sending an OTP, reading it from
 * the SMS inbox file, typing it into four boxes, and the saved session. The private helpers fill
 * the phone field and click Send OTP. They then wait either for the loading dialog to close or for
 * the verify screen to start. The inbox is emptied before each test so otpSentTo finds only the
 * OTP of that test's request.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talvonix.eye.login.FirstActivity;
import com.talvonix.eye.login.PhoneLoginActivity;
import com.talvonix.eye.login.PhoneVerifyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private static final String ANITA = "9123456780";

    @Before
    public void setUp() throws Exception {
        // An inbox file left from an earlier run would be read at once, with its old OTP.
        Host.emptyInbox(ANITA);
    }

    /** Phone, the OTP from the SMS, then the session is saved and Home opens. */
    @Test
    public void phoneLoginWithSmsOtpOpensHome() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.phone_card).performClick();
        PhoneVerifyActivity verify = sendOtp(Host.next(first, PhoneLoginActivity.class), ANITA);
        assertEquals("The OTP has been sent to " + ANITA, ShadowToast.getTextOfLatestToast());

        // No button is clicked: typing the digits is what starts the check.
        typeOtp(verify, Host.otpSentTo(ANITA));
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        Host.await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent home = shadowOf(verify).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(verify.isFinishing());
        // The session is what the server returned for this phone, saved under these keys.
        assertEquals("1", preference("loginStatus"));
        assertEquals("102", preference("userId"));
        assertEquals("41", preference("groupId"));
        assertEquals("Anita Rao", preference("name"));
        assertEquals(ANITA, preference("PhoneNo"));
    }

    /** Empty or short phone numbers are refused before any request. */
    @Test
    public void phoneFieldChecks() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_edit);
        login.findViewById(R.id.send_otp_btn).performClick();
        assertEquals("Cannot be empty", String.valueOf(phone.getError()));
        // Nine digits pass the empty check but fail the length check.
        phone.setText("912345678");
        login.findViewById(R.id.send_otp_btn).performClick();
        assertEquals("Enter a valid phone number", String.valueOf(phone.getError()));
        // No dialog at all shows that neither check let a request start.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /** A wrong OTP is refused and nobody is signed in. */
    @Test
    public void wrongOtpIsNotValid() throws Exception {
        PhoneVerifyActivity verify = sendOtp(Robolectric.buildActivity(PhoneLoginActivity.class).setup().get(), ANITA);
        String otp = Host.otpSentTo(ANITA);
        // Adding one modulo 10000 and padding to four digits always differs from the real OTP:
        // 0412 gives 0413, 9999 gives 0000.
        typeOtp(verify, String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        // The verify dialog closing marks the server's answer as handled.
        Host.await(() -> !verify.verifyDialog.isShowing());
        assertEquals("OTP not valid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertEquals("", preference("loginStatus"));
    }

    /** The server's answers: an unknown phone gets its message, an old app version the update dialog. */
    @Test
    public void serverMessageAndUpdate() {
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        requestLogin(login, "9000000001");
        assertEquals("Mobile number 9000000001 is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        Context context = RuntimeEnvironment.getApplication();
        // Lowering the installed versionCode to 11 is what makes the same phone's reply bring the
        // update dialog instead of the OTP screen.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 11;
        requestLogin(login, ANITA);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.dialog_title_update_app), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void requestLogin(PhoneLoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        login.findViewById(R.id.send_otp_btn).performClick();
        // Waits for the request to finish, however it ended; loadingDialog must exist once Send
        // OTP is clicked.
        Host.await(() -> !login.loadingDialog.isShowing());
    }

    private static PhoneVerifyActivity sendOtp(PhoneLoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        login.findViewById(R.id.send_otp_btn).performClick();
        // Waits on peek, then Host.next consumes the start and checks that it is the verify
        // screen.
        Host.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Host.next(login, PhoneVerifyActivity.class);
    }

    private static void typeOtp(Activity verify, String otp) {
        // Each box takes one digit, so otp must have at least four characters.
        int[] digits = {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(digits[i])).setText(otp.substring(i, i + 1));
        }
    }

    private static String preference(String key) {
        // Missing keys read as the empty string, which the tests treat as not logged in.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(base.BaseActivity.PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }
}
