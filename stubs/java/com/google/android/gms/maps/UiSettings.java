// Stand-in for Google Play services' maps UiSettings: a plain replacement that lets the app run; it
// keeps the switches set (no map is rendered).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled;
    private boolean mapToolbarEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
