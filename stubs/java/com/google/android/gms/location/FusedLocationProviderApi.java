// Stand-in for Google Play services' fused location provider: a plain replacement that lets the app
// run; it asks Android's own LocationManager (last known location, updates from an enabled provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission gives null in this stub, unlike Play services, which
            // throws SecurityException.
            return null;
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        LocationManager manager = manager(client);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // With neither GPS nor network enabled, this stub registers nothing, so no updates ever
        // arrive, unlike Play services, which keeps the request.
        if (!manager.isProviderEnabled(provider)) {
            return;
        }
        removeLocationUpdates(client, listener);
        android.location.LocationListener androidListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        try {
            // Priority and fastestInterval are ignored; only interval and smallestDisplacement
            // reach the chosen provider.
            manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement,
                    androidListener, Looper.getMainLooper());
            listeners.put(listener, androidListener);
        } catch (SecurityException e) {
            // no location permission: no updates
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            manager(client).removeUpdates(androidListener);
        }
    }
}
