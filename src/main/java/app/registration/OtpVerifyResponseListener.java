package app.registration;

import android.widget.Toast;

import com.talvonix.eye.register.RegisterVerifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Submission starts only on "Status" equal to "Success" with the network available. Without
 * network the verified toast shows and nothing more happens.
 */
public final class OtpVerifyResponseListener implements Response.Listener {
    public final RegisterVerifyActivity activity;

    public OtpVerifyResponseListener(RegisterVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object o) {
        JSONObject response = (JSONObject) o;
        this.activity.progressDialog.dismiss();
        System.out.println("// Response: " + response);
        try {
            if (new JSONObject(String.valueOf(response)).getString("Status").equals("Success")) {
                Toast.makeText(this.activity, "The OTP is verified", 0).show();
                if (this.activity.isNetworkAvailable(this.activity)) {
                    RegisterVerifyActivity.submitRegistration(this.activity);
                }
            } else {
                Toast.makeText(this.activity, "OTP not valid", 0).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
