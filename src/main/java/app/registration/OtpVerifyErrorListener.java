/*
 * Handles a failed OTP check request from RegisterVerifyActivity: it closes the progress dialog
 * and logs the error. Every Volley error, network faults included, is shown to the user as an
 * invalid OTP.
 */
package app.registration;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.register.RegisterVerifyActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class OtpVerifyErrorListener implements Response.ErrorListener {
    public final RegisterVerifyActivity activity;

    public OtpVerifyErrorListener(RegisterVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.progressDialog.dismiss();
        Toast.makeText(this.activity, "Invalid OTP", Toast.LENGTH_LONG).show();
        Log.e("Message from server", error.toString());
    }
}
