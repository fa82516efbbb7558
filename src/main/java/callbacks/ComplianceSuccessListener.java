/*
 * Success handler for EvidenceActivity's task list request. It goes through compliancesList and
 * keeps only the tasks that match. For each one it bumps the activity's taskIndex, appends a
 * numbered line and joins the task's id into unitIds. It also writes the unit's labels and
 * preferences. Afterwards it sets the count and list texts, closes the spinner and shows the
 * empty-state view when nothing matched.
 */
package callbacks;

import android.view.View;

import com.android.volley.Response;
import com.talvonix.eye.EvidenceActivity;
import com.talvonix.eye.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the task list reply for EvidenceActivity. It keeps only the tasks whose unit_id equals
 * the activity's qrCode and whose type is "Display", fills the header with their unit and names,
 * collects their ids in unitIds and saves the unit for the success screen.
 */
public final class ComplianceSuccessListener implements Response.Listener<JSONObject> {

    public final EvidenceActivity evidenceActivity;

    public ComplianceSuccessListener(EvidenceActivity evidenceActivity) {
        this.evidenceActivity = evidenceActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// Response: " + response);

        try {
            String result = response.getString("result");

            // The comparison is exact and case-sensitive. On any other result, only the message is
            // printed, and the counter and lists keep their values.
            if (result.equals("Success")) {
                JSONArray jsonArray = response.getJSONArray("compliancesList");
                String selectedTasks = "";
                // The counter and unitIds continue from the activity's current values rather than
                // restarting at zero. Two matches with ids 7 and 9 on a fresh activity give
                // taskIndex 2, unitIds "7, 9" and the lines "1. <act>" and "2. <act>".
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // A task missing any of the six keys throws inside this inner try, so only
                        // that task is skipped and the loop goes on.
                        JSONObject eachTask = jsonArray.getJSONObject(i);

                        String actName = eachTask.getString("act_name");
                        String eachUnitId = eachTask.getString("id");
                        String unitId = eachTask.getString("unit_id");
                        String unitName = eachTask.getString("unit_name");
                        String complianceTypeAsString = eachTask.getString("type");
                        String city = eachTask.getString("city");

                        if (unitId.equals(evidenceActivity.qrCode) && complianceTypeAsString.equals("Display")) {
                            evidenceActivity.taskIndex++;
                            selectedTasks = selectedTasks + evidenceActivity.taskIndex + ". " + actName + "\n";

                            // The ids of the matching tasks, joined with ", "
                            if (evidenceActivity.unitIds.equals("")) {
                                evidenceActivity.unitIds = eachUnitId;
                            } else {
                                evidenceActivity.unitIds = evidenceActivity.unitIds + ", " + eachUnitId;
                            }

                            // Each match overwrites these labels and preferences, so they end up
                            // holding the last matching task's values.
                            evidenceActivity.unitIdText.setText(unitId);
                            evidenceActivity.unitNameText.setText(unitName);
                            evidenceActivity.unitLocationText.setText(city);

                            // Remember the unit of these tasks for the success screen
                            evidenceActivity.savePreference("unitId", unitId);
                            evidenceActivity.savePreference("unitName", unitName);
                            evidenceActivity.savePreference("unitLocation", city);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                evidenceActivity.selectedText.setText("Selected tasks: " + evidenceActivity.taskIndex);
                // trim drops the trailing newline that the last appended line leaves.
                evidenceActivity.selectedFullText.setText(selectedTasks.trim());
            } else {
                System.out.println("// Message: " + response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dismiss happens after both parse paths, so the spinner closes even when the whole
        // reply fails to parse.
        evidenceActivity.progressDialog.dismiss();

        // No task of this unit to show
        if (evidenceActivity.taskIndex == 0) {
            // This also shows after a failed or non-Success reply, as long as taskIndex is still
            // zero.
            evidenceActivity.findViewById(R.id.status_text).setVisibility(View.VISIBLE);
        }
    }
}
