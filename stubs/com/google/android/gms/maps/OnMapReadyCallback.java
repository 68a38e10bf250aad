// Stand-in for Google Maps (needs Google Play services and a renderer): called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
