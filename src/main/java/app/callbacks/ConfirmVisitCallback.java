package app.callbacks;

import android.os.RemoteException;
import android.widget.Toast;

import com.talvonix.eye.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On success, removes the visit's marker and confirms with a toast. Otherwise shows the server's
 * message.
 */
public final class ConfirmVisitCallback implements t1.q_2.b_2 {

    public final HomeActivity homeActivity;
    public final w6.a_2 marker;
    public final String visitName;

    public ConfirmVisitCallback(HomeActivity homeActivity, w6.a_2 marker, String visitName) {
        this.homeActivity = homeActivity;
        this.marker = marker;
        this.visitName = visitName;
    }

    @Override
    public final void a(Object o) {
        JSONObject response = (JSONObject) o;
        homeActivity.progressDialog.dismiss();
        System.out.println("// Confirm visit Response: " + response);
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String status = jsonObject.getString("status");
            // Any status other than exactly "success" counts as failure. Then "message" must be
            // present, or no toast is shown.
            if (status.equals("success")) {
                // Removes the confirmed visit's marker from the map
                try {
                    marker.a.s();
                } catch (RemoteException e) {
                    throw new v1.a_2(e);
                }
                Toast.makeText(homeActivity, this.visitName + " Visit Confirmed", Toast.LENGTH_SHORT).show();
            } else {
                String message = jsonObject.getString("message");
                Toast.makeText(homeActivity, message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        homeActivity.progressDialog.dismiss();
    }
}
