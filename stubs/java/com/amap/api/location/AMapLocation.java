// Stand-in for the AMap location SDK: one position fix. Error code 0 means a good fix, and the
// stand-in's fixes are always good.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return 0;
    }
}
