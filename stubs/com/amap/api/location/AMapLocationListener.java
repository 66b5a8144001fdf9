// Stand-in for the AMap location SDK's listener: receives the position found by AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
