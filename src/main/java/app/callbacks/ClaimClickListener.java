/*
 * Click handler for the claim button on PlannedVisitsActivity. It opens a ConfirmationDialog. Only
 * the Confirm action runs the network step: it closes the dialog, shows a blocking spinner in the
 * activity's shared progressDialog field and posts the stored user id as JSON. The reply goes to
 * ClaimResponseCallback and a failure to PlannedVisitsErrorListener, and those callbacks are what
 * dismiss the spinner.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talvonix.eye.PlannedVisitsActivity;
import com.talvonix.eye.R;

import action.Action;

import dialog.ActionItem;
import dialog.ConfirmationDialog;

import header.DialogHeader;

import model.Alignment;
import model.DialogButton;
import model.DialogContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for confirmation, then posts a payment request carrying the stored user id. Cancel sends
 * nothing.
 */
public final class ClaimClickListener implements View.OnClickListener {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public ClaimClickListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onClick(View v) {
        new ConfirmationDialog(plannedVisitsActivity,
                new DialogHeader("Confirm Transaction", Alignment.CENTER, 7),
                new DialogContent.DialogMessageBuilder("Are you sure you want to proceed?"),
                true, new DialogButton("Confirm", R.drawable.ic_baseline_check_24, new ActionItem.ActionListener() {
                    @Override
                    public final void onAction(Action action) {
                        ((ActionItem) action).perform();
                        // A fresh dialog replaces the field each time. The response and error
                        // listeners dismiss whichever dialog the field holds when they run.
                        plannedVisitsActivity.progressDialog = new ProgressDialog(plannedVisitsActivity);
                        plannedVisitsActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        plannedVisitsActivity.progressDialog.setTitle("");
                        plannedVisitsActivity.progressDialog.setMessage("Loading..");
                        // Non-cancelable, so the user cannot dismiss the spinner and start a
                        // second claim while this one is pending.
                        plannedVisitsActivity.progressDialog.setCancelable(false);
                        plannedVisitsActivity.progressDialog.show();
                        System.out.println("// Claim URL: https://www.backend.example/display/payment_request_initiated");
                        JSONObject body = new JSONObject();
                        try {
                            // getPreference answers "" when no userId is saved, and that value is
                            // sent as it is.
                            body.put("user_id", plannedVisitsActivity.getPreference("userId"));
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.backend.example/display/payment_request_initiated", body,
                                new ClaimResponseCallback(plannedVisitsActivity), new PlannedVisitsErrorListener(plannedVisitsActivity));
                        // Each attempt waits up to 20000 ms, with Volley's default retry count and
                        // backoff multiplier.
                        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // A new request queue is created for this single request.
                        Volley.newRequestQueue(plannedVisitsActivity).add(request);
                    }
                }), new DialogButton("Cancel", R.drawable.ic_baseline_close_24, new CancelPaymentAction())).show();
    }
}
