package app.login.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.login.PhoneVerifyActivity;

import network.ApiClient;
import network.ApiError;

/**
 * Handles a failed OTP verify request. Every error is shown to the user as an invalid OTP and
 * logged.
 */
public final class PhoneOtpVerifyErrorListener implements ApiClient.ErrorListener
{
    public final PhoneVerifyActivity activity;

    public PhoneOtpVerifyErrorListener(PhoneVerifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onError(ApiError error)
    {
        // Dismiss verify dialog
        this.activity.verifyDialog.dismiss();
        Toast.makeText(this.activity, "Invalid OTP", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
