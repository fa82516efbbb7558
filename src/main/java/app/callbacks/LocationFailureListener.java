package app.callbacks;

import android.content.IntentSender;

import com.talvonix.eye.HomeActivity;

/**
 * Runs when the location settings check fails on the home screen. Only that one exception type
 * gets a dialog; any other failure is ignored.
 */
public final class LocationFailureListener implements d7.e_2 {

    public final HomeActivity homeActivity;

    public LocationFailureListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void f(final Exception exception) {
        System.out.println("// Location Settings OFF");
        if (exception instanceof u5.g_2) {
            // Location settings are not satisfied, but this can be
            // fixed by showing the user a dialog.
            try {
                ((u5.g_2) exception).a(homeActivity);
            } catch (IntentSender.SendIntentException sie) {
                // If the dialog cannot be launched, the failure is only printed.
                sie.printStackTrace();
            }
        }
    }
}
