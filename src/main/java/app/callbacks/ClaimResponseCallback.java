package app.callbacks;

import com.talvonix.eye.PlannedVisitsActivity;

import org.json.JSONObject;

public final class ClaimResponseCallback implements t1.q_2.b_2 {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public ClaimResponseCallback(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void a(Object o) {
        // Only closes the spinner and prints the response. The user sees no message and the body
        // is not checked.
        JSONObject response = (JSONObject) o;
        plannedVisitsActivity.progressDialog.dismiss();
        System.out.println("// Claim Response: " + response);
    }
}
