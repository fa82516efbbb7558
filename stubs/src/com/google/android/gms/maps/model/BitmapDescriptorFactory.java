/*
 * Stand-in for Google Play services' maps BitmapDescriptorFactory: the default marker icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
