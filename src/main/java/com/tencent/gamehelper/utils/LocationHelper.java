/*
 * Answers a listener once and synchronously. It goes through the enabled providers in the order
 * LocationManager lists them and reports the first last-known fix, or failure when none has one.
 * No updates are requested, so the fix may be old.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Finds where the device is, from the last fix that the location providers know.
 */
public class LocationHelper {
    private final Context context;

    public interface LocationListener {
        void onLocationChanged(double latitude, double longitude);

        void onLocationFailed();
    }

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void start(LocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    listener.onLocationChanged(location.getLatitude(), location.getLongitude());
                    return;
                }
            }
        } catch (SecurityException e) {
            // no permission: no location
        }
        // Reached when no provider has a fix or permission is missing, so each start makes exactly
        // one callback.
        listener.onLocationFailed();
    }
}
