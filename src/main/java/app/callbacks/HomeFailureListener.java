/*
 * Error listener that ConfirmPaymentListener passes along with the payment request. It dismisses
 * the spinner created there, shows a generic toast, and logs the Volley error.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

public final class HomeFailureListener implements Response.ErrorListener {

    public final HomeActivity homeActivity;

    public HomeFailureListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismisses the dialog stored by the confirm step, so a failed request does not leave the
        // screen blocked.
        homeActivity.progressDialog.dismiss();
        Toast.makeText(homeActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }

}
