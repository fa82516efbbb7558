/*
 * Handles the phone login check reply: after closing the loading dialog it reads the "result" key
 * and, on success, hands off to PhoneLoginActivity.sendOtp with this activity. An exact "Update"
 * opens the update dialog, and anything else shows the server's message.
 */
package app.login.callbacks;

import android.widget.Toast;

import com.talvonix.eye.login.PhoneLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class PhoneLoginResponseListener implements Response.Listener<JSONObject>
{
    public final PhoneLoginActivity activity;

    public PhoneLoginResponseListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        // Dismiss loading dialog
        this.activity.loadingDialog.dismiss();
        System.out.println("// Response: " + response);

        try
        {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // The key here is "result", not "status" as in the email login reply; a reply without
            // it goes straight to the catch.
            String result = jsonObject.getString("result");

            // Case is ignored for success, but "Update" must match exactly, so "update" falls
            // through to the message toast.
            if (result.equalsIgnoreCase("Success"))
                PhoneLoginActivity.sendOtp(this.activity);
            else if (result.equals("Update"))
                this.activity.showUpdateAppDialog();
            else
            {
                String message = jsonObject.getString("message");
                Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
