/*
 * Handles a failed email check request from RegisterActivity: it closes the loading dialog, shows
 * a short generic toast and logs the Volley error text.
 */
package app.registration;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.register.RegisterActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmailCheckErrorListener implements Response.ErrorListener {
    public final RegisterActivity activity;

    public EmailCheckErrorListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Closed first, so the dialog never stays open after a failed request.
        this.activity.loadingDialog.dismiss();
        Toast.makeText(this.activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
