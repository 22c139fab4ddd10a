/*
 * Exercises the reschedule screen, hosted in a fragment activity, for riders with and without a
 * current pass. Each test opens the screen through open(), which keeps the host and the fragment's
 * view in fields that text() then reads, and waits for the asynchronous loads before clicking. The
 * flows check that a reschedule needs a seat check for the chosen trip type first. They also check
 * that a completed reschedule changes only the chosen trip's time on the backend.
 */
package com.mellatix.shuttleservice;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.RescheduleMyTripFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class RescheduleMyTripFragmentTest extends AppTestCase {

    /**
     * Both fields are set by open(); each test opens the screen before reading either.
     */
    private BaseFragmentActivity activity;
    private View screen;

    @Test
    public void reschedulesThePickupTripAfterTheSeatCheck() throws Exception {
        String email = loggedInRider();
        String code = buyDailyPass(email);
        open();
        Spinner times = (Spinner) screen.findViewById(R.id.busTiming);
        idleUntil("pickup times", () -> times.getCount() > 0);
        assertEquals("Cubbon Park Metro", text(R.id.pickupPoint));
        assertEquals("Whitefield ITPL", text(R.id.dropPoint));
        assertEquals(1, times.getCount());
        // T102 is the single pickup time offered, and it stays selected.
        assertEquals("T102", ((ResponseSample) times.getSelectedItem()).getValue());

        screen.findViewById(R.id.btnCheckTicket).performClick();
        // A reschedule costs nothing, so the seat check reports at least one seat at a price of
        // Rs. 0.
        idleUntil("seats", () -> text(R.id.noOfSeats).matches("Seats available: [1-9]\\d*, Price: Rs\\. 0"));
        screen.findViewById(R.id.btnReschedule).performClick();
        idleUntil("rescheduled", () -> shows(activity, "Your pickup trip is rescheduled to 08:30 AM"));
        // Only the pickup side changes: startcode becomes T102, while the drop stays T151.
        JsonObject pass = call("GetAllReschedule", params("username", email)).getAsJsonArray("Value")
                .get(0).getAsJsonObject();
        assertEquals(code, pass.get("ticketcode").getAsString());
        assertEquals("T102", pass.get("startcode").getAsString());
        assertEquals("T151", pass.get("endcode").getAsString());
    }

    @Test
    public void listsTodaysPassesAndDropTimesAndWantsTheSeatCheckFirst() throws Exception {
        String email = loggedInRider();
        String code = buyDailyPass(email);
        // Now plus 86,400,000 ms, in the M/d/yyyy form the backend takes, gives a second pass that
        // starts tomorrow.
        String tomorrow = new SimpleDateFormat("M/d/yyyy", Locale.US)
                .format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        call("issueTicket", params("username", email, "pointstart", "P03", "pointend", "P06", "starttime", "T101",
                "endtime", "T151", "ticketmasterid", "1", "validity_start", tomorrow, "status", "Ok"));
        open();
        Spinner tickets = (Spinner) screen.findViewById(R.id.currentTicket);
        Spinner times = (Spinner) screen.findViewById(R.id.busTiming);
        idleUntil("pickup times", () -> times.getCount() > 0);
        // Only today's pass is listed; tomorrow's is left out.
        assertEquals(1, tickets.getCount());
        assertEquals(code, ((ResponseSample) tickets.getSelectedItem()).getDisplay());
        screen.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("seats", () -> text(R.id.noOfSeats).matches("Seats available: [1-9]\\d*, Price: Rs\\. 0"));

        // the seat check was for the pickup time: it has to be made again for the drop time
        ((Spinner) screen.findViewById(R.id.tripType)).setSelection(1);
        // Index 1 of the trip type spinner switches the times to drop times, of which T152 is the
        // only one.
        idleUntil("drop times", () -> "T152".equals(((ResponseSample) times.getSelectedItem()).getValue()));
        assertEquals(1, times.getCount());
        screen.findViewById(R.id.btnReschedule).performClick();
        idleUntil("refusal", () -> dialogShows("Kindly check Seat Availability first."));
        // The refused reschedule left the drop at T151.
        assertEquals("T151", call("GetAllReschedule", params("username", email)).getAsJsonArray("Value")
                .get(0).getAsJsonObject().get("endcode").getAsString());
    }

    @Test
    public void seatCheckWithoutBusTimesIsRefused() throws Exception {
        loggedInRider();
        open();
        // With no pass the screen says so, and the seat check that follows finds no bus times.
        idleUntil("no pass", () -> dialogShows("No active pass available."));
        screen.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("refusal", () -> shows(activity, "Unable to find bus timings"));
    }

    private void open() {
        // The fragment is looked up by the tag of its class name.
        activity = openFragment(new RescheduleMyTripFragment());
        screen = activity.getSupportFragmentManager()
                .findFragmentByTag(RescheduleMyTripFragment.class.getName()).getView();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

}
