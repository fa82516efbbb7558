/*
 * Handles the email login reply after Volley parses it: it closes the loading dialog, then
 * branches on the reply's "status" string. A success stores the session values through the
 * activity's savePreference and opens HomeActivity, an exact "Update" asks the activity for its
 * update dialog, and any other status shows the server's "message" in a toast. The activity's
 * loadingDialog must be set before the request is sent, since this listener dismisses it first
 * thing.
 */
package app.login.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;
import com.talvonix.eye.login.EmailLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class EmailLoginResponseListener implements Response.Listener<JSONObject>
{
    public final EmailLoginActivity activity;

    public EmailLoginResponseListener(EmailLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        // Dismiss loading dialog
        this.activity.loadingDialog.dismiss();
        System.out.println("// Response: " + response);

        try
        {
            // Reparses the reply from its text; any key read below that is missing throws
            // JSONException, which skips the rest of this block.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String status = jsonObject.getString("status");

            // Case is ignored for success, so "SUCCESS" matches, while "Update" below must match
            // exactly.
            if (status.equalsIgnoreCase("Success"))
            {
                // All five fields are read before anything is saved, so a reply missing any one of
                // them saves nothing and opens no screen.
                String userId = jsonObject.getString("userId");
                String userName = jsonObject.getString("userName");
                String usersGroupId = jsonObject.getString("usersGroupId");
                String groupId = jsonObject.getString("groupId");
                String phoneNo = jsonObject.getString("userPhone");

                // The email is taken from the text field as it reads when the reply arrives, not
                // from the request that was sent.
                this.activity.savePreference("email", this.activity.emailField.getText().toString());
                this.activity.savePreference("password", "password");
                this.activity.savePreference("PhoneNo", phoneNo);
                this.activity.savePreference("name", userName);
                this.activity.savePreference("userId", userId);
                this.activity.savePreference("usersGroupId", usersGroupId);
                this.activity.savePreference("groupId", groupId);
                this.activity.savePreference("companyId", "0");
                this.activity.savePreference("loginStatus", "1");

                // Preferences are written before the new screen starts; finishAffinity then closes
                // this activity and those beneath it in the task, so Back does not return to
                // login.
                Intent intent = new Intent(this.activity, HomeActivity.class);
                this.activity.startActivity(intent);
                this.activity.finishAffinity();
            }
            else if (status.equals("Update"))
                this.activity.showUpdateAppDialog();
            else
            {
                // Any other status lands here, for example "update" in lower case, and it needs a
                // "message" key or the catch below runs.
                String message = jsonObject.getString("message");
                Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            // A malformed reply is only printed; the dialog is already closed and the user stays
            // on this screen.
            e.printStackTrace();
        }
    }
}
