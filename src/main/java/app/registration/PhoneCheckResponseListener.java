/*
 * Keeps RegisterActivity.phoneExists in step with the phone check reply and flags the phone field
 * when the number is already taken.
 */
package app.registration;

import com.talvonix.eye.register.RegisterActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class PhoneCheckResponseListener implements Response.Listener<JSONObject> {
    public final RegisterActivity activity;

    public PhoneCheckResponseListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// Check phone Response: " + response);
        try {
            // Only "fail" means taken; any other status clears the flag, and a JSONException
            // leaves it at its earlier value.
            if (new JSONObject(String.valueOf(response)).getString("status").equals("fail")) {
                this.activity.phoneEdit.setError("Phone number already exists");
                this.activity.phoneExists = true;
                return;
            }
            this.activity.phoneExists = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
