/*
 * Asks for fine location at runtime and reacts to the answer. grantedLocationPermission records
 * the activity and, on Android 6.0 and later, requests the permission when it is missing. The
 * result callback either repeats the request or turns on the map's my-location layer. The activity
 * is kept in a static field because the callback needs it to ask again.
 */
package com.zalrovia.masa.handlers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalrovia.masa.common.Map;

public class PermissionHandler implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Matched in onRequestPermissionsResult; results that carry any other request code are
     * ignored.
     */
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 200;

    private static Activity activity;

    public static void grantedLocationPermission(Activity context) {
        activity = context;

        // Below API 23, permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        ACCESS_FINE_LOCATION_REQUEST_CODE);
            }
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION_REQUEST_CODE:
                // An interrupted request has no results. A denial is asked again only while the
                // system still lets the user be asked, so "don't ask again" ends it.
                if (grantResults.length == 0)
                    break;
                // Only index 0 is checked because exactly one permission was requested.
                if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                        grantedLocationPermission(activity);
                } else {
                    // The map may not be ready yet; in that case Map.onMapReady checks the
                    // permission itself and enables the layer.
                    if (Map.getMap() != null) {
                        Map.getMap().setMyLocationEnabled(true);
                    }
                }
                break;
        }
    }

}
