package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

public final class HomeErrorListener implements t1.q_2.a_2 {

    public final HomeActivity homeActivity;

    public HomeErrorListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void a(t1.t_2 error) {
        // progressDialog must already be set on the activity. A generic toast follows, and the
        // detail goes only to the log.
        homeActivity.progressDialog.dismiss();
        Toast.makeText(homeActivity, "Something went wrong!", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }
}
