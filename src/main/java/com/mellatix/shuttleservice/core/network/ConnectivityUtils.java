/*
 * Answers whether a network connection is up and which kind it is, using a Context held in one
 * static field. initialize must run before either query, because both read that field to look up
 * the ConnectivityManager; if it is unset they throw NullPointerException. Both queries treat a
 * missing active network and one that is not yet connected the same way.
 */
package com.mellatix.shuttleservice.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityUtils {
    private static final String TAG = "Connectivity";
    private static Context context;


    public static void initialize(Context context) {
        ConnectivityUtils.context = context;
    }


    public static boolean isInternetConnected() {
        boolean dataNetAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo dataNetworkInfo = cm.getActiveNetworkInfo();

        if ((dataNetworkInfo != null) && dataNetworkInfo.isConnected()) {
            Log.d(TAG, " internet connection available...");
            dataNetAvailable = true;
        } else {
            Log.d(TAG, "no internet connection");
        }

        return dataNetAvailable;
    }

    /**
     * @return the type of the active network, or -1 if there is no connection
     */
    public static int getInternetConnType() {
        // Stays -1 when nothing is connected. Otherwise it becomes the ConnectivityManager TYPE_
        // constant of the active network, such as TYPE_WIFI.
        int mType = -1;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo dataNetworkInfo = cm.getActiveNetworkInfo();

        if ((dataNetworkInfo != null) && dataNetworkInfo.isConnected()) {
            Log.d(TAG, " internet connection available...");
            mType = dataNetworkInfo.getType();
        } else {
            Log.d(TAG, "no internet connection");
        }

        return mType;
    }


}
