package app.callbacks;

import android.content.IntentSender;

import com.talvonix.eye.MainActivity;

/**
 * Runs when the location settings check fails on the main screen. Only that one exception type
 * gets a dialog; any other failure is ignored.
 */
public final class MainLocationFailureListener implements d7.e_2 {

    public final MainActivity mainActivity;

    public MainLocationFailureListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void f(final Exception exception) {
        System.out.println("// Location Settings OFF");
        if (exception instanceof u5.g_2) {
            // Location settings are not satisfied, but this can be
            // fixed by showing the user a dialog.
            try {
                ((u5.g_2) exception).a(mainActivity);
            } catch (IntentSender.SendIntentException sie) {
                // If the dialog cannot be launched, the failure is only printed.
                sie.printStackTrace();
            }
        }
    }
}
