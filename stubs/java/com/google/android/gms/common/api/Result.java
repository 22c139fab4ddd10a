// Stand-in for Google Play services' Result: a plain replacement that lets the app run; an answer
// that carries a Status.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
