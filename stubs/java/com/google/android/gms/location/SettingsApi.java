// Stand-in for Google Play services' SettingsApi: a plain replacement that lets the app run; the
// location settings are taken as satisfied (SUCCESS), there being no settings dialog to show.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        return new PendingResult<>(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.SUCCESS)));
    }
}
