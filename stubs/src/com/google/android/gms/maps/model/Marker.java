/*
 * Stand-in for Google Play services' maps Marker: a marker kept in its map's list, with its
 * options and tag. Members may declare RemoteException, as the callers' try blocks expect.
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> markers;
    private Object tag;

    /** Made by the map stand-in's addMarker, which keeps it in markers. */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.options = options;
        this.markers = markers;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setTag(Object tag) throws RemoteException {
        this.tag = tag;
    }

    public Object getTag() throws RemoteException {
        return tag;
    }

    public void remove() throws RemoteException {
        markers.remove(this);
    }
}
