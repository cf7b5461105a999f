/*
 * Checks whether location can be obtained at all, using the context held by the SDK manager.
 */
package com.priberio.decode.utils;

import android.content.Context;
import android.location.LocationManager;

import com.priberio.decode.authorization.SDKManager;

/**
 * 定位工具
 */
public class LocationUtil {

    /**
     * 系统定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isLocationAvailable() {
        Context context = SDKManager.getInstance().getContext();
        // Without a context there is no system service to ask, so the answer is false.
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either provider is enough: GPS off with network location on still returns true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
