/*
 * Volley error callback for the OTP send request. It closes sendOtpDialog, a separate field from
 * loadingDialog that must be set before this request, then shows a retry toast and logs the error.
 */
package app.login.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.login.PhoneLoginActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PhoneOtpSendErrorListener implements Response.ErrorListener
{
    public final PhoneLoginActivity activity;

    public PhoneOtpSendErrorListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // Dismiss loading dialog
        this.activity.sendOtpDialog.dismiss();

        Toast.makeText(this.activity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
