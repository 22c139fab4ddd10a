/*
 * Static helpers that parse a timestamp string and reformat it for display as a long date or a
 * 12-hour time, and that count whole days from now until an expiry timestamp. Each call builds new
 * SimpleDateFormat objects in the default locale and time zone, and only ParseException is caught.
 */
package com.mellatix.shuttleservice.core.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final String TAG = "TimeUtils";

    /**
     * Returns null when receivedDate doesn't match receivedDateFormat, because finalDate keeps its
     * initial value after the catch.
     */
    public static String getDate(String receivedDate, String receivedDateFormat) {
        DateFormat formatter;
        Date newDate;
        DateFormat newDateFormat;
        String finalDate = null;
        try {
            formatter = new SimpleDateFormat(receivedDateFormat);
            newDate = formatter.parse(receivedDate);
            // Prints the full weekday and month names and a two-digit day, with no space between
            // the comma and the year.
            newDateFormat = new SimpleDateFormat("EEEE, MMMM dd,yyyy");

            finalDate = newDateFormat.format(newDate);
            Log.i(TAG, "finalDate: "+finalDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalDate;
    }

    public static String getTime(String receivedDate, String receivedDateFormat) {
        DateFormat formatter;
        Date newDate;
        DateFormat newDateFormat;
        String finalTime = null;
        try {
            formatter = new SimpleDateFormat(receivedDateFormat);
            newDate = formatter.parse(receivedDate);
            // hh gives an hour from 01 to 12 and aa gives the AM/PM marker, so a parsed 13:05
            // prints as 01:05 PM.
            newDateFormat = new SimpleDateFormat("hh:mm aa");

            finalTime = newDateFormat.format(newDate);
            Log.i(TAG, "finalTime: "+finalTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return finalTime;
    }

    public static String daysLeft(String expire_date) {
        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        try {
            Date date = format.parse(expire_date);
            // If parsing fails, calendar keeps the current time, so end is close to start and the
            // result is "0".
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long start = System.currentTimeMillis();
        long end = calendar.getTimeInMillis();

        long diff = end - start;
        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        // Integer division truncates toward zero: 36 hours ahead (129,600,000 ms) gives 1, and 36
        // hours past gives -1.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        System.out.println("In days: " + diffDays + " days.");

        return String.valueOf(diffDays);
    }

}
