/*
 * Click handler in PlannedVisitsActivity that closes the visit dialog and hands the unit's
 * coordinates to a navigation intent.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvonix.eye.PlannedVisitsActivity;

/**
 * Closes the visit sheet and opens navigation to the unit's coordinates.
 */
public final class RouteClickListener implements View.OnClickListener {

    public final PlannedVisitsActivity plannedVisitsActivity;
    public final Dialog dialog;
    public final String latitude;
    public final String longitude;

    public RouteClickListener(PlannedVisitsActivity plannedVisitsActivity, Dialog dialog, String latitude, String longitude) {
        this.plannedVisitsActivity = plannedVisitsActivity;
        this.dialog = dialog;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes before the navigation app opens, so it is gone when the user returns.
        dialog.dismiss();
        // The coordinates are joined as given. For example, "12.5" and "77.6" give
        // "google.navigation:q=12.5,77.6".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        plannedVisitsActivity.startActivity(intent);
    }
}
