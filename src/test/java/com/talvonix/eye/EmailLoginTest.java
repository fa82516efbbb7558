/*
 * Drives the email login screens under Robolectric through the app's real request code, checking
 * the saved session on success and the refusals on bad input. logIn fills both fields, clicks
 * Login and waits for the loading dialog to close, so assertions after it see the finished server
 * answer. preference reads the app's shared preferences, with "" for a missing key.
 */
package com.talvonix.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.talvonix.eye.login.EmailLoginActivity;
import com.talvonix.eye.login.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /** Email and password, then the session is saved and Home opens. */
    @Test
    public void emailLoginOpensHome() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.email_card).performClick();
        // Host.next yields the EmailLoginActivity that the card click started.
        EmailLoginActivity login = Host.next(first, EmailLoginActivity.class);
        logIn(login, "ravi@company.example", "ravi123");

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // All session values are stored as strings; this login answers as user 101 in group 73.
        assertEquals("1", preference("loginStatus"));
        assertEquals("101", preference("userId"));
        assertEquals("73", preference("groupId"));
        assertEquals("9876543210", preference("PhoneNo"));
        assertEquals("ravi@company.example", preference("email"));
    }

    /** Empty fields are refused; a wrong password gets the server's message, an old app version the update dialog. */
    @Test
    public void fieldChecksAndServerAnswers() {
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email_edit);
        EditText password = login.findViewById(R.id.password_edit);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Cannot be empty", String.valueOf(email.getError()));
        email.setText("ravi@company.example");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("Cannot be empty", String.valueOf(password.getError()));
        // loadingDialog is still null after both refusals, so no request was started.
        assertNull(login.loadingDialog);

        logIn(login, "ravi@company.example", "wrong");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

        Context context = RuntimeEnvironment.getApplication();
        // Lowering the installed version code to 11 makes the same valid login end in the update
        // dialog instead of Home.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 11;
        logIn(login, "ravi@company.example", "ravi123");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.dialog_title_update_app), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The session is not saved when the update dialog stops the login.
        assertEquals("", preference("loginStatus"));
    }

    private static void logIn(EmailLoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_edit)).setText(email);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Only valid after a click that started a request: after a refused field, loadingDialog
        // stays null and isShowing cannot be called on it.
        Host.await(() -> !login.loadingDialog.isShowing());
    }

    private static String preference(String key) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(base.BaseActivity.PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }
}
