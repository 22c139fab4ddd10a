// Stand-in for the UFO beacon SDK's OnFailureListener: a plain replacement that lets the app run.
package com.ufobeaconsdk.callback;

public interface OnFailureListener {

    void onFailure(int errorCode, String message);
}
