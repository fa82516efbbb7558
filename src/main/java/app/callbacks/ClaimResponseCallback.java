/*
 * Volley success listener for a claim request made from the planned-visits screen; it hides that
 * screen's progress dialog and prints the raw JSON reply without reading any field.
 */
package app.callbacks;

import com.talvonix.eye.PlannedVisitsActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ClaimResponseCallback implements Response.Listener<JSONObject> {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public ClaimResponseCallback(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        plannedVisitsActivity.progressDialog.dismiss();
        System.out.println("// Claim Response: " + response);
    }
}
