// Stand-in for the Google Maps Android API: a pin on the map.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    public final BitmapDescriptor icon;
    private boolean visible = true;
    /** The info window the map's adapter made for this pin, once it is shown. */
    public View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        // Asks only getInfoWindow; the library falls back to getInfoContents, then a default
        // window.
        if (map.infoWindowAdapter != null)
            infoWindow = map.infoWindowAdapter.getInfoWindow(this);
    }
}
