// Stand-in for the Google Maps Android API: makes marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    /**
     * Needs no map initialization, unlike the library.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
