/*
 * Volley error listener that only logs the error's text under the tag "Message from server";
 * nothing on screen changes.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;

public final class ErrorLogListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError apiError) {
        Log.e("Message from server", apiError.toString());
    }
}
