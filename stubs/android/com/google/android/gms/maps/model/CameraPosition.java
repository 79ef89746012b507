/* STAND-IN of play-services-maps (not served here): see SupportMapFragment. */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
