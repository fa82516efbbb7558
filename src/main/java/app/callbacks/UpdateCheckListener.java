package app.callbacks;

import com.talvonix.eye.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the update prompt only when "result" is exactly "Update". Any other value, or a missing
 * key, does nothing.
 */
public final class UpdateCheckListener implements t1.q_2.b_2 {

    public final MainActivity mainActivity;

    public UpdateCheckListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void a(final Object obj) {
        JSONObject response = (JSONObject) obj;
        System.out.println("// Response: " + response);

        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String result = jsonObject.getString("result");
            if (result.equals("Update")) {
                mainActivity.showUpdatePrompt();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
