/*
 * Handles a failed OTP send request started from RegisterActivity. It closes progressDialog, not
 * the loadingDialog that the email check uses, and logs the Volley error.
 */
package app.registration;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.register.RegisterActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Closes the progress dialog and shows a long toast.
 */
public final class OtpSendErrorListener implements Response.ErrorListener {
    public final RegisterActivity activity;

    public OtpSendErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        // Logged under the same tag as the other registration listeners.
        Log.e("Message from server", error.toString());
    }
}
