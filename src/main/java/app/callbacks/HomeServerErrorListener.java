package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

public final class HomeServerErrorListener implements t1.q_2.a_2 {

    public final HomeActivity homeActivity;

    public HomeServerErrorListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void a(t1.t_2 error) {
        homeActivity.progressDialog.dismiss();
        Log.e("Message from server", error.toString());
        // Unlike HomeErrorListener, this shows the raw error text to the user as well as logging
        // it.
        Toast.makeText(homeActivity, error.toString(), Toast.LENGTH_SHORT).show();
    }
}
