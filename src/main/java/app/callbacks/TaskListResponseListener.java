/*
 * Fills the task list screen from the server's compliance list. On a "Success" result it keeps
 * only entries whose unit_id equals the activity's qrCode and whose type is "Display". Each kept
 * entry is added as a ComplianceTask, adds its id to a comma separated list, shows its unit's name
 * and city in the title card, and saves the unit to preferences. A new adapter is then set over
 * all tasks. Any other result or a parse error just dismisses the spinner. Whenever the list ends
 * empty, the status text shows and the proceed button reads "Back".
 */
package app.callbacks;

import adapters.TaskListAdapter;

import android.view.View;

import com.android.volley.Response;

import com.talvonix.eye.TaskListActivity;

import db.ComplianceTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskListResponseListener implements Response.Listener<JSONObject> {

    public final TaskListActivity taskListActivity;

    public TaskListResponseListener(TaskListActivity taskListActivity) {
        this.taskListActivity = taskListActivity;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        System.out.println("// Response: " + response);

        try {
            // The object is parsed again from its string form, so the code reads a separate copy
            // of the response.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // A reply without "result" throws to the outer catch. That catch dismisses the
            // spinner, and the empty list check at the end still runs.
            String result = jsonObject.getString("result");

            // The match is exact and case sensitive: "success" takes the else branch.
            if (result.equals("Success")) {
                // If "compliancesList" is missing, the outer catch runs and no adapter is set.
                JSONArray jsonArray = jsonObject.getJSONArray("compliancesList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry has its own try block, so an entry missing any of the keys read
                    // below is skipped while the others are still handled.
                    try {
                        JSONObject eachTask = jsonArray.getJSONObject(i);

                        String actName = eachTask.getString("act_name");
                        String id = eachTask.getString("id");
                        String unitId = eachTask.getString("unit_id");
                        String unitName = eachTask.getString("unit_name");
                        String companyTypeAsString = eachTask.getString("company_type");
                        String dueDate = eachTask.getString("due_date");
                        String percentageComplete = eachTask.getString("percentage_completed");
                        String complianceStatus = eachTask.getString("status");
                        String complianceRisk = eachTask.getString("risk");
                        String complianceTypeAsString = eachTask.getString("type");
                        String name = eachTask.getString("name");
                        String city = eachTask.getString("city");
                        String ownerOfTask = eachTask.getString("owner");
                        String complianceUpdate = eachTask.getString("remarks");
                        String downloadPath = eachTask.getString("download_path");

                        // Example: with qrCode "12", an entry with unit_id "12" and type "Display"
                        // is kept. The same unit with type "Audit" is skipped, and so is unit_id
                        // "13".
                        if (unitId.equals(taskListActivity.qrCode) && complianceTypeAsString.equals("Display")) {
                            ComplianceTask task = new ComplianceTask(
                                actName, unitName, companyTypeAsString,
                                dueDate, percentageComplete, complianceRisk,
                                name, city, ownerOfTask
                            );
                            // The tasks list is not cleared here, so a later reply appends to the
                            // tasks already held.
                            taskListActivity.tasks.add(task);

                            // Collect the ids of the matching tasks as a comma separated list
                            String eachUnitId = eachTask.getString("id");
                            // The empty string marks the first id. Ids "7" and then "9" give "7"
                            // and then "7, 9".
                            if (taskListActivity.unitIds.equals("")) {
                                taskListActivity.unitIds = eachUnitId;
                            } else {
                                taskListActivity.unitIds = taskListActivity.unitIds + ", " + eachUnitId;
                            }

                            // Each match overwrites the title and location, so the last matching
                            // entry's name and city stay on screen.
                            taskListActivity.titleText.setText(unitName);
                            taskListActivity.locationText.setText(city);
                            taskListActivity.titleCard.setVisibility(View.VISIBLE);

                            // Remember the unit of these tasks in the preferences
                            taskListActivity.savePreference("unitId", unitId);
                            taskListActivity.savePreference("unitName", unitName);
                            taskListActivity.savePreference("unitLocation", city);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is built and set even when no entry matched, which leaves an empty
                // list on screen.
                TaskListAdapter taskListAdapter = new TaskListAdapter(taskListActivity.tasks);

                // Keep a cached item view for every task
                taskListActivity.recyclerView.setItemViewCacheSize(taskListActivity.tasks.size());

                // Setting a new adapter replaces any earlier one, so the list shows the activity's
                // full tasks collection.
                taskListActivity.recyclerView.setAdapter(taskListAdapter);

                taskListActivity.progressDialog.dismiss();

            } else {
                // If "message" is missing, this throws to the outer catch, which still dismisses
                // the spinner.
                String message = jsonObject.getString("message");
                System.out.println("// Message: " + message);

                taskListActivity.progressDialog.dismiss();
                taskListActivity.statusText.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // On a parse error the trace is printed and the spinner is closed. The empty list
            // check below then decides the status text.
            e.printStackTrace();
            taskListActivity.progressDialog.dismiss();
        }

        // If it's still zero, we show the status text
        if (taskListActivity.tasks.size() == 0) {
            // This check runs after every branch, including the error paths, so an empty result
            // always ends with the status text and a "Back" button.
            taskListActivity.statusText.setVisibility(View.VISIBLE);
            taskListActivity.proceedButton.setText("Back");
        }

    }
}
