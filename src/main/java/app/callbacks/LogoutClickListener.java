/*
 * On click, asks the user to confirm logout. Yes dismisses the dialog held by this listener, runs
 * the button item's perform(), blanks every stored login preference, then starts FirstActivity and
 * calls finishAffinity(). Cancel only runs perform(), through LogoutCancelAction, and leaves the
 * held dialog open.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvonix.eye.PlannedVisitsActivity;
import com.talvonix.eye.R;
import com.talvonix.eye.login.FirstActivity;

import action.Action;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import header.DialogHeader;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

public final class LogoutClickListener implements View.OnClickListener {

    public final PlannedVisitsActivity plannedVisitsActivity;
    /**
     * Dialog that was open when logout was pressed; only the Yes path dismisses it.
     */
    public final Dialog dialog;

    public LogoutClickListener(PlannedVisitsActivity plannedVisitsActivity, Dialog dialog) {
        this.plannedVisitsActivity = plannedVisitsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ConfirmationDialog confirmDialog = new ConfirmationDialog(plannedVisitsActivity,
                new DialogHeader("Confirm Logout", Alignment.CENTER,
                        7),
                new DialogContent.DialogMessageBuilder("Are you sure you want to Logout?"),
                true, new DialogButton("Yes",
                R.drawable.ic_baseline_check_24,
                new ActionItem.ActionListener() {
                    @Override
                    public final void onAction(Action action) {
                        dialog.dismiss();
                        ((ActionItem) action).perform();
                        // Each of these nine keys is set to an empty string rather than removed.
                        // They cover login status, identity, contact details, password and the
                        // group, company and unit ids.
                        plannedVisitsActivity.savePreference("loginStatus", "");
                        plannedVisitsActivity.savePreference("userId", "");
                        plannedVisitsActivity.savePreference("name", "");
                        plannedVisitsActivity.savePreference("email", "");
                        plannedVisitsActivity.savePreference("password", "");
                        plannedVisitsActivity.savePreference("PhoneNo", "");
                        plannedVisitsActivity.savePreference("usersGroupId", "");
                        plannedVisitsActivity.savePreference("companyId", "");
                        plannedVisitsActivity.savePreference("unitIds", "");

                        // FirstActivity is started before finishAffinity() closes this screen and
                        // those below it with the same affinity, so Back cannot lead to the
                        // planned-visits screen.
                        final Intent intent = new Intent(plannedVisitsActivity, FirstActivity.class);
                        plannedVisitsActivity.startActivity(intent);
                        plannedVisitsActivity.finishAffinity();
                    }
                }), new DialogButton("Cancel", R.drawable.ic_baseline_close_24, new LogoutCancelAction()));
        confirmDialog.show();
    }
}
