// Stand-in for the UFO beacon SDK's UFOBeaconManager: a plain replacement that lets the app run;
// there is no beacon hardware here, so a scan reports failure through the OnFailureListener.
package com.ufobeaconsdk.main;

import android.content.Context;

import com.ufobeaconsdk.callback.OnFailureListener;
import com.ufobeaconsdk.callback.OnScanSuccessListener;

public class UFOBeaconManager {

    public static final int ERROR_NO_HARDWARE = 1;

    public UFOBeaconManager(Context context) {
    }

    public void startScan(OnScanSuccessListener successListener, OnFailureListener failureListener) {
        failureListener.onFailure(ERROR_NO_HARDWARE, "No beacon hardware: nothing to scan");
    }
}
