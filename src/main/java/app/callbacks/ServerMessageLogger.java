/*
 * Logs a failed Volley request's error text under the tag "Message from server" and does nothing
 * more.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;

public final class ServerMessageLogger implements Response.ErrorListener {

    public ServerMessageLogger() { }

    @Override
    public final void onErrorResponse(VolleyError apiError) {
        Log.e("Message from server", apiError.toString());
    }
}
