/*
 * Stand-in for Google Play services' CameraUpdateFactory. newLatLngBounds may declare
 * RemoteException, as its caller's try block expects.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * The padding is ignored here, while Google Maps keeps it around the bounds.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) throws RemoteException {
        return new CameraUpdate(bounds);
    }
}
