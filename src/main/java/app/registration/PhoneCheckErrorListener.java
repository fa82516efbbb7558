/*
 * Handles a failed phone number check by showing a short toast and logging the error. No dialog is
 * dismissed, and phoneExists keeps its earlier value.
 */
package app.registration;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.register.RegisterActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PhoneCheckErrorListener implements Response.ErrorListener {
    public final RegisterActivity activity;

    public PhoneCheckErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this.activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
