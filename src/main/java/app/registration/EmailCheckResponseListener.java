/*
 * Handles the email check reply for RegisterActivity. A "status" of "success" moves on to sendOtp,
 * and any other value marks the email field as already taken.
 */
package app.registration;

import com.talvonix.eye.register.RegisterActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class EmailCheckResponseListener implements Response.Listener<JSONObject> {
    public final RegisterActivity activity;

    public EmailCheckResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        this.activity.loadingDialog.dismiss();
        System.out.println("// Check phone Response: " + response);
        try {
            // The reply is parsed again from its string form. A missing "status" key throws
            // JSONException, which is only printed, so the dialog is closed and no error is shown.
            if (new JSONObject(String.valueOf(response)).getString("status").equals("success")) {
                RegisterActivity.sendOtp(this.activity);
            } else {
                this.activity.emailEdit.setError("Email already exists");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
