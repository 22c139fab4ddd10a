// Stand-in for Google Play services' maps Marker: a plain replacement that lets the app run; a
// marker kept in its map's list until removed (no map is rendered, so no info window is drawn).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final List<Marker> owner;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which passes the list of markers it keeps. */
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.owner = owner;
        owner.add(this);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
    }
}
