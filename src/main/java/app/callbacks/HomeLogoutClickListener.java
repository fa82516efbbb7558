/*
 * Click handler for HomeActivity's logout button. It builds a ConfirmationDialog with a Yes and a
 * Cancel button. The Yes action closes the dialog, blanks every session key in the shared
 * preferences and starts FirstActivity. It then clears the task's back stack with finishAffinity.
 * The blanking must finish before navigation, so the next screen reads no session.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.talvonix.eye.HomeActivity;
import com.talvonix.eye.R;
import com.talvonix.eye.login.FirstActivity;

import action.Action;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import header.DialogHeader;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

/**
 * Asks for confirmation before logging out; Yes clears the stored session and restarts at
 * FirstActivity.
 */
public final class HomeLogoutClickListener implements View.OnClickListener {

    public final HomeActivity homeActivity;

    public HomeLogoutClickListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        DialogHeader header = new DialogHeader(
            "Confirm Logout", Alignment.CENTER, 7
        );
        DialogContent.DialogMessageBuilder messageBuilder = new DialogContent.DialogMessageBuilder("Are you sure you want to Logout?");
        DialogButton yesButton = new DialogButton(
            "Yes", R.drawable.ic_baseline_check_24,
            new ActionItem.ActionListener() {
                @Override
                public final void onAction(final Action action) {
                    // Close the confirmation dialog
                    ((ActionItem) action).perform();

                    // Clearing all information for the current session

                    homeActivity.savePreference("loginStatus", "");
                    // Keys are overwritten with "" rather than removed. Since getPreference also
                    // answers "" for a missing key, later reads of userId or companyId cannot tell
                    // the two cases apart.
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
        DialogButton noButton = new DialogButton(
            "Cancel", R.drawable.ic_baseline_close_24,
            new LogoutCancelCallback()
        );
        new ConfirmationDialog(homeActivity, header, messageBuilder, true, yesButton, noButton).show();
    }
}
