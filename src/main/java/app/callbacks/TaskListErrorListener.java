/*
 * Handles a failed task list request. It closes the activity's spinner, shows a toast asking the
 * user to retry, and logs the error. If no tasks have been loaded yet, it reveals the status text
 * and renames the proceed button to "Back".
 */
package app.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.talvonix.eye.TaskListActivity;

public final class TaskListErrorListener implements Response.ErrorListener {

    public final TaskListActivity taskListActivity;

    public TaskListErrorListener(TaskListActivity taskListActivity) {
        this.taskListActivity = taskListActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError apiError) {
        taskListActivity.progressDialog.dismiss();
        Toast.makeText(taskListActivity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
        Log.e("Message from server", apiError.toString());

        // If it's still zero, we show the status text
        if (taskListActivity.tasks.size() == 0) {
            // If tasks from an earlier reply are already listed, they stay on screen and the
            // button keeps its label.
            taskListActivity.statusText.setVisibility(View.VISIBLE);
            taskListActivity.proceedButton.setText("Back");
        }
    }
}
