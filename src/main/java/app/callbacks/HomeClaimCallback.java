package app.callbacks;

import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

import org.json.JSONObject;

public final class HomeClaimCallback implements t1.q_2.b_2 {

    public final HomeActivity homeActivity;

    public HomeClaimCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void a(Object o) {
        // Shows "Payment Initiated" for any successful response. The body is printed but not
        // checked.
        JSONObject response = (JSONObject) o;
        homeActivity.progressDialog.dismiss();
        System.out.println("// Claim Response: " + response);
        Toast.makeText(this.homeActivity, "Payment Initiated", Toast.LENGTH_SHORT).show();
    }
}
