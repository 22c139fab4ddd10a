// Stand-in for Google Play services' PendingResult: a plain replacement that lets the app run; the
// answer is known at once and handed to the callback when it is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
