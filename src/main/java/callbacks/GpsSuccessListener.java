/*
 * Volley success callback that only prints the GPS capture reply. It changes no state.
 */
package callbacks;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Prints the server's reply to the GPS capture.
 */
public final class GpsSuccessListener implements Response.Listener<JSONObject> {

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// GPS capture response: " + response);
    }
}
