// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served by any registry).
// It hands the work on to Android's LocationManager: start() asks for one fix and gives it, with
// its address when the option asks for one (Android's Geocoder), to every registered listener on
// the main thread, until stop(). Without the privacy agreement it does nothing, as the SDK does.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each start() makes at most one LocationManager request: GPS if enabled, else the network
 * provider. A missing permission or a SecurityException is reported as code 167, and the lack of
 * any enabled provider as code 62, each as a BDLocation posted to the main handler. The volatile
 * started flag, set by start() and cleared by stop(), is checked only when a posted result runs,
 * so anything queued before stop() is dropped. The privacy switch is static, so it covers every
 * client at once.
 */
public class LocationClient {

    private static final String TAG = "LocationClient";

    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager locationManager;
    private LocationListener request;
    private volatile boolean started;

    public static void setAgreePrivacy(boolean agreed) {
        privacyAgreed = agreed;
    }

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!privacyAgreed) {
            Log.w(TAG, "privacy not agreed, location stays off");
            return;
        }
        started = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(new BDLocation(BDLocation.TypeServerError));
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        try {
            request = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onFix(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestSingleUpdate(provider, request, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeServerError));
        }
    }

    /** Stops locating: a pending fix is dropped and nothing more reaches the listeners. */
    public void stop() {
        started = false;
        if (locationManager != null && request != null) {
            locationManager.removeUpdates(request);
        }
        request = null;
    }

    private void onFix(Location location) {
        final BDLocation fix = new BDLocation(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        fix.radius = location.getAccuracy();
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            deliver(fix);
            return;
        }
        // The Geocoder may go to the network, so the address is looked up off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(fix.latitude, fix.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        fix.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                        fix.city = address.getLocality();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "no address for the fix", e);
                }
                deliver(fix);
            }
        }, TAG).start();
    }

    private void deliver(final BDLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
