/*
 * Runs when the location settings check succeeds. It prints a trace line and then asks the home
 * activity to fetch the location and set up its map.
 */
package app.callbacks;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.talvonix.eye.HomeActivity;

public final class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {

    public final HomeActivity homeActivity;

    public LocationSuccessListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onSuccess(final LocationSettingsResponse response) {
        System.out.println("// Location Settings ON");

        homeActivity.fetchLocationAndMap();
    }
}
