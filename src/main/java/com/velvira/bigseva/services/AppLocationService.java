/*
 * Keeps one stored Location that two paths fill. getLocation registers this object for updates
 * from the named provider and copies in that provider's last known fix, and onLocationChanged
 * overwrites the field whenever a provider reports. A caller gets null until a fix arrives by
 * either path, and after that the newest value seen, whichever provider supplied it.
 */
package com.velvira.bigseva.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Gives the device's last known position from one location provider, and keeps that provider
 * updating while the app runs.
 */
public class AppLocationService implements LocationListener {
    /**
     * Two minutes in milliseconds (1000 × 60 × 2 = 120000) and ten metres: the smallest interval
     * and distance between updates passed to requestLocationUpdates.
     */
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
    private static final float MIN_DISTANCE_FOR_UPDATE = 10;

    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    public AppLocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The provider's last known location, or null when the provider is off, the location
     * permission is not granted or no fix is known yet.
     */
    public Location getLocation(String provider) {
        // If any of the three checks fails, this returns null at once without touching the stored
        // field, so the listener is registered only after the provider is on and a fine or coarse
        // location permission is held.
        if (locationManager == null || !locationManager.isProviderEnabled(provider) || !hasPermission()) {
            return null;
        }
        try {
            // Updates are delivered on the main looper, so onLocationChanged writes the field on
            // the main thread. A null last-known fix below keeps whatever was stored before.
            locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this, Looper.getMainLooper());
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                location = lastKnown;
            }
        } catch (SecurityException e) {
            // The permission can be withdrawn between the check above and these calls; the error
            // is only printed, and the stored value is still returned.
            e.printStackTrace();
        }
        return location;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}
