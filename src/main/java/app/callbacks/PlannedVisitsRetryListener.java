package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.PlannedVisitsActivity;

public final class PlannedVisitsRetryListener implements t1.q_2.a_2 {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsRetryListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void a(t1.t_2 error) {
        // Asks the user to try again but does not retry. progressDialog must already be set on the
        // activity.
        plannedVisitsActivity.progressDialog.dismiss();
        Toast.makeText(plannedVisitsActivity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
