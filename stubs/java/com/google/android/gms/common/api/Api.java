// Stand-in for Google Play services' Api: a plain replacement that lets the app run; it only names
// the API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
