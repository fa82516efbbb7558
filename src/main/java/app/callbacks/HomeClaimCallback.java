/*
 * Success listener for the payment request sent from ConfirmPaymentListener. It dismisses the home
 * screen's progress dialog, prints the raw reply, and toasts "Payment Initiated" whatever the
 * reply contains.
 */
package app.callbacks;

import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

import com.android.volley.Response;

import org.json.JSONObject;

public final class HomeClaimCallback implements Response.Listener<JSONObject> {

    public final HomeActivity homeActivity;

    public HomeClaimCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        homeActivity.progressDialog.dismiss();
        System.out.println("// Claim Response: " + response);
        Toast.makeText(this.homeActivity, "Payment Initiated", Toast.LENGTH_SHORT).show();
    }
}
