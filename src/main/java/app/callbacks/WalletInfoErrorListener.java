/*
 * Volley error callback for the wallet request on PlannedVisitsActivity. It closes the spinner,
 * shows a short toast and logs the error.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talvonix.eye.PlannedVisitsActivity;

/**
 * Failure path of the wallet sheet's request: closes the spinner and shows a generic message.
 */
public final class WalletInfoErrorListener implements Response.ErrorListener {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public WalletInfoErrorListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // If the spinner were not dismissed here, the user could not use the screen after a
        // failure, because the spinner cannot be cancelled.
        plannedVisitsActivity.progressDialog.dismiss();
        Toast.makeText(plannedVisitsActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
