/*
 * Volley error callback for the OTP check: it closes verifyDialog, shows "Invalid OTP" for any
 * failure, network errors included, and logs the error text.
 */
package app.login.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.login.PhoneVerifyActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PhoneOtpVerifyErrorListener implements Response.ErrorListener
{
    public final PhoneVerifyActivity activity;

    public PhoneOtpVerifyErrorListener(PhoneVerifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // Dismiss verify dialog
        this.activity.verifyDialog.dismiss();
        Toast.makeText(this.activity, "Invalid OTP", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
