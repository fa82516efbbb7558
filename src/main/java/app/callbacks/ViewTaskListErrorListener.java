/*
 * Handles a failed request on the view task list screen. It dismisses the spinner, shows a toast
 * asking the user to try again, and logs the error under "Message from server". If the screen
 * still has no tasks, it shows the status text and relabels the proceed button "Back".
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.talvonix.eye.ViewTaskListActivity;

public final class ViewTaskListErrorListener implements Response.ErrorListener {

    public final ViewTaskListActivity viewTaskListActivity;

    public ViewTaskListErrorListener(ViewTaskListActivity viewTaskListActivity) {
        this.viewTaskListActivity = viewTaskListActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError apiError) {
        viewTaskListActivity.progressDialog.dismiss();
        Toast.makeText(viewTaskListActivity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", apiError.toString());

        // If it's still zero, we show the status text
        if (viewTaskListActivity.tasks.size() == 0) {
            // Tasks already loaded by an earlier reply keep the screen unchanged.
            viewTaskListActivity.statusText.setVisibility(View.VISIBLE);
            viewTaskListActivity.proceedButton.setText("Back");
        }
    }
}
