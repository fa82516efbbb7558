/*
 * Handles a tap that cancels the planned visit of one unit. It closes the given dialog, puts a
 * blocking spinner on the activity, and posts a Volley request carrying the user id, a status of
 * "0" and the unit id. The reply goes to a CancelVisitResponseListener, which gets the same
 * activity plus this unit's marker and name, and failures go to a CancelVisitErrorListener built
 * on the same activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.Marker;
import com.talvonix.eye.PlannedVisitsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelVisitClickListener implements View.OnClickListener {

    /**
     * The activity, the dialog, and the unit's id, name and map marker are fixed when the listener
     * is built and are only read inside onClick.
     */
    public final PlannedVisitsActivity plannedVisitsActivity;
    public final Dialog dialog;
    public final String unitId;
    public final String unitName;
    public final Marker unitMarker;
    public CancelVisitClickListener(final PlannedVisitsActivity plannedVisitsActivity, final Dialog dialog, final String unitId, final String unitName, final Marker unitMarker) {
        this.plannedVisitsActivity = plannedVisitsActivity;
        this.dialog = dialog;
        this.unitId = unitId;
        this.unitName = unitName;
        this.unitMarker = unitMarker;
    }

    @Override
    public final void onClick(final View view) {
        // The dialog that held this button is closed before the spinner opens, so the two are
        // never shown together.
        dialog.dismiss();

        System.out.println("// Unit Id: " + unitId);

        // Show loading indicator dialog
        plannedVisitsActivity.progressDialog = new ProgressDialog(plannedVisitsActivity);
        plannedVisitsActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        plannedVisitsActivity.progressDialog.setTitle("");
        plannedVisitsActivity.progressDialog.setMessage("Loading..");
        // The spinner cannot be cancelled with Back. It is kept in the activity's field, so code
        // that holds only the activity can dismiss it later.
        plannedVisitsActivity.progressDialog.setCancelable(false);
        plannedVisitsActivity.progressDialog.show();

        // Asynchronous request to cancel the planned visit of this unit
        String postRequestUrl = "https://www.service.example/display/cancel_visit?display_user_id=" + plannedVisitsActivity.getPreference("userId") + "&status=0&unit_id=" + unitId;
        System.out.println("// Update planned URL: " + postRequestUrl);

        // The same three values travel twice: once in the query string of the URL and once in this
        // JSON body.
        JSONObject postData = new JSONObject();

        // If a put fails, the error is only logged and the request is still sent with whatever
        // fields were already added.
        try {
            postData.put("display_user_id", plannedVisitsActivity.getPreference("userId"));
            postData.put("status", "0");
            postData.put("unit_id", unitId);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        // The marker and name are passed on so the success handler can act on this unit's pin once
        // the server confirms the cancel.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            Request.Method.POST, postRequestUrl, postData,
            new CancelVisitResponseListener(plannedVisitsActivity, this.unitMarker, this.unitName),
            new CancelVisitErrorListener(plannedVisitsActivity)
        );

        // Request timeout of 20 seconds
        int MAX_TIMEOUT_MS = 20 * 1000;
        // Each attempt waits up to 20 000 ms. The retry count and backoff multiplier stay at
        // Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
            MAX_TIMEOUT_MS,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        // Add the request to the request queue
        Volley.newRequestQueue(plannedVisitsActivity).add(jsonObjectRequest);
    }
}
