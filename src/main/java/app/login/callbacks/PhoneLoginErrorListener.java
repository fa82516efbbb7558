package app.login.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.login.PhoneLoginActivity;

import network.ApiClient;
import network.ApiError;

/**
 * Handles a failed phone login request. Every error, whatever its cause, is shown to the user as
 * an invalid user.
 */
public final class PhoneLoginErrorListener implements ApiClient.ErrorListener
{
    public final PhoneLoginActivity activity;

    public PhoneLoginErrorListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onError(ApiError error)
    {
        // Dismiss loading dialog
        this.activity.loadingDialog.dismiss();

        Toast.makeText(this.activity, "Invalid User", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
