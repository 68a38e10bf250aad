/*
 * Receives GPS fixes through the LocationListener callbacks once the constructor has registered
 * it. Each fix is stored in a static field, moves the current-location marker when a map exists,
 * and is sent to FirebaseManager. showSettingDialog stands apart and only opens the system
 * location settings while GPS is off.
 */
package com.zalrovia.masa.handlers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.common.Map;
import com.google.android.gms.maps.model.Marker;

/**
 * Follows the GPS: each fix becomes the current location, the driver's marker on the map and the
 * tracking data in Firebase.
 */
public class LocationHandler implements LocationListener {
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Null until the first fix arrives; it is static, so all instances share it.
     */
    public static Location location;

    /**
     * Handed to Map with each fix and replaced by what Map returns, so each fix works from the
     * previous marker.
     */
    private Marker currentLocationMarker;

    @SuppressLint("MissingPermission")
    public LocationHandler(Map map) {
        MainActivity activity = MainActivity.getInstace();
        // Without fine location permission nothing is registered, and this listener never receives
        // fixes.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Asks for at most one update per 1000 ms, with no minimum distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    /**
     * Opens the location settings while GPS is off; the result comes back to the activity under
     * REQUEST_CHECK_SETTINGS.
     */
    public static void showSettingDialog(Activity activity) {
        if (!AppUtils.isGPSEnabled(activity))
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        // The stored location and the tracking update go ahead even before the map is ready; only
        // the marker waits for the map.
        if (Map.getMap() != null)
            currentLocationMarker = Map.setCurrentLocationMarkerOnMap(currentLocationMarker, Map.createMarkerOptions(newLocation));
        FirebaseManager.updateTracking(newLocation);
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
