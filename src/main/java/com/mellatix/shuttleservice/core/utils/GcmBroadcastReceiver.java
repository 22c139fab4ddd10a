/*
 * Handles push broadcasts. A registration broadcast supplies the registration id kept in
 * Constants.regID, and any other broadcast with a non-empty "message" extra becomes a notification
 * that opens the "URL" extra when tapped. Every failure is caught and dropped, so a malformed
 * broadcast simply shows nothing.
 */
package com.mellatix.shuttleservice.core.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.mellatix.shuttleservice.R;
import com.mellatix.shuttleservice.core.constants.Constants;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String id="";
        try
        {
            if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
            {
                try
                {
                    // The first id received is kept; later registration broadcasts are ignored
                    // while Constants.regID is non-empty.
                    if(Constants.regID.equals(""))
                    {
                        id = intent.getExtras().getString("registration_id");
                        Constants.regID = id;
                    }

                }
                catch (Exception e1) { e1.getMessage();}
            }
            else
            {
                String pushText   = intent.getStringExtra("message");
                String pushURL 	  = intent.getStringExtra("URL");

                // A missing "message" extra gives null, which throws here; the outer catch
                // swallows the exception, so no notification is shown.
                if(!pushText.equals(""))
                {
                    showNotification(context,pushText,pushURL);
                }
            }
        }
        catch (Exception e) { e.getMessage(); }
    }

    private void showNotification(Context context, String content, String url)
    {
        try
        {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(content);

            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent resultIntent = new Intent(Intent.ACTION_VIEW);
            resultIntent.setData(Uri.parse(url));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(resultPendingIntent);
            // A tag built from the current milliseconds, with a fixed id of 0, keeps each
            // notification separate, so a new push doesn't replace an earlier one.
            String tag = String.valueOf(System.currentTimeMillis());
            mNotificationManager.notify(tag, 0, mBuilder.build());
        }
        catch (Exception e) {}
    }

}
