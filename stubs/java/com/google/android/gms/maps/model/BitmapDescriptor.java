// Stand-in for Google Play services' maps BitmapDescriptor: a plain replacement that lets the app
// run; it only records which icon a marker asked for (no map is rendered).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
