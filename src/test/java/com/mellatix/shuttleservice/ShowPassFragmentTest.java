/*
 * Checks the view-pass screen. With a current daily pass, the view button validates it on the
 * backend, shows its status with the validity animation and a notification, and records the trip
 * as taken. Passes not yet started or already expired are refused. Both tests open the screen
 * through open(), which stores the fragment's view in a field that the lookups read.
 */
package com.mellatix.shuttleservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.ShowPassFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowPassFragmentTest extends AppTestCase {

    private View screen;

    @Test
    public void viewPassValidatesTheRidersPassAndShowsItsStatus() throws Exception {
        String email = loggedInRider();
        String code = buyDailyPass(email);
        open();
        final TextView status = (TextView) screen.findViewById(R.id.tvStatus);
        // Waits until the single pass is listed and its trip ids, pickup / drop, are filled in.
        idleUntil("the pass", () -> ((Spinner) screen.findViewById(R.id.currentTicket)).getCount() == 1
                && ((TextView) screen.findViewById(R.id.tvTripID)).length() > 0);
        assertEquals("Cubbon Park Metro", ((TextView) screen.findViewById(R.id.pickupPoint)).getText().toString());
        assertEquals("T101 / T151", ((TextView) screen.findViewById(R.id.tvTripID)).getText().toString());
        // A daily pass is valid for today alone, so both ends of the validity are today's date in
        // the device locale's dd MMM yyyy form.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today + " - " + today, ((TextView) screen.findViewById(R.id.validity)).getText().toString());

        screen.findViewById(R.id.btnViewPass).performClick();
        idleUntil("the status", () -> status.getVisibility() == View.VISIBLE);
        String text = status.getText().toString();
        // Either trip can be the current one depending on the time of day, so the pattern accepts
        // both pickup and drop.
        assertTrue(text, text.matches("Status: Valid pass for the (pickup|drop) trip at .* on bus KA-01-F-1234"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llPassDetails).getVisibility());
        AnimationDrawable animation = (AnimationDrawable) screen.findViewById(R.id.ivValiditiIndicator).getBackground();
        // The validity indicator's background is a 19-frame animation.
        assertEquals(19, animation.getNumberOfFrames());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        // The notification with id 0 repeats the status without its "Status: " prefix.
        assertEquals(text.substring("Status: ".length()), notification.extras.getString(Notification.EXTRA_TEXT));
        boolean taken = false;
        for (JsonElement trip : call("getTripsByUser", params("user_email", email)).getAsJsonArray("Value")) {
            // taken becomes true once any trip is COMPLETED and belongs to this pass, its display
            // starting with the pass code; |= keeps it true for the rest of the loop.
            taken |= "COMPLETED".equals(trip.getAsJsonObject().get("status").getAsString())
                    && trip.getAsJsonObject().get("passdisplay").getAsString().startsWith(code);
        }
        assertTrue("the backend took the trip", taken);
    }

    /**
     * A pass starting tomorrow is refused; then the rider's day moves on (the zone from UTC-12 to
     * UTC+14, a day or two later) and today's pass is refused as expired.
     */
    @Test
    public void passesNotYetStartedOrExpiredAreRefused() throws Exception {
        // The default zone is shared by the whole JVM, so it is saved here and restored in the
        // finally block even if an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Both the bought pass and the tomorrow date below are dated in this zone.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            String email = loggedInRider();
            buyDailyPass(email);
            String tomorrow = new SimpleDateFormat("M/d/yyyy", Locale.US)
                    .format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
            assertTrue(call("issueTicket", params("username", email, "pointstart", "P03", "pointend", "P06",
                    "starttime", "T101", "endtime", "T151", "ticketmasterid", "1", "validity_start", tomorrow,
                    "status", "Ok", "transactionno", "")).get("Successful").getAsBoolean());
            open();
            final Spinner tickets = (Spinner) screen.findViewById(R.id.currentTicket);
            // The pass starting tomorrow is selected first, so opening the screen warns that it
            // has not started.
            idleUntil("not started", () -> dialogShows("Selected pass validity has not started."));
            assertEquals(2, tickets.getCount());
            screen.findViewById(R.id.btnViewPass).performClick();
            idleUntil("refusal", () -> dialogShows("This ticket is not valid for the current trip."));

            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // Index 1 is the daily pass bought first, which is now past its only day.
            tickets.setSelection(1);
            idleUntil("expired", () -> dialogShows("Selected pass has expired."));
            // Forgets the dialogs shown so far, so the wait below is met only by a new refusal and
            // not by the one from the first pass.
            ShadowDialog.reset();
            screen.findViewById(R.id.btnViewPass).performClick();
            idleUntil("refusal", () -> dialogShows("This ticket is not valid for the current trip."));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private ShowPassFragment open() {
        BaseFragmentActivity activity = openFragment(new ShowPassFragment());
        ShowPassFragment fragment = (ShowPassFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShowPassFragment.class.getName());
        screen = fragment.getView();
        return fragment;
    }

}
