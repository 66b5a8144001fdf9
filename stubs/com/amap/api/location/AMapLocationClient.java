// Stand-in for the AMap location SDK's client: hands on to Android's LocationManager (last known position, else one update) and reports it once to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private Context mContext;
    private LocationManager mLocationManager;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private LocationListener mUpdateListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    /**
     * Each call looks up one position and reports it once, while AMap's client by default keeps
     * reporting at its interval until stopLocation. The location mode here only chooses between
     * Android's GPS and network providers.
     */
    public void startLocation() {
        List<String> providers = new ArrayList<>();
        if (mOption.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location last = null;
            for (String provider : providers) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                report(last);
                return;
            }
            for (String provider : providers) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mUpdateListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            mUpdateListener = null;
                            report(location);
                        }
                    };
                    mLocationManager.requestSingleUpdate(provider, mUpdateListener, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Without a fix or without location permission, the listener still gets an AMapLocation
        // with an empty provider and zero coordinates. AMap's SDK instead reports such a failure
        // through the location's error code.
        report(null);
    }

    public void stopLocation() {
        if (mUpdateListener != null) {
            mLocationManager.removeUpdates(mUpdateListener);
            mUpdateListener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void report(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation aMapLocation = location != null ? new AMapLocation(location) : new AMapLocation("");
                // The address comes from Android's Geocoder rather than AMap's own service, so it
                // stays empty where the device has no geocoder backend or the lookup fails.
                if (location != null && mOption.isNeedAddress() && Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                sb.append(address.getAddressLine(i));
                            }
                            aMapLocation.setAddress(sb.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLocationChanged(aMapLocation);
                        }
                    }
                });
            }
        }).start();
    }
}
