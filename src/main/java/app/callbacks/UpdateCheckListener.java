/*
 * Reads the server's reply to a version check. When "result" is exactly "Update", it asks the home
 * activity to show its update required dialog. Any other value does nothing, and a reply without
 * "result" only prints a stack trace.
 */
package app.callbacks;

import com.talvonix.eye.HomeActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckListener implements Response.Listener<JSONObject> {

    public final HomeActivity homeActivity;

    public UpdateCheckListener(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        System.out.println("// Response: " + response);

        try {
            // The object is parsed again from its string form before "result" is read.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String result = jsonObject.getString("result");
            if (result.equals("Update")) {
                homeActivity.showUpdateRequiredDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
