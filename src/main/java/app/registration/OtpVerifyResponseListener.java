/*
 * Handles the OTP check reply. A "Status" of "Success" confirms the code and passes on to
 * RegisterVerifyActivity.submitRegistration; any other value shows "OTP not valid".
 */
package app.registration;

import android.widget.Toast;

import com.talvonix.eye.register.RegisterVerifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class OtpVerifyResponseListener implements Response.Listener<JSONObject> {
    public final RegisterVerifyActivity activity;

    public OtpVerifyResponseListener(RegisterVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        this.activity.progressDialog.dismiss();
        System.out.println("// Response: " + response);
        try {
            if (new JSONObject(String.valueOf(response)).getString("Status").equals("Success")) {
                Toast.makeText(this.activity, "The OTP is verified", Toast.LENGTH_SHORT).show();
                // Without a network the OTP stays verified, but no submission happens and no
                // further message is shown.
                if (this.activity.isNetworkAvailable(this.activity)) {
                    RegisterVerifyActivity.submitRegistration(this.activity);
                }
            } else {
                Toast.makeText(this.activity, "OTP not valid", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
