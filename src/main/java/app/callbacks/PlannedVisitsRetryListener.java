/*
 * Volley error listener that dismisses the planned-visits progress dialog, shows a long toast
 * asking the user to try again, and logs the error; it does not retry anything itself.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.PlannedVisitsActivity;

public final class PlannedVisitsRetryListener implements Response.ErrorListener {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsRetryListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        plannedVisitsActivity.progressDialog.dismiss();
        // LENGTH_LONG here, where the other error listeners use short toasts.
        Toast.makeText(plannedVisitsActivity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
