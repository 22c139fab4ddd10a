/*
 * Checks the push receiver declared in the manifest. A registration broadcast stores its id in
 * Constants.regID. A receive broadcast with a message posts one notification titled with that
 * message, and one with an empty message posts none. send addresses each intent to this app and
 * runs the main looper, so the receiver has run before the asserts.
 */
package com.mellatix.shuttleservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mellatix.shuttleservice.core.constants.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GcmBroadcastReceiverTest extends AppTestCase {

    /** Delivered as the system would, to the manifest's receiver. */
    @Test
    public void registrationIdIsKeptAndAMessageBecomesANotification() {
        Context context = RuntimeEnvironment.getApplication();
        // Cleared first, so the assert can pass only if the broadcast set it.
        Constants.regID = "";
        send(context, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
        assertEquals("reg-42", Constants.regID);

        // An empty message must post nothing; the count of one below checks this.
        send(context, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "")
                .putExtra("URL", "http://127.0.0.1/"));
        send(context, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your shuttle is late")
                .putExtra("URL", "http://127.0.0.1/"));
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your shuttle is late", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    private static void send(Context context, Intent intent) {
        // The package and category limit delivery to this app's receiver; idling the main looper
        // then runs the queued onReceive.
        context.sendBroadcast(intent.addCategory(context.getPackageName()).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
