/*
 * Volley request for the open display units. It always targets one fixed endpoint and passes the
 * parsed JSON array to the caller's listener.
 */
package toolbox;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * GET request for the open display units, answered with a JSON array.
 */
public class CompanyListRequest extends JsonArrayRequest {

    public CompanyListRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // The constructor without a method argument makes this a GET with no request body.
        super("https://www.displayportal.example/display/get_open_displays", listener, errorListener);
    }
}
