// Stand-in for Google Play services' Status: a plain replacement that lets the app run; a status
// code and nothing to resolve.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The stand-in has no settings screen to open, so there is nothing to resolve. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution in the Play services stand-in");
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
