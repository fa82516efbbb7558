package app.callbacks;

import android.location.Location;

import com.google.android.gms.maps.SupportMapFragment;
import com.talvonix.eye.PlannedVisitsActivity;
import com.talvonix.eye.R;

/**
 * Stores the received location, registers the activity with the map fragment, then loads the
 * planned visits.
 */
public final class PlannedVisitsLocationListener implements d7.f_2 {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedVisitsLocationListener(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void e(Object obj) {
        Location location = (Location) obj;

        // The location is stored as received, without a null check.
        plannedVisitsActivity.lastLocation = location;

        System.out.println("// Reached here");
        // The cast assumes R.id.map holds a SupportMapFragment. If nothing is found there, the
        // call below gets a null reference.
        SupportMapFragment supportMapFragment =
                (SupportMapFragment) plannedVisitsActivity.q().H(R.id.map);
        supportMapFragment.l0(plannedVisitsActivity);

        PlannedVisitsActivity.loadPlannedVisits(plannedVisitsActivity);
    }
}
