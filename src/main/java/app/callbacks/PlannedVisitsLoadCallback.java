/*
 * Turns the planned-visits reply into map markers. Each entry under "results" holds a "Company"
 * object. Every entry raises the activity's plannedVisitCount, but only entries whose coordinates
 * parse as numbers get a marker, tagged with a CompanyEntry. The camera then animates to fit all
 * placed markers, and the title shows the count. This callback never resets the counter, so the
 * shown count also includes whatever the counter held before the load.
 */
package app.callbacks;

import android.os.RemoteException;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.talvonix.eye.PlannedVisitsActivity;

import db.CompanyEntry;

import java.util.Objects;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlannedVisitsLoadCallback implements Response.Listener<JSONObject> {
    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsLoadCallback(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// Response: " + response);
        // Dismissed first, so the spinner closes even when parsing fails below.
        plannedVisitsActivity.progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // A missing "results" array, or an entry lacking Company or any of the five string
            // keys, throws JSONException. The catch ends the whole loop: markers already added
            // stay on the map, and the title is not updated.
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Records whether any marker was added, since LatLngBounds.Builder.build() throws
            // IllegalStateException when nothing was included.
            boolean pointsIncluded = false;

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject companyObject = jsonArray.getJSONObject(i).getJSONObject("Company");
                String companyId = companyObject.getString("id");
                String latitude = companyObject.getString("lat");
                String longitude = companyObject.getString("long");
                String address = companyObject.getString("address");
                String name = companyObject.getString("name");

                // Counted before the coordinate check, so entries without a marker still count.
                // For example, three results where one latitude is "NaN" raise the count by 3 but
                // place only two markers.
                plannedVisitsActivity.plannedVisitCount += 1;
                // Only entries with usable coordinates get a marker
                if (!latitude.contains("N") && !longitude.contains("N")) {
                    // Other non-numeric text, such as "" or "null", gets no marker either.
                    double latitudeValue, longitudeValue;
                    // parseDouble would accept "NaN"; the capital-N check above turns that text
                    // away before this point.
                    try {
                        latitudeValue = Double.parseDouble(latitude);
                        longitudeValue = Double.parseDouble(longitude);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(latitudeValue, longitudeValue));
                    markerOptions.snippet(address);
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                    markerOptions.title(name);
                    Marker marker = plannedVisitsActivity.map.addMarker(markerOptions);
                    if (marker != null) {
                        // The tag keeps the original coordinate text, not the parsed doubles,
                        // together with the id, address and name.
                        CompanyEntry companyEntry = new CompanyEntry(companyId, latitude, longitude, address, name);
                        try {
                            marker.setTag(companyEntry);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                        // Takes the position from the added marker, so the bounds cover only
                        // markers the map really returned; a null from addMarker is skipped.
                        builder.include(marker.getPosition());
                        pointsIncluded = true;
                    }
                }
            }

            // Both conditions hold only once at least one marker has been placed.
            if (jsonArray.length() > 0 && pointsIncluded) {
                LatLngBounds bounds = builder.build();
                CameraUpdate cameraUpdate;
                try {
                    // Padding 0 fits the bounds to the map's edges with no margin.
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                    Objects.requireNonNull(cameraUpdate, "null reference");
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                try {
                    plannedVisitsActivity.map.animateCamera(cameraUpdate, null);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }

            // Shows the cumulative counter, which includes entries that got no marker.
            plannedVisitsActivity.titleText.setText("Your Planned Visits - " + plannedVisitsActivity.plannedVisitCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
