/*
 * Volley error callback for the open display units request on HomeActivity. It closes the spinner,
 * shows a long retry toast and logs the error text.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

/**
 * Handles a failed request for the open display units: hides the progress dialog, asks the user
 * to retry and logs the error. Markers already on the map stay.
 */
public final class CompanyListErrorListener implements Response.ErrorListener {

    public final HomeActivity homeActivity;

    public CompanyListErrorListener(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError apiError) {
        // Nothing on the map is cleared here, so markers from an earlier load stay.
        homeActivity.progressDialog.dismiss();
        Toast.makeText(homeActivity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", apiError.toString());
    }
}
