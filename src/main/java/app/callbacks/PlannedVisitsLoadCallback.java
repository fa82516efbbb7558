package app.callbacks;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.talvonix.eye.PlannedVisitsActivity;

import db.CompanyEntry;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a marker for each result that has coordinates, fits the camera to them and shows the count
 * in the title.
 */
public final class PlannedVisitsLoadCallback implements t1.q_2.b_2 {
    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsLoadCallback(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void a(Object o) {
        JSONObject response = (JSONObject) o;
        System.out.println("// Response: " + response);
        // Dismissed before parsing, so the spinner closes even when the response is malformed.
        plannedVisitsActivity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (int i = 0; i < jsonArray.length(); ++i) {
                // Each result needs a Company object with all five keys. A missing one stops the
                // loop, keeps any markers already added and leaves the title unchanged.
                JSONObject companyObject = jsonArray.getJSONObject(i).getJSONObject("Company");
                String companyId = companyObject.getString("id");
                String latitude = companyObject.getString("lat");
                String longitude = companyObject.getString("long");
                String address = companyObject.getString("address");
                String name = companyObject.getString("name");

                // Counted for every result, with or without a marker, and never reset here, so
                // repeated loads keep adding. For example, 3 results where one has lat "NaN" add 3
                // to the count but only 2 markers. Any value containing an uppercase N is skipped.
                plannedVisitsActivity.pendingState += 1;
                // Only entries with usable coordinates get a marker
                if (!latitude.contains("N") && !longitude.contains("N")) {
                    double DLatitude = Double.parseDouble(latitude);
                    double DLongitude = Double.parseDouble(longitude);
                    u6.b_2 googleMap = plannedVisitsActivity.map;
                    w6.b_2 markerOptions = new w6.b_2();
                    markerOptions.q = new LatLng(DLatitude, DLongitude);
                    markerOptions.s = address;
                    markerOptions.t = kc.s_2.w();
                    markerOptions.r = name;
                    w6.a_2 marker = googleMap.a(markerOptions);
                    // A null marker gets no company data and is left out of the bounds.
                    if (marker != null) {
                        CompanyEntry data = new CompanyEntry(companyId, latitude, longitude, address, name);
                        try {
                            marker.a.L(new e6.d_2<>(data));
                        } catch (RemoteException e) {
                            throw new v1.a_2(e);
                        }
                        builder.include(marker.a());
                    }
                }
            }

            // The camera moves only when at least one point was included, as the guard below also
            // requires. With no results it stays put.
            if (jsonArray.length() > 0 && !Double.isNaN(builder.c)) {
                x5.n_2.l(!Double.isNaN(builder.c), "no included points");
                LatLngBounds bounds = new LatLngBounds(new LatLng(builder.a, builder.c), new LatLng(builder.b, builder.d));
                e6.b_2 cameraUpdate;
                try {
                    cameraUpdate = kc.s_2.D0().j0(bounds);
                    Objects.requireNonNull(cameraUpdate, "null reference");
                } catch (RemoteException e) {
                    throw new v1.a_2(e);
                }
                u6.b_2 map = plannedVisitsActivity.map;
                try {
                    map.a.h0(cameraUpdate);
                } catch (RemoteException e) {
                    throw new v1.a_2(e);
                }
            }

            plannedVisitsActivity.titleText.setText("Your Planned Visits - " + plannedVisitsActivity.pendingState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
