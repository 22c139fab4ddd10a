// Stand-in for the UFO beacon SDK's OnScanSuccessListener: a plain replacement that lets the app run
// (with no beacon hardware here it is never called).
package com.ufobeaconsdk.callback;

import com.ufobeaconsdk.main.UFODevice;

public interface OnScanSuccessListener {

    void onSuccess(UFODevice device);
}
