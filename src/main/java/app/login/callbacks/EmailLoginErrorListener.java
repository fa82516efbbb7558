/*
 * Volley error callback for the email login request: it closes the activity's loading dialog and
 * logs the error text, showing no toast, so the user sees only the dialog disappear.
 */
package app.login.callbacks;

import android.util.Log;

import com.talvonix.eye.login.EmailLoginActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmailLoginErrorListener implements Response.ErrorListener
{
    public final EmailLoginActivity activity;

    public EmailLoginErrorListener(EmailLoginActivity activity)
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
