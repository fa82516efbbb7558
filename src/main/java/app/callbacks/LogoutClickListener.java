package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvonix.eye.PlannedVisitsActivity;
import com.talvonix.eye.R;
import com.talvonix.eye.login.FirstActivity;

/**
 * Confirms logout, then clears the stored session and returns to FirstActivity.
 */
public final class LogoutClickListener implements View.OnClickListener {

    public final PlannedVisitsActivity plannedVisitsActivity;
    public final Dialog dialog;

    public LogoutClickListener(PlannedVisitsActivity plannedVisitsActivity, Dialog dialog) {
        this.plannedVisitsActivity = plannedVisitsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        final PlannedVisitsActivity it = plannedVisitsActivity;
        qb.f_2 confirmDialog = new qb.f_2(it,
                new k1.i_2("Confirm Logout", sb.c_2.CENTER,
                        7),
                new sb.b_2.a_2("Are you sure you want to Logout?"),
                true, new sb.a_2("Yes",
                R.drawable.ic_baseline_check_24,
                new qb.c_2.a_2() {
                    @Override
                    public final void a(rb.a_2 dialogInterface) {
                        // The dialog passed in is closed first. Choosing Cancel goes to
                        // LogoutCancelAction and leaves it open.
                        dialog.dismiss();
                        ((qb.c_2) dialogInterface).a();
                        // Each key is overwritten with an empty string rather than removed.
                        plannedVisitsActivity.savePreference("loginStatus", "");
                        plannedVisitsActivity.savePreference("userId", "");
                        plannedVisitsActivity.savePreference("name", "");
                        plannedVisitsActivity.savePreference("email", "");
                        plannedVisitsActivity.savePreference("password", "");
                        plannedVisitsActivity.savePreference("PhoneNo", "");
                        plannedVisitsActivity.savePreference("usersGroupId", "");
                        plannedVisitsActivity.savePreference("companyId", "");
                        plannedVisitsActivity.savePreference("unitIds", "");

                        final Intent intent = new Intent(plannedVisitsActivity, FirstActivity.class);
                        plannedVisitsActivity.startActivity(intent);
                        // Finishes this activity and those below it in the task, so Back does not
                        // return to signed-in screens.
                        plannedVisitsActivity.finishAffinity();
                    }
                }), new sb.a_2("Cancel", R.drawable.ic_baseline_close_24, new LogoutCancelAction()));
        confirmDialog.b();
    }
}
