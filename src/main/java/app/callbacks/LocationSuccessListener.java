package app.callbacks;

import com.talvonix.eye.HomeActivity;

/**
 * Runs when the location settings check succeeds and moves on to fetching the location for the
 * map.
 */
public final class LocationSuccessListener implements d7.f_2 {

    public final HomeActivity homeActivity;

    public LocationSuccessListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void e(final Object result) {
        t6.e_2 locationSettingsResult = (t6.e_2) result;
        System.out.println("// Location Settings ON");

        homeActivity.fetchLocationAndMap();
    }
}
