// Stand-in for Google Play services' LocationServices: a plain replacement that lets the app run;
// the fused location API asks Android's LocationManager and the settings check answers SUCCESS.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
