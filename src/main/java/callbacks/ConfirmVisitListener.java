/*
 * Click handler on HomeActivity's visit sheet. It posts a visit confirmation for one unit. It
 * replaces the activity's shared progressDialog with a non-cancelable spinner and sends the stored
 * user id and the unit id as JSON. The reply goes to ConfirmVisitCallback, together with the
 * unit's marker and name. A failure goes to HomeServerErrorListener. Those listeners are left to
 * dismiss the spinner.
 */
package callbacks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import app.callbacks.ConfirmVisitCallback;
import app.callbacks.HomeServerErrorListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.Marker;
import com.talvonix.eye.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a visit to one unit from Home's visit sheet: closes the sheet, shows a blocking spinner
 * and posts the confirmation.
 */
public final class ConfirmVisitListener implements View.OnClickListener {

    public final HomeActivity homeActivity;
    public final Dialog dialog;
    public final String unitId;
    public final String unitName;
    public final Marker unitMarker;

    public ConfirmVisitListener(HomeActivity homeActivity, Dialog dialog, String unitId, String unitName, Marker unitMarker) {
        this.homeActivity = homeActivity;
        this.dialog = dialog;
        this.unitId = unitId;
        this.unitName = unitName;
        this.unitMarker = unitMarker;
    }

    @Override
    public final void onClick(View view) {
        // The sheet closes first, so only the spinner stays in front while the request runs.
        dialog.dismiss();

        // The new dialog is stored in the activity field that the callbacks later dismiss. A
        // spinner from an earlier request is no longer referenced from there.
        homeActivity.progressDialog = new ProgressDialog(homeActivity);
        homeActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        homeActivity.progressDialog.setTitle("");
        homeActivity.progressDialog.setMessage("Loading..");
        homeActivity.progressDialog.setCancelable(false);
        homeActivity.progressDialog.show();

        String postRequestUrl = "https://www.service.example/display/confirm_visit";
        System.out.println("// Confirm visit URL: " + postRequestUrl);

        JSONObject postData = new JSONObject();
        try {
            // The user id comes from preferences and is "" when none is saved. unit_id is the id
            // this listener was built with.
            postData.put("display_user_id", homeActivity.getPreference("userId"));
            postData.put("unit_id", unitId);
        } catch (JSONException e) {
            Log.e("JSONObject Here", e.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postRequestUrl, postData,
                new ConfirmVisitCallback(homeActivity, unitMarker, unitName), new HomeServerErrorListener(homeActivity));
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(homeActivity).add(jsonObjectRequest);
    }
}
