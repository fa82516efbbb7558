/*
 * Handles a failed location settings check for the home activity. A ResolvableApiException opens
 * the system settings dialog with request code 1000, so the user's answer returns through the
 * activity's onActivityResult. Other exceptions are only printed.
 */
package app.callbacks;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.talvonix.eye.HomeActivity;

public final class MainLocationFailureListener implements OnFailureListener {

    public final HomeActivity homeActivity;

    public MainLocationFailureListener(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onFailure(final Exception exception) {
        System.out.println("// Location Settings OFF");
        if (exception instanceof ResolvableApiException) {
            // Location settings are not satisfied, but this can be
            // fixed by showing the user a dialog.
            try {
                ((ResolvableApiException) exception).startResolutionForResult(homeActivity, 1000);
            } catch (IntentSender.SendIntentException sie) {
                // A failure to send the resolution intent is printed, and no dialog appears.
                sie.printStackTrace();
            }
        }
    }
}
