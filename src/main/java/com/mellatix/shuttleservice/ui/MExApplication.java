/*
 * Sets up process-wide helpers when the application starts: the database helper first, then the
 * session manager and the connectivity utility, each given the application context.
 */
package com.mellatix.shuttleservice.ui;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.mellatix.shuttleservice.core.database.DatabaseHelper;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.talrono.library.core.network.ConnectivityUtils;

public class MExApplication extends Application {

    private static final String TAG = "MExApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");

        // Initialize DatabaseHelper
        DatabaseHelper.init(getApplicationContext());
        DatabaseHelper.getInstance();
        SessionManager.getInstance().initSessionManager(getApplicationContext());
        ConnectivityUtils.initialize(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }
}
