// Stand-in for the AMap location SDK's client options: the mode picks Android's location providers, needAddress asks for a geocoded address.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mNeedAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        mLocationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }
}
