// Stand-in for the AMap maps SDK: a camera move, made by CameraUpdateFactory: to the centre of a
// box of points.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLngBounds bounds) {
        this.target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }
}
