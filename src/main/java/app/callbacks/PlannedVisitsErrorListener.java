/*
 * Volley error listener for planned-visits requests. It dismisses that screen's progress dialog,
 * shows a short generic toast, and logs the error.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.PlannedVisitsActivity;

public final class PlannedVisitsErrorListener implements Response.ErrorListener {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsErrorListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Relies on progressDialog having been assigned when the request was started.
        plannedVisitsActivity.progressDialog.dismiss();
        Toast.makeText(plannedVisitsActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
