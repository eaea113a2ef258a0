// Replacement for the outside share SDK (not served): finds the device's position through the platform's LocationManager.
package com.baidu.cloudsdk.social.core;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationProvider {

    private static LocationProvider instance;

    private final Context context;
    private boolean requesting;

    private LocationProvider(Context context) {
        this.context = context;
    }

    public static synchronized LocationProvider getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new LocationProvider(application);
        }
        return instance;
    }

    /** True while a request waits for its first position. */
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Hands the last known position of an enabled provider to the listener at once; without one,
     * waits on the main thread for the best enabled provider's next position. The caller holds the
     * location permission. With no provider enabled nothing is reported.
     */
    public void requestLocation(final OnLocationListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                listener.onLocationUpdated(last);
                return;
            }
        }
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        requesting = true;
        manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                requesting = false;
                listener.onLocationUpdated(location);
            }
        }, Looper.getMainLooper());
    }
}
