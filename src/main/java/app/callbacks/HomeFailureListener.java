package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

public final class HomeFailureListener implements t1.q_2.a_2 {

    public final HomeActivity homeActivity;

    public HomeFailureListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void a(t1.t_2 error) {
        // Failure path of the payment request. Closes its spinner, then shows a generic message.
        homeActivity.progressDialog.dismiss();
        Toast.makeText(homeActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
        Log.e("Message from server", error.toString());
    }

}
