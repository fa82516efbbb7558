/*
 * Handles the OTP check reply: it closes verifyDialog and, when the capitalised "Status" key is
 * exactly "Success", confirms with a toast and, if isNetworkAvailable returns true, calls
 * PhoneVerifyActivity.loginWithPhone with the activity's phoneNumber. Other statuses show "OTP not
 * valid".
 */
package app.login.callbacks;

import android.widget.Toast;

import com.talvonix.eye.login.PhoneVerifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class PhoneOtpVerifyListener implements Response.Listener<JSONObject>
{
    public final PhoneVerifyActivity activity;

    public PhoneOtpVerifyListener(PhoneVerifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        // Dismiss verify dialog
        this.activity.verifyDialog.dismiss();
        System.out.println("// Response: " + response);

        try
        {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // Case matters here, so "success" in lower case lands in the else branch.
            String status = jsonObject.getString("Status");

            if (status.equals("Success"))
            {
                Toast.makeText(this.activity, "The OTP is verified", Toast.LENGTH_SHORT).show();

                // Login goes ahead only when isNetworkAvailable returns true. Otherwise the toast is all
                // the user sees.
                if (this.activity.isNetworkAvailable(this.activity))
                {
                    PhoneVerifyActivity.loginWithPhone(this.activity, this.activity.phoneNumber);
                }
            }
            else
            {
                Toast.makeText(this.activity, "OTP not valid", Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e)
        {
            // A reply without "Status" is only printed; the dialog is closed and no toast appears.
            e.printStackTrace();
        }
    }
}
