/*
 * Stand-in for Google Play services' maps UiSettings: the settings are kept (nothing is drawn).
 * Setters may declare RemoteException, as the callers' try blocks expect.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class UiSettings {

    /**
     * No getters read these back, unlike Google Maps' UiSettings, which has one for each.
     */
    private boolean myLocationButtonEnabled;
    private boolean rotateGesturesEnabled;
    private boolean tiltGesturesEnabled;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) throws RemoteException {
        myLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) throws RemoteException {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) throws RemoteException {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) throws RemoteException {
        zoomControlsEnabled = enabled;
    }
}
