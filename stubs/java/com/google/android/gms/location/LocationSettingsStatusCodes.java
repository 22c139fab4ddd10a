// Stand-in for Google Play services' LocationSettingsStatusCodes: a plain replacement that lets the
// app run; the stand-in only ever answers SUCCESS.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 1;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 2;

    private LocationSettingsStatusCodes() {
    }
}
