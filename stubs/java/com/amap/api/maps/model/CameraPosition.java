// Stand-in for the AMap maps SDK: where the map looks, given by the point at its centre.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
