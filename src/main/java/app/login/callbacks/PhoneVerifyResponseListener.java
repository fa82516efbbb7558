/*
 * Pairs with PhoneVerifyErrorListener, as both close the activity's loadingDialog first. The phone
 * number arrives through the constructor rather than being read from the activity. The reply
 * branches on "result": success saves the session, an exact "Update" opens the update dialog, and
 * anything else toasts the server message.
 */
package app.login.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;
import com.talvonix.eye.login.PhoneVerifyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Handles the phone login reply after OTP verification. On success it stores the session values
 * and opens HomeActivity.
 */
public final class PhoneVerifyResponseListener implements Response.Listener<JSONObject>
{
    public final PhoneVerifyActivity activity;
    /**
     * Kept from construction and saved as PhoneNo on success.
     */
    public final String phoneNumber;

    public PhoneVerifyResponseListener(PhoneVerifyActivity activity, String phoneNumber)
    {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        // Dismiss loading dialog
        this.activity.loadingDialog.dismiss();
        System.out.println("// Response: " + response);

        try
        {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String result = jsonObject.getString("result");

            // Case is ignored for success; "Update" needs exact case, so "update" falls to the
            // message branch.
            if (result.equalsIgnoreCase("Success"))
            {
                // All four fields are read before any save, so a reply missing one of them saves
                // nothing and opens no screen.
                String userId = jsonObject.getString("userId");
                String userName = jsonObject.getString("userName");
                String usersGroupId = jsonObject.getString("usersGroupId");
                String groupId = jsonObject.getString("groupId");

                // Email holds the fixed text "email" here, whereas the email login stores the
                // typed address under the same key.
                this.activity.savePreference("email", "email");
                this.activity.savePreference("password", "password");
                this.activity.savePreference("PhoneNo", phoneNumber);
                this.activity.savePreference("name", userName);
                this.activity.savePreference("userId", userId);
                this.activity.savePreference("usersGroupId", usersGroupId);
                this.activity.savePreference("groupId", groupId);
                this.activity.savePreference("companyId", "0");
                this.activity.savePreference("loginStatus", "1");

                // Preferences are written before HomeActivity starts; finishAffinity closes this
                // activity and those under it in the task, so Back does not return to the login
                // flow.
                Intent intent = new Intent(this.activity, HomeActivity.class);
                this.activity.startActivity(intent);
                this.activity.finishAffinity();
            }
            else if (result.equals("Update"))
                this.activity.showUpdateAppDialog();
            else
            {
                String message = jsonObject.getString("message");
                Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            // Parse failures are only printed; the dialog is already closed and the user stays on
            // the verify screen.
            e.printStackTrace();
        }
    }
}
