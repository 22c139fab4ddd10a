// Stand-in for Google Play services' ConnectionResult: a plain replacement that lets the app run;
// here the services are always present, so the only result the app meets is SUCCESS.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
