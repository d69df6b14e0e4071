// Stand-in for the AMap maps SDK: makes marker images (see BitmapDescriptor).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
