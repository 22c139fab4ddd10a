/*
 * Gathers app-wide settings and three helpers: an alert shown on the main thread, a blocking JSON
 * POST that turns any failure into an empty string, and string storage in one private preferences
 * file. Every value is fixed when the class loads, except regID and beaconID, which are mutable
 * statics shared by the whole process. getSession and setSession use the same file, so a key
 * written by one is read back by the other.
 */
package com.mellatix.shuttleservice.core.constants;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Constants {

    private static final String TAG = "Constants";

    /**
     * The backend's address, read once from the system property "shuttle.server"; HTTPS by default.
     */
    public static final String SERVER_URL = System.getProperty("shuttle.server", "https://203.0.113.10");

    // Google distance matrix; the caller appends the origins, destinations and key.
    public static final String API_GOOGLE_MAP_ETA = "https://maps.googleapis.com/maps/api/distancematrix/json?";

    // Longest side, in pixels, of an uploaded image.
    public static final int IMG_COMPRESSION_RATIO = 800;

    public static final long LOCATION_UPDATE_INTERVAL_TIME = 10 * 1000L;//10 seconds
    public static final float LOCATION_UPDATE_INTERVAL_DISTANCE = 10f;//10 metres

    // Payment gateway placeholders: no real account or key.
    public static final String PAYMENT_ACC_ID = "0";
    public static final String PAYMENT_SECRET_KEY = "test";
    public static final String PAYMENT_BILLING_NAME = "";
    public static final String PAYMENT_BILL_ADD = "";
    public static final String PAYMENT_BILL_CITY = "";
    public static final String PAYMENT_BILL_PIN_CODE = "";
    public static final String PAYMENT_BILL_STATE = "";
    public static final String PAYMENT_BILL_COUNTRY = "IND";
    public static final String PAYMENT_BILL_CONTACT_NO = "";

    /**
     * Every getSession and setSession call opens this one file, so all keys share one namespace,
     * and writing a key again overwrites its earlier value.
     */
    private static final String PREF_NAME = "shuttle_constants";

    /**
     * Both start empty and can be reassigned by any caller, so a reader sees "" until some code
     * sets them.
     */
    public static String regID = "";
    public static String beaconID = "";


    /**
     * Shows an alert with the message and an OK button, on the UI thread.
     */
    public static void showMessageDialog(final Context context, final String message) {
        // Posting to the main looper lets callers on worker threads, such as network callbacks,
        // show the dialog, because a dialog has to be built on a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }// showMessageDialog


    /**
     * Posts the entity's content as JSON and answers the body, or "" when the call fails.
     */
    public static String CallRestfullWS_POST(String url, String unused, StringEntity entity) {
        HttpURLConnection connection = null;
        try {
            // Run this off the main thread: Android throws there on network use, and the catch
            // below turns that into "".
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The header is always JSON, whatever content type the entity carries; only the
            // entity's bytes are written.
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();

            // For a status of 400 or above this throws, so an error reply lands in the catch and
            // returns "" instead of the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 only after the loop reaches end of stream (-1). 4096 is
            // just the chunk size, so a 10,000-byte reply is read in three passes.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "CallRestfullWS_POST: " + e.getMessage());
            // A failure and an empty body both return "", so a caller cannot tell them apart; the
            // cause is only logged.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }// CallRestfullWS_POST


    public static String getSession(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A key that was never written returns "".
        return pref.getString(key, "");
    }// getSession


    public static void setSession(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getSession right after this already sees the new value.
        pref.edit().putString(key, value).apply();
    }// setSession
}
