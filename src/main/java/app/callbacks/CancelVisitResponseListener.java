/*
 * Volley success callback for cancelling a planned visit. It closes the spinner first, then
 * branches on the reply's status. It removes the visit's map marker and confirms by toast, or it
 * shows the server's message.
 */
package app.callbacks;

import android.os.RemoteException;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.talvonix.eye.PlannedVisitsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On success, removes the cancelled visit's marker and says so. Otherwise shows the server's
 * message.
 */
public final class CancelVisitResponseListener implements Response.Listener<JSONObject> {

    public final PlannedVisitsActivity plannedVisitsActivity;
    public final Marker marker;
    public final String unitName;

    public CancelVisitResponseListener(PlannedVisitsActivity plannedVisitsActivity, Marker marker, String unitName) {
        this.plannedVisitsActivity = plannedVisitsActivity;
        this.marker = marker;
        this.unitName = unitName;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // The spinner closes before parsing, so it also goes away when the reply is malformed.
        plannedVisitsActivity.progressDialog.dismiss();
        System.out.println("// Cancel visit Response: " + response);
        try {
            String status = response.getString("status");
            // The match is exact and case-sensitive, so any other status, such as "Success", takes
            // the message branch.
            if (status.equals("success")) {
                try {
                    marker.remove();
                } catch (RemoteException e) {
                    // A RemoteException from the map is rethrown as the unchecked
                    // RuntimeRemoteException, so it leaves onResponse rather than being swallowed
                    // here.
                    throw new RuntimeRemoteException(e);
                }
                Toast.makeText(plannedVisitsActivity, unitName + " Visit Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(plannedVisitsActivity, response.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing status or message key ends up here. No toast is shown and the marker
            // stays.
            e.printStackTrace();
        }
    }
}
