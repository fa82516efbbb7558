/*
 * Receives the device location for the planned visits screen. It stores the location on the
 * activity, asks the map fragment for its map with the activity as the ready callback, and then
 * starts loading the planned visits.
 */
package app.callbacks;

import android.location.Location;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.talvonix.eye.PlannedVisitsActivity;
import com.talvonix.eye.R;

public final class PlannedVisitsLocationListener implements OnSuccessListener<Location> {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsLocationListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onSuccess(Location location) {
        // The location is stored before the map is requested and before the visits load, so both
        // steps find it already set.
        plannedVisitsActivity.lastLocation = location;

        System.out.println("// Reached here");
        SupportMapFragment supportMapFragment =
                (SupportMapFragment) plannedVisitsActivity.getSupportFragmentManager().findFragmentById(R.id.map);
        // A SupportMapFragment with the id map must be in the activity's layout. Otherwise
        // findFragmentById returns null and this call throws NullPointerException.
        supportMapFragment.getMapAsync(plannedVisitsActivity);

        PlannedVisitsActivity.loadPlannedVisits(plannedVisitsActivity);
    }
}
