/*
 * Volley error callback for the phone login request: it closes the loading dialog, shows "Invalid
 * User" in a short toast and logs the error. Every failure gets that same toast, whether it came
 * from the network or from the server.
 */
package app.login.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.login.PhoneLoginActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PhoneLoginErrorListener implements Response.ErrorListener
{
    public final PhoneLoginActivity activity;

    public PhoneLoginErrorListener(PhoneLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // Dismiss loading dialog
        this.activity.loadingDialog.dismiss();

        Toast.makeText(this.activity, "Invalid User", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
