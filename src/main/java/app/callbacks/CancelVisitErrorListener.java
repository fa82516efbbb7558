/*
 * Volley error callback for cancelling a planned visit. It closes the PlannedVisitsActivity
 * spinner, shows a short toast and logs the error.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvonix.eye.PlannedVisitsActivity;

/**
 * Failure path of the cancel visit request: closes the spinner and shows a generic message.
 */
public final class CancelVisitErrorListener implements Response.ErrorListener {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public CancelVisitErrorListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismisses whatever dialog the activity's progressDialog field holds at that moment.
        // Without this, the non-cancelable spinner would stay up.
        plannedVisitsActivity.progressDialog.dismiss();
        Toast.makeText(plannedVisitsActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
