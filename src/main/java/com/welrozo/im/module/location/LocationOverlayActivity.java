/*
 * Shows nothing and finishes inside onCreate. It walks the enabled providers and puts the first
 * non-null last known location into the result as latitude and longitude doubles. If no provider
 * has one, no result is set, so the caller receives RESULT_CANCELED with no data.
 */
package com.welrozo.im.module.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Plain stand-in for the map screen (the location is the device's): returns the device's last
 * known position, or nothing when it has none.
 */
public class LocationOverlayActivity extends Activity {

    public static final String RESULT_LATITUDE = "latitude";
    public static final String RESULT_LONGITUDE = "longitude";

    /**
     * Only the lint warning is suppressed. getLastKnownLocation throws SecurityException when
     * location permission is not granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // true limits the loop to enabled providers, taken in the order the manager returns them.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_LATITUDE, location.getLatitude())
                        .putExtra(RESULT_LONGITUDE, location.getLongitude()));
                // The first provider with a fix wins, and later providers are not asked.
                break;
            }
        }
        finish();
    }
}
