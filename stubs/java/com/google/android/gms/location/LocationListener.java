// Stand-in for Google Play services' location LocationListener: a plain replacement that lets the
// app run.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
