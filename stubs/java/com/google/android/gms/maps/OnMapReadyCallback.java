// Stand-in for Google Play services' maps OnMapReadyCallback: a plain replacement that lets the app
// run.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
