// Stand-in for the AMap location SDK: the settings of a location client. The stand-in client
// reads none of them: it gives one fix per startLocation, which is what every caller asks for
// with setOnceLocation(true).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }
}
