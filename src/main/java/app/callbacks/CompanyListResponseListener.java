/*
 * Turns the server's company list into markers on the home screen's map. It first dismisses the
 * activity's progress dialog, then walks the array and reads each entry's nested "Company" object.
 * Entries whose coordinates contain "N" or do not parse as numbers are dropped, and each remaining
 * one becomes a marker with the name as title and the address as snippet. A marker that is added
 * gets a CompanyEntry tag built from the raw text fields. A JSON error stops the loop, but markers
 * already placed stay on the map.
 */
package app.callbacks;

import android.os.RemoteException;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.talvonix.eye.HomeActivity;

import db.CompanyEntry;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompanyListResponseListener implements Response.Listener<JSONArray> {

    public final HomeActivity homeActivity;

    public CompanyListResponseListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onResponse(final JSONArray response) {
        System.out.println("// Response: " + response);

        // The spinner is dismissed before any parsing, so it closes even when the reply turns out
        // to be malformed.
        homeActivity.progressDialog.dismiss();

        JSONArray jsonArray;
        JSONObject jsonObject;

        try {
            // The array is parsed again from its string form, so the loop reads a separate copy of
            // the response.
            jsonArray = new JSONArray(String.valueOf(response));
            // If any of the five keys is missing from one entry, the exception leaves the whole
            // loop, and later companies are not placed.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                jsonObject = jsonObject.getJSONObject("Company");
                String id = jsonObject.getString("id");
                String latitudeAsString = jsonObject.getString("lat");
                String longitudeAsString = jsonObject.getString("long");
                String address = jsonObject.getString("address");
                String name = jsonObject.getString("name");

                // Skip companies whose coordinates contain an "N",
                // they have no location to show
                if (latitudeAsString.contains("N") || longitudeAsString.contains("N")) {
                    continue;
                }

                // Coordinates arrive as text, e.g. "12.5" becomes 12.5. Other non-numeric text, such
                // as "" or "null", is no location either, so that company is skipped too.
                double latitude, longitude;
                try {
                    latitude = Double.parseDouble(latitudeAsString);
                    longitude = Double.parseDouble(longitudeAsString);
                } catch (NumberFormatException e) {
                    continue;
                }

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(latitude, longitude));
                markerOptions.snippet(address);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                markerOptions.title(name);
                // Only a non-null marker is tagged. When addMarker gives back null, that company
                // is left without a tag.
                Marker mapMarker = homeActivity.googleMap.addMarker(markerOptions);

                if (mapMarker != null) {
                    // The entry keeps the coordinates as the original text, not as the parsed
                    // doubles.
                    CompanyEntry companyEntry = new CompanyEntry(
                        id, latitudeAsString, longitudeAsString, address, name
                    );
                    // Attach the company to its marker
                    try {
                        // A RemoteException is rethrown unchecked, so it is not absorbed by the
                        // JSONException catch and leaves onResponse.
                        mapMarker.setTag(companyEntry);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed. No message reaches the user, and the spinner is
            // already gone.
            e.printStackTrace();
        }
    }
}
