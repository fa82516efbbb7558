/*
 * Logs a failed Volley request under the tag "Message from server" and changes no screen state.
 */
package app.callbacks;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FallbackMessageLogger implements Response.ErrorListener {

    public FallbackMessageLogger() {}

    @Override
    public final void onErrorResponse(VolleyError apiError) {
        Log.e("Message from server", apiError.toString());
    }
}
