// Stand-in for the AMap location SDK: the device's position. Each startLocation reports one fix,
// on the main thread, to the listener set: latitude and longitude from the Java system
// properties wbus.lat and wbus.lng (default 30.5928, 114.3055).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                AMapLocation location = new AMapLocation("stand-in");
                location.setLatitude(Double.parseDouble(System.getProperty("wbus.lat", "30.5928")));
                location.setLongitude(Double.parseDouble(System.getProperty("wbus.lng", "114.3055")));
                listener.onLocationChanged(location);
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
