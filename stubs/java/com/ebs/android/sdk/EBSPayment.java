// Stand-in for the EBS payment SDK's EBSPayment: a plain replacement that lets the app run; billing is
// not rebuilt here, so init opens no payment page and the payment stays unpaid.
package com.ebs.android.sdk;

import android.content.Context;
import android.util.Log;

public final class EBSPayment {

    private static final String TAG = "EBSPayment";
    private static final EBSPayment INSTANCE = new EBSPayment();

    private EBSPayment() {
    }

    public static EBSPayment getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String accountId, String secretKey, Config.Mode mode,
                     Config.Encryption encryption, String hostName) {
        Log.i(TAG, "payment stand-in: no payment page is opened (" + mode + ", "
                + PaymentRequest.getInstance().getReferenceNo() + ")");
    }
}
