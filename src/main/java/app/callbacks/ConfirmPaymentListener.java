/*
 * On click, asks the user to confirm a payment request in a two-button dialog. Confirm runs the
 * pressed item's perform(), shows a blocking spinner, and posts the stored user id to the payment
 * endpoint through Volley. HomeClaimCallback handles the reply and HomeFailureListener an error,
 * and both dismiss the same progressDialog field on HomeActivity, so that field must be set before
 * the request is queued. Cancel does only the perform() step, through CancelPaymentAction.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talvonix.eye.HomeActivity;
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

public final class ConfirmPaymentListener implements View.OnClickListener {

    public final HomeActivity homeActivity;

    public ConfirmPaymentListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        ConfirmationDialog dialog = new ConfirmationDialog(homeActivity,
                new DialogHeader("Confirm Transaction", Alignment.CENTER,
                        7),
                new DialogContent.DialogMessageBuilder("Are you sure you want to proceed?"),
                true, new DialogButton("Confirm",
                R.drawable.ic_baseline_check_24,
                new ActionItem.ActionListener() {
                    @Override
                    public final void onAction(Action action) {
                        ((ActionItem) action).perform();
                        // A new ProgressDialog replaces the field on each confirm; the listeners
                        // dismiss whichever one is stored here when the reply arrives.
                        homeActivity.progressDialog = new ProgressDialog(homeActivity);
                        homeActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        homeActivity.progressDialog.setTitle("");
                        homeActivity.progressDialog.setMessage("Loading..");
                        // Not cancelable, so the spinner stays up until one of the two listeners
                        // dismisses it.
                        homeActivity.progressDialog.setCancelable(false);
                        homeActivity.progressDialog.show();
                        System.out.println("// Claim URL: https://www.company.example/display/payment_request_initiated");
                        JSONObject body = new JSONObject();
                        // If put throws, the exception is only logged and the request still goes
                        // out, with a body that lacks user_id.
                        try {
                            body.put("user_id", homeActivity.getPreference("userId"));
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.company.example/display/payment_request_initiated", body,
                                new HomeClaimCallback(homeActivity), new HomeFailureListener(homeActivity));
                        // Waits 20000 ms before the first timeout, with Volley's default retry
                        // count and backoff multiplier.
                        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        // Each confirm creates a new request queue just for this one request.
                        Volley.newRequestQueue(homeActivity).add(request);
                    }
                }), new DialogButton("Cancel", R.drawable.ic_baseline_close_24, new CancelPaymentAction()));
        dialog.show();
    }

}
