package com.talrono.library.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityUtils {
    private static Context context = null;
    private static final String TAG = "Connectivity";

    /**
     * Method to Initialize ConnectivityUtils
     *
     * @param context context of activity or screen
     */
    public static void initialize(Context context) {
        ConnectivityUtils.context = context;
    }

    /**
     * Method to check internet connectivity for networks
     *
     * @return true if network connection is active, else false.
     */
    public static boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if network is not null and connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Log.d(TAG, " internet connection available...");
            return true;
        } else {
            Log.d(TAG, "no internet connection");
            return false;
        }
    }

    public static int getInternetConnType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if network is not null and connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Log.d(TAG, " internet connection available...");
            return activeNetwork.getType();
        } else {
            Log.d(TAG, "no internet connection");
            return -1;
        }
    }

}
