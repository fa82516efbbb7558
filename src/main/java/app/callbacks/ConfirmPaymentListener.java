package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.talvonix.eye.HomeActivity;
import com.talvonix.eye.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for confirmation, then posts a payment request carrying the stored user id. Choosing Cancel
 * goes to CancelPaymentAction, which sends nothing.
 */
public final class ConfirmPaymentListener implements View.OnClickListener {

    public final HomeActivity homeActivity;

    public ConfirmPaymentListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        final HomeActivity it = homeActivity;
        qb.f_2 dialog = new qb.f_2(it,
                new k1.i_2("Confirm Transaction", sb.c_2.CENTER,
                        7),
                new sb.b_2.a_2("Are you sure you want to proceed?"),
                true, new sb.a_2("Confirm",
                R.drawable.ic_baseline_check_24,
                new qb.c_2.a_2() {
                    @Override
                    public final void a(rb.a_2 dialogInterface) {
                        ((qb.c_2) dialogInterface).a();
                        // Kept on the activity because HomeClaimCallback and HomeFailureListener
                        // dismiss it through this field.
                        HomeActivity activity = homeActivity;
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        activity.progressDialog.setTitle("");
                        activity.progressDialog.setMessage("Loading..");
                        // Not cancelable, so it stays up until one of those two callbacks
                        // dismisses it.
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();
                        System.out.println("// Claim URL: https://www.company.example/display/payment_request_initiated");
                        JSONObject body = new JSONObject();
                        // If the put fails, the error is only logged and the request still goes
                        // out without user_id.
                        try {
                            body.put("user_id", activity.getPreference("userId"));
                        } catch (JSONException e) {
                            Log.e("JSONObject Here", e.toString());
                        }
                        t1.o_2 request = new u1.h_2(1, "https://www.company.example/display/payment_request_initiated", body,
                                new HomeClaimCallback(activity), new HomeFailureListener(activity));
                        request.A = new t1.f_2(20000);
                        u1.m.a(activity).a(request);
                    }
                }), new sb.a_2("Cancel", R.drawable.ic_baseline_close_24, new CancelPaymentAction()));
        dialog.b();
    }

}
