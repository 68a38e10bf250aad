/*
 * Wraps one Google Maps instance shared through a static field. Constructing Map finds the map
 * fragment in the main activity and asks for the map asynchronously. onMapReady stores the result
 * and turns on the my-location layer when a location permission is already held. The static
 * helpers then place the driver's marker and move the camera. Every static helper reads that
 * field, so none may run before onMapReady has set it, since it is null until then.
 */
package com.zalrovia.masa.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class Map implements OnMapReadyCallback {
    static GoogleMap map;
    public static boolean mapDefaultStyle = true;

    public Map() {
        // Requires MainActivity to have its layout, with the map fragment, already in place; the
        // cast assumes that fragment is a SupportMapFragment.
        SupportMapFragment mapFragment = (SupportMapFragment) MainActivity.getInstace().getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Either coarse or fine is enough here; if neither is held yet, PermissionHandler enables
        // the layer later once fine location is granted.
        if (ContextCompat.checkSelfPermission(MainActivity.getInstace(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(MainActivity.getInstace(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
    }

    public static GoogleMap getMap() {
        return map;
    }

    public static MarkerOptions createMarkerOptions(Location location) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
        // The location's bearing becomes the marker rotation, which changeCameraPosition later
        // reuses as the camera bearing.
        markerOptions.rotation(location.getBearing());
        return markerOptions;
    }

    public static Marker setCurrentLocationMarkerOnMap(Marker currentLocation, MarkerOptions markerOptions) {
        // Removing the old marker first keeps a single position marker on the map, so callers must
        // keep the returned marker and pass it back on the next call.
        if (currentLocation != null) {
            currentLocation.remove();
        }
        Marker marker = map.addMarker(markerOptions);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(markerOptions.getPosition()).zoom(17.0f).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        return marker;
    }

    public static void changeCameraPosition(MarkerOptions markerOptions) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(markerOptions.getPosition()).zoom(17.0f).bearing(markerOptions.getRotation()).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
