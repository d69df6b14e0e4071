// Stand-in for the AMap maps SDK: a marker image. The stand-in map draws nothing, so it holds
// nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
