/*
 * Collects facts about the device and the app from Build, Settings, TelephonyManager, the display,
 * and the default Locale and TimeZone. Each private getter reads its value fresh on every call;
 * getAllInfo turns them into a numbered text list and setDeviceInfoInRequest copies the same
 * values into a UserDeviceInfo, so adding a value means changing both. An instance holds only the
 * Context given to its constructor, which every Context-based getter uses. The static helpers need
 * no instance: one checks whether a service class is running, and the other formats the current
 * local time.
 */
package com.mellatix.shuttleservice.core.utils;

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

import com.mellatix.shuttleservice.core.pojo.UserDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    private static String TAG = "DeviceInfo";


    private Context context;

    public DeviceInfo(Context ctx){
        context = ctx;
    }

    private final String DEVICE_PLATFORM = "android";
    private String getDevicePlatform(){ return DEVICE_PLATFORM; }

    private String getDeviceModelName(){ return Build.MODEL;  }

    private String getDeviceVendorName(){	return Build.MANUFACTURER;  }

    private String getOSVersion(){   return Build.VERSION.RELEASE;  }

    private String getUDID(){
        // A null result is replaced by an empty string, so the request field is never null.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null) { udid = ""; }
        return udid;
    }

    private String getResolution(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the default display's metrics, giving width then height, e.g. "1080x1920" for a
        // portrait screen 1080 pixels wide; the order follows the current orientation.
        display.getMetrics(metrics);

        return metrics.widthPixels+"x"+metrics.heightPixels;
    }

    private String getCarrier(){
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    private String getCountry(){
        String countryCodeValue;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back from the network's country to the configured locale's country and then to
        // "Other", so the result is never blank; e.g. no network ISO code with an en_US locale
        // gives "US".
        countryCodeValue = tm.getNetworkCountryIso();
        if(countryCodeValue == null || countryCodeValue.trim().length() == 0 )
        {
            countryCodeValue =  context.getResources().getConfiguration().locale.getCountry();
            if(countryCodeValue == null || countryCodeValue.trim().length() == 0 )
            {
                countryCodeValue =  "Other";
            }
        }
        return countryCodeValue;
    }

    private String getLanguage(){
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    private String getLocaleCode(){
        Locale locale = Locale.getDefault();
        return "NA";
    }

    private String getTimeZone(){
        TimeZone timezone = TimeZone.getDefault();
        return timezone.getID();
    }

    public Integer appLibraryVersion(){
        int versionCode = 0;
        try {
            // Reads this app's own versionCode; a missing package is rethrown as an unchecked
            // exception rather than returning 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Log.i(TAG, "AppVersion: "+versionCode);
        }
        catch (PackageManager.NameNotFoundException e){
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionCode;
    }

    private String getDeviceType(){
        return isTablet() ? "tablet" : "phone";
    }

    private String getDeviceDateTime(){
        // Local time with the zone offset in digits, e.g. 14:05:09 at UTC+5:30 ends in "14:05:09
        // +0530".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
        return df.format(Calendar.getInstance().getTime());
    }

    public boolean isTablet() {
        // Masks out the size bits of screenLayout and counts both large and xlarge as tablet, so a
        // small or normal layout gives "phone".
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean getDeviceMoreThan5Inch(){

        boolean isLargeScreen = false;
        try
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Physical size is the pixel count over dots per inch on each axis: 1080x1920 at 480
            // dpi gives 2.25 by 4.0 inches and a diagonal of about 4.59, which is below 7.0, so
            // the result is false.
            float yInches= metrics.heightPixels/metrics.ydpi;
            float xInches= metrics.widthPixels/metrics.xdpi;
            double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

            Log.i(TAG, "diagonalInches: "+diagonalInches);

            if (diagonalInches>=7.0){
                isLargeScreen = true;
            }
        }
        catch (Exception e){}

        // Stays false when measuring throws, because the catch does nothing.
        return isLargeScreen;
    }

    private String getLatitude(){
        return "";
    }
    private String getLongitude(){
        return "";
    }

    private String getApplicationPackageName(){
        return context.getApplicationContext().getPackageName();
    }

    public  String getCountryCode(){
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public String getAllInfo(){
        String deviceAllInfo = "";
        // Each entry starts with a newline, so the text opens with an empty line and has no
        // trailing newline; appLibraryVersion's exception can escape from here.
        deviceAllInfo += "\n1) Platform:"+getDevicePlatform();
        deviceAllInfo += "\n2) getDeviceModelName:"+getDeviceModelName();
        deviceAllInfo += "\n3) getDeviceVendorName:"+getDeviceVendorName();
        deviceAllInfo += "\n4) getOSVersion:"+getOSVersion();
        deviceAllInfo += "\n5) getUDID:"+getUDID();
        deviceAllInfo += "\n6) getResolution:"+getResolution();
        deviceAllInfo += "\n7) getCarrier:"+getCarrier();
        deviceAllInfo += "\n8) getCountry:"+getCountry();
        deviceAllInfo += "\n9) getLanguage:"+getLanguage();
        deviceAllInfo += "\n10) getLocaleCode:"+getLocaleCode();
        deviceAllInfo += "\n11) getTimeZone:"+getTimeZone();
        deviceAllInfo += "\n12) setDeviceApplicationVersion:"+appLibraryVersion();
        deviceAllInfo += "\n13) getDeviceType:"+getDeviceType();
        deviceAllInfo += "\n14) getDeviceDateTime:"+getDeviceDateTime();
        deviceAllInfo += "\n15) getLatitude:"+getLatitude();
        deviceAllInfo += "\n16) getLongitude:"+getLongitude();
        return deviceAllInfo;
    }

    /**
     * Fills and returns the same object it was given; the country code it sets comes from
     * getCountry, with its network-first fallback, not from getCountryCode.
     */
    public UserDeviceInfo setDeviceInfoInRequest(UserDeviceInfo userDeviceInfo){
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
        // appLibraryVersion returns a boxed Integer so toString can be called on it directly.
        userDeviceInfo.setDeviceApplicationVersion(appLibraryVersion().toString());
        userDeviceInfo.setDeviceType(getDeviceType());
        userDeviceInfo.setDeviceRegistrationDate(getDeviceDateTime());
        userDeviceInfo.setDeviceLatitude(getLatitude());
        userDeviceInfo.setDeviceLongitude(getLongitude());
        userDeviceInfo.setProjectPackageName(getApplicationPackageName());
        return userDeviceInfo;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and a match compares the fully
        // qualified class name with each entry's component class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i(TAG, serviceClass.getName()+ " Service is running");
                return true;
            }
        }
        Log.i(TAG, serviceClass.getName()+ " Service is not running");
        return false;
    }

    public static String getDateTime() {
        // Local time without a zone, on a 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
