/*
 * Volley error listener for home-screen requests. After dismissing the progress dialog and logging
 * the error, it shows the error's own text in the toast rather than a fixed message.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

public final class HomeServerErrorListener implements Response.ErrorListener {

    public final HomeActivity homeActivity;

    public HomeServerErrorListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        homeActivity.progressDialog.dismiss();
        Log.e("Message from server", error.toString());
        // The text is VolleyError.toString(), meaning the exception class name, followed by its
        // message when there is one.
        Toast.makeText(homeActivity, error.toString(), Toast.LENGTH_SHORT).show();
    }
}
