/*
 * Volley error callback for the phone login request made from PhoneVerifyActivity: it closes
 * loadingDialog and logs the error with no toast, so the user sees only the dialog disappear.
 */
package app.login.callbacks;

import android.util.Log;

import com.talvonix.eye.login.PhoneVerifyActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PhoneVerifyErrorListener implements Response.ErrorListener
{
    public final PhoneVerifyActivity activity;

    public PhoneVerifyErrorListener(PhoneVerifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // Dismiss loading dialog
        this.activity.loadingDialog.dismiss();
        Log.e("Message from server", error.toString());
    }
}
