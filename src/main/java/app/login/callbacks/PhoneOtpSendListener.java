/*
 * Handles the OTP send reply: it closes sendOtpDialog, reads the capitalised "Status" key and, on
 * an exact "Success", opens PhoneVerifyActivity with the typed phone number and the reply's
 * "Details" value as the extras "phone" and "token". Any other status shows "OTP not sent".
 */
package app.login.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.talvonix.eye.login.PhoneLoginActivity;
import com.talvonix.eye.login.PhoneVerifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class PhoneOtpSendListener implements Response.Listener<JSONObject>
{
    public final PhoneLoginActivity activity;

    public PhoneOtpSendListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        // Dismiss loading dialog
        this.activity.sendOtpDialog.dismiss();

        try
        {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // Unlike the login replies, the key is "Status" with a capital S and the comparison
            // below is case sensitive.
            String status = jsonObject.getString("Status");

            if (status.equals("Success"))
            {
                // Details is handed on unchanged as the token extra for the verify screen.
                String token = jsonObject.getString("Details");

                Intent intent = new Intent(this.activity, PhoneVerifyActivity.class);
                // The phone is read from the field when the reply arrives, so an edit made while
                // waiting is what gets passed on and shown in the toast.
                intent.putExtra("phone", this.activity.phoneField.getText().toString());
                intent.putExtra("token", token);
                // This activity is not finished, so Back from the verify screen returns here.
                this.activity.startActivity(intent);

                Toast.makeText(this.activity, "The OTP has been sent to " + this.activity.phoneField.getText().toString(), Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(this.activity, "OTP not sent", Toast.LENGTH_SHORT).show();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
