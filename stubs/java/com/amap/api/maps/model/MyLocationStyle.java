// Stand-in for the AMap maps SDK: how the map shows the user's own position. The stand-in map
// shows nothing, so the style holds nothing.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
