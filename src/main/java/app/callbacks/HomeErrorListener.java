/*
 * Volley error listener for home-screen requests. It dismisses the progress dialog stored on
 * HomeActivity, shows a generic short toast, and logs the error text.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

public final class HomeErrorListener implements Response.ErrorListener {

    public final HomeActivity homeActivity;

    public HomeErrorListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Assumes that progressDialog was assigned before the failing request was queued.
        homeActivity.progressDialog.dismiss();
        Toast.makeText(homeActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
