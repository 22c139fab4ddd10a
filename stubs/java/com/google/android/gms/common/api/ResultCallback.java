// Stand-in for Google Play services' ResultCallback: a plain replacement that lets the app run.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
