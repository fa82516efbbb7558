package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.talvonix.eye.HomeActivity;
import com.talvonix.eye.R;
import com.talvonix.eye.login.FirstActivity;

/**
 * Asks for confirmation before logging out; Yes clears the stored session and restarts at
 * FirstActivity.
 */
public final class LogoutClickListener2 implements View.OnClickListener {

    public final HomeActivity homeActivity;

    public LogoutClickListener2(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        k1.i_2 header = new k1.i_2(
            "Confirm Logout", sb.c_2.CENTER, 7
        );
        sb.b_2.a_2 messageBuilder = new sb.b_2.a_2("Are you sure you want to Logout?");
        sb.a_2 yesButton = new sb.a_2(
            "Yes", R.drawable.ic_baseline_check_24,
            new qb.c_2.a_2() {
                @Override
                public final void a(final rb.a_2 dialog) {
                    // Close the confirmation dialog
                    ((qb.c_2) dialog).a();

                    // Clearing all information for the current session

                    homeActivity.savePreference("loginStatus", "");
                    homeActivity.savePreference("userId", "");
                    homeActivity.savePreference("name", "");
                    homeActivity.savePreference("email", "");
                    homeActivity.savePreference("password", "");
                    homeActivity.savePreference("PhoneNo", "");
                    homeActivity.savePreference("usersGroupId", "");
                    homeActivity.savePreference("companyId", "");
                    homeActivity.savePreference("unitIds", "");

                    // The preferences are blanked before navigating, so FirstActivity starts
                    // without a session.
                    Intent intent = new Intent(homeActivity, FirstActivity.class);
                    homeActivity.startActivity(intent);
                    // finishAffinity also closes the activities below this one with the same
                    // affinity, so Back cannot return to a signed-in screen.
                    homeActivity.finishAffinity();
                }
            }
        );
        // Cancel only closes the dialog; no preference is touched.
        sb.a_2 noButton = new sb.a_2(
            "Cancel", R.drawable.ic_baseline_close_24,
            new LogoutCancelCallback()
        );
        new qb.f_2(homeActivity, header, messageBuilder, true, yesButton, noButton).b();
    }
}
