// Stand-in for the AMap location SDK's AMapLocation: an Android Location with the address found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String mAddress = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
