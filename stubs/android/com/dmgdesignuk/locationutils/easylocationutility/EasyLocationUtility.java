// Stand-in for the EasyLocationUtility library: only the members this app calls, built on the
// platform android.location.LocationManager (no Google Play services).
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

/** Checks location permission and settings, and streams location fixes to a callback. */
public class EasyLocationUtility {

    private static final String TAG = "EasyLocationUtility";
    private static final long MIN_TIME_MS = 1000L;
    private static final float MIN_DISTANCE_M = 0f;

    private final Activity activity;
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
    }

    /** True when ACCESS_FINE_LOCATION is granted. */
    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When neither the GPS nor the network provider is enabled, opens the system location
     * settings screen for a result with {@code requestCode}; otherwise does nothing.
     */
    public void checkDeviceSettings(int requestCode) {
        LocationManager manager = locationManager();
        boolean enabled = manager != null
                && (isEnabled(manager, LocationManager.GPS_PROVIDER)
                || isEnabled(manager, LocationManager.NETWORK_PROVIDER));
        if (!enabled) {
            try {
                activity.startActivityForResult(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No location settings screen on this device", e);
            }
        }
    }

    /**
     * Starts updates from the best enabled provider (GPS, then network, then passive) and hands
     * each fix to {@code callback} on the main thread. Any earlier updates are stopped first.
     */
    public void getCurrentLocationUpdates(LocationRequestCallback callback) {
        stopLocationUpdates();
        LocationManager manager = locationManager();
        String provider = manager == null ? null : bestEnabledProvider(manager);
        if (provider == null) {
            callback.onFailedRequest("No location provider is enabled on this device");
            return;
        }
        LocationListener newListener = callback::onLocationResult;
        try {
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, newListener,
                    Looper.getMainLooper());
            listener = newListener;
        } catch (SecurityException e) {
            callback.onFailedRequest("Location permission is not granted: " + e.getMessage());
        }
    }

    /** Stops the updates started by getCurrentLocationUpdates, if any. */
    public void stopLocationUpdates() {
        LocationManager manager = locationManager();
        if (listener != null && manager != null) {
            manager.removeUpdates(listener);
        }
        listener = null;
    }

    private LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String bestEnabledProvider(LocationManager manager) {
        String[] order = {
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
        };
        for (String provider : order) {
            if (isEnabled(manager, provider)) {
                return provider;
            }
        }
        return null;
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
