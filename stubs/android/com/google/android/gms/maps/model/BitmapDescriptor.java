// Stand-in for the Google Maps Android API: a marker icon, by resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Public here; the library's descriptor is opaque.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
