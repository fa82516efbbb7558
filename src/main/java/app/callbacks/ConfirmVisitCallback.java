/*
 * Volley success listener for a visit confirmation made from the home screen. It hides the
 * progress dialog and parses the reply. On status "success" it removes the given marker and toasts
 * the visit name; any other status toasts the server's message.
 */
package app.callbacks;

import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.talvonix.eye.HomeActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfirmVisitCallback implements Response.Listener<JSONObject> {

    public final HomeActivity homeActivity;
    /**
     * Map marker of the visit being confirmed; it is removed only when the status is success.
     */
    public final Marker marker;
    public final String visitName;

    public ConfirmVisitCallback(HomeActivity homeActivity, Marker marker, String visitName) {
        this.homeActivity = homeActivity;
        this.marker = marker;
        this.visitName = visitName;
    }

    @Override
    public final void onResponse(JSONObject response) {
        homeActivity.progressDialog.dismiss();
        System.out.println("// Confirm visit Response: " + response);
        try {
            // Reparses the reply from its text. A missing status key, or a missing message key on
            // a non-success reply, throws JSONException, which is only printed, so no toast
            // appears.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                // Removes the confirmed visit's marker from the map
                try {
                    marker.remove();
                } catch (RemoteException e) {
                    // A RemoteException from the map is rethrown as an unchecked exception.
                    throw new RuntimeRemoteException(e);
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
