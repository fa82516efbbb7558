/*
 * Reads an update-check reply. When its "result" field equals "Update" exactly, it asks
 * HomeActivity to show its update-required dialog; any other value does nothing.
 */
package app.callbacks;

import com.talvonix.eye.HomeActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeUpdateCheckCallback implements Response.Listener<JSONObject> {

    public final HomeActivity homeActivity;

    public HomeUpdateCheckCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// Response: " + response);
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // A reply without "result" throws JSONException, which is only printed, so no dialog
            // is shown. The comparison is case-sensitive, so "update" does not match.
            String status = jsonObject.getString("result");
            if (status.equals("Update")) {
                this.homeActivity.showUpdateRequiredDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
