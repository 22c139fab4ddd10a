/*
 * Reads device, locale, telephony and package details from Android system services and static
 * Build fields, each through its own private getter. getAllInfo joins them into a numbered text
 * report, and setDeviceInfoInRequest copies them into a UserDeviceInfo supplied by the caller. The
 * instance getters share the Context given to the constructor, while the two static helpers take
 * their own Context or none.
 */
package com.talrono.library.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.talrono.library.core.pojo.UserDeviceInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects device details and fills them into a {@link UserDeviceInfo}.
 */

public class DeviceInfo {
    /**
     * Log tag shared by the static and instance methods.
     */
    private static String TAG = "DeviceInfo";
    private final String DEVICE_PLATFORM = "android";

    /**
     * Used by the getters that reach system services, resources or package data; the getters built
     * on Build, Locale or TimeZone do not touch it.
     */
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    private String getDevicePlatform() {
        return DEVICE_PLATFORM;
    }//getDevicePlatform


    private String getDeviceModelName() {
        return Build.MODEL;
    }//getDeviceModelName


    private String getDeviceVendorName() {
        return Build.MANUFACTURER;
    }//getDeviceVendorName


    private String getOSVersion() {
        return Build.VERSION.RELEASE;
    }//getOSVersion


    private String getUDID() {
        // ANDROID_ID from secure settings; a null result becomes the empty string, so the report
        // and the request object never receive null here.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null) {
            udid = "";
        }
        return udid;
    }//getUDID


    private String getResolution() {
       /* Resolution will be in pixels and should be in the form: 320x480.
        The first number is the screen width. The second number is the screen height. */

        // Get resolution
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics.widthPixels + "x" + metrics.heightPixels;
    }


    private String getCarrier() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the name of the registered network operator as TelephonyManager reports it.
        return manager.getNetworkOperatorName();
    }//getCarrier


    private String getCountry() {
        // Network country first, then the configured locale, then "Other"
        String countryCodeValue;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        countryCodeValue = tm.getNetworkCountryIso();
        // trim() makes whitespace-only values count as empty. For example, a network ISO of "us"
        // is returned as is (lower case), while an empty one with a locale country of "DE" yields
        // "DE" (upper case).
        if (countryCodeValue == null || countryCodeValue.trim().length() == 0) {
            countryCodeValue = context.getResources().getConfiguration().locale.getCountry();

            if (countryCodeValue == null || countryCodeValue.trim().length() == 0) {
                countryCodeValue = "Other";
            }
        }
        return countryCodeValue;
    }//getCountry


    private String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }//getLanguage


    private String getLocaleCode() {
        Locale.getDefault(); // Returns locale set by os
        return "NA";
    }//getLocaleCode


    private String getTimeZone() {
        TimeZone timezone = TimeZone.getDefault();
        return timezone.getID();
    }//getTimeZone


    /**
     * Reads versionCode of the host app's own package. A NameNotFoundException is rethrown
     * unchecked, so getAllInfo and setDeviceInfoInRequest fail with it instead of reporting a
     * default.
     */
    public Integer appLibraryVersion() {
        int result;
        try {
            result = context.getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(), 0
                    )
                    .versionCode;

            Log.i(TAG, "AppVersion: " + result);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(
                    "Could not get package name: " + e
            );
        }

        return result;
    }//appLibraryVersion


    private String getDeviceType() {
        return isTablet() ? "tablet" : "phone";
    }//getDeviceType


    private String getDeviceDateTime() {
        // Local time followed by a numeric UTC offset such as "+0100". The formatter uses the
        // default locale and is rebuilt on each call.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
        return df.format(Calendar.getInstance().getTime());
    }//getDeviceDateTime


    private boolean isTablet() {
        // Keeps only the screen-size bits of screenLayout and treats LARGE and anything above it,
        // such as XLARGE, as a tablet; SMALL, NORMAL and UNDEFINED fall below and give "phone".
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }//isTablet


    private String getLatitude() {
        return "";
    }//getLatitude


    private String getLongitude() {
        return "";
    }//getLongitude


    private String getApplicationPackageName() {
        return context.getApplicationContext().getPackageName();
    }


    /**
     * Country from the default locale only, unlike getCountry, which prefers the network country
     * and falls back to "Other".
     */
    public String getCountryCode() {
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }//getCountryCode


    /**
     * Builds a report with one numbered "label:value" line per getter, each preceded by a newline.
     * It calls appLibraryVersion, so it can throw the same exception.
     */
    public String getAllInfo() {
        String deviceAllInfo = "";
        deviceAllInfo += "\n1) Platform:" + getDevicePlatform();

        deviceAllInfo += "\n2) getDeviceModelName:" + getDeviceModelName();

        deviceAllInfo += "\n3) getDeviceVendorName:" + getDeviceVendorName();

        deviceAllInfo += "\n4) getOSVersion:" + getOSVersion();

        deviceAllInfo += "\n5) getUDID:" + getUDID();

        deviceAllInfo += "\n6) getResolution:" + getResolution();

        deviceAllInfo += "\n7) getCarrier:" + getCarrier();

        deviceAllInfo += "\n8) getCountry:" + getCountry();

        deviceAllInfo += "\n9) getLanguage:" + getLanguage();

        deviceAllInfo += "\n10) getLocaleCode:" + getLocaleCode();

        deviceAllInfo += "\n11) getTimeZone:" + getTimeZone();

        deviceAllInfo += "\n12) setDeviceApplicationVersion:" + appLibraryVersion();

        deviceAllInfo += "\n13) getDeviceType:" + getDeviceType();

        deviceAllInfo += "\n14) getDeviceDateTime:" + getDeviceDateTime();

        deviceAllInfo += "\n15) getLatitude:" + getLatitude();

        deviceAllInfo += "\n16) getLongitude:" + getLongitude();

        return deviceAllInfo;
    }//getAllInfo


    /**
     * Fills the given object in place and returns that same instance, so it must not be null. The
     * country code field receives getCountry's network-first value, and the registration date is
     * the current device time.
     */
    public UserDeviceInfo setDeviceInfoInRequest(UserDeviceInfo userDeviceInfo) {
        userDeviceInfo.setDevicePlatform(getDevicePlatform());
        userDeviceInfo.setDeviceModelName(getDeviceModelName());
        userDeviceInfo.setDeviceVendorName(getDeviceVendorName());
        userDeviceInfo.setDeviceOsVersion(getOSVersion());
        userDeviceInfo.setDeviceUdid(getUDID());
        userDeviceInfo.setDeviceResolution(getResolution());
        userDeviceInfo.setDeviceCarrier(getCarrier());
        userDeviceInfo.setDeviceCountryCode(getCountry());
        userDeviceInfo.setDeviceLanguage(getLanguage());
        userDeviceInfo.setDeviceLocalCode(getLocaleCode());
        userDeviceInfo.setDeviceDefaultTimeZone(getTimeZone());
        userDeviceInfo.setDeviceApplicationVersion(appLibraryVersion().toString());
        userDeviceInfo.setDeviceType(getDeviceType());
        userDeviceInfo.setDeviceRegistrationDate(getDeviceDateTime());
        userDeviceInfo.setDeviceLatitude(getLatitude());
        userDeviceInfo.setDeviceLongitude(getLongitude());
        userDeviceInfo.setProjectPackageName(getApplicationPackageName());
        return userDeviceInfo;
    }//setDeviceInfoInRequest


    /**
     * Asks for up to Integer.MAX_VALUE entries so that every running service is listed. It then
     * compares fully qualified class names and stops at the first match; the result is logged
     * either way.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {

        boolean status = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i(TAG, serviceClass.getName() + " Service is running");
                status = true;
                break;
            }
        }

        if (status == false) {
            Log.i(TAG, serviceClass.getName() + " Service is not running");
        }
        return status;
    }//isServiceRunning


    public static String getDateTime() {
        // Local wall-clock time with no 'T' separator and no offset, unlike getDeviceDateTime,
        // formatted with the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }//getDateTime

}
