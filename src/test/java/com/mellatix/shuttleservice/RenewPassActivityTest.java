/*
 * Drives the pass-renewal screen end to end against the test backend. A rider with a daily pass
 * opens the screen, picks a start day, checks seats, applies referee and referrer codes, and
 * books. The booking goes to the payment gateway, which answers unpaid, so the request is stored.
 * A second launch of the screen, carrying the gateway's return for that stored reference, issues
 * the renewal. The test then reads the renewed pass back from the backend and checks each value
 * the screen sent.
 */
package com.mellatix.shuttleservice;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.mellatix.shuttleservice.PurchasePassActivityTest.gatewayReturn;
import static com.mellatix.shuttleservice.PurchasePassActivityTest.open;
import static com.mellatix.shuttleservice.PurchasePassActivityTest.pickDate;
import static com.mellatix.shuttleservice.PurchasePassActivityTest.rows;
import static com.mellatix.shuttleservice.PurchasePassActivityTest.spinner;
import static com.mellatix.shuttleservice.PurchasePassActivityTest.storedRef;
import static com.mellatix.shuttleservice.PurchasePassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RenewPassActivityTest extends AppTestCase {

    @Test
    public void renewalWaitsAtTheUnpaidGatewayAndIsIssuedOnItsReturn() throws Exception {
        String email = loggedInRider();
        String code = buyDailyPass(email);
        // Waits until both the ticket types and the current pass's validity have loaded, since the
        // date check below reads the validity text.
        RenewPassActivity activity = open(RenewPassActivity.class,
                a -> spinner(a, R.id.ticketType).getCount() > 0 && text(a, R.id.validity).length() > 0);
        // The only pass the rider holds is preselected, shown as its code followed by its type.
        assertEquals(code + " - Daily pass", ((ResponseSample) spinner(activity, R.id.currentTicket).getSelectedItem()).getDisplay());
        assertEquals("Cubbon Park Metro", text(activity, R.id.pickupPoint));
        assertEquals("Whitefield ITPL", text(activity, R.id.dropPoint));
        // The screen offers exactly as many renewal ticket types as the backend lists.
        assertEquals(call("getrenewTicketmaster", params()).getAsJsonArray("Value").size(), spinner(activity, R.id.ticketType).getCount());

        // The renewal can't start on the old pass's last day, only after it.
        String lastDay = text(activity, R.id.validity).split(" - ")[1];
        // The validity reads as "first - last", so the last day is parsed back in the same dd MMM
        // yyyy form and picked as the trip date.
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(lastDay));
        pickDate(activity, day, tripDate(day));
        activity.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("refusal", () -> dialogShows("Ticket will be available after " + lastDay));
        // One day later is the first day a renewal may start, so the seat check now succeeds at a
        // price of 60.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(activity, day, tripDate(day));
        activity.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("seats", () -> text(activity, R.id.noOfSeats).matches("Seats available: \\d+, Price: Rs. 60"));
        ((EditText) activity.findViewById(R.id.refereeCode)).setText("REF-RAVI");
        activity.findViewById(R.id.btnApplyRefreeCode).performClick();
        // In this run each accepted code takes 3.00 off the price of 60: the referee code gives
        // 57.00, then each referrer code takes 3.00 more, giving 54.00 and 51.00.
        idleUntil("referee code", () -> "57.00".equals(text(activity, R.id.totalAmount)));
        // a new seat check starts from the price again, with the codes to apply again
        activity.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("seats again", () -> "60.00".equals(text(activity, R.id.totalAmount)));
        // The repeated seat check also re-enables the referee button, so the same code can be sent
        // again.
        assertTrue(activity.findViewById(R.id.btnApplyRefreeCode).isEnabled());
        activity.findViewById(R.id.btnApplyRefreeCode).performClick();
        idleUntil("referee code again", () -> "57.00".equals(text(activity, R.id.totalAmount)));
        ((EditText) activity.findViewById(R.id.referrerCode)).setText("REF-RAVI");
        activity.findViewById(R.id.btnApplyReferrerCode).performClick();
        idleUntil("first referrer code", () -> "54.00".equals(text(activity, R.id.totalAmount)));
        ((EditText) activity.findViewById(R.id.referrerCode)).setText("REF-ASHA");
        activity.findViewById(R.id.btnApplyReferrerCode).performClick();
        idleUntil("second referrer code", () -> "51.00".equals(text(activity, R.id.totalAmount)));
        // Referrer codes stack: both stay listed, one per line, in the order they were applied.
        assertEquals("REF-RAVI\nREF-ASHA", text(activity, R.id.appliedCodes));

        // Booking hands over to the payment gateway, which answers unpaid: the request is kept, nothing issued.
        activity.findViewById(R.id.btnBookSeat).performClick();
        PurchasePassActivityTest.settle();
        // The unpaid answer leaves one stored request and issues nothing, so the rider still has
        // just the one pass.
        assertEquals(1, rows());
        assertEquals(1, call("gettickets", params("username", email)).getAsJsonArray("Value").size());

        // The stored request's reference is what the gateway hands back on its return.
        String ref = storedRef();
        Robolectric.buildActivity(RenewPassActivity.class, gatewayReturn(RenewPassActivity.class, ref)).setup();
        // Success clears the stored request and shows the renewal dialog.
        idleUntil("renewal", () -> rows() == 0 && dialogShows("Pass Renewed!!"));
        JsonArray passes = call("GetAllReschedule", params("username", email)).getAsJsonArray("Value");
        assertEquals(2, passes.size());
        // The renewed pass comes first in the rider's list, ahead of the daily pass.
        JsonObject renewed = passes.get(0).getAsJsonObject();
        assertTrue(dialogShows("You have successfully Renew ticket and your ticket is #" + renewed.get("ticketcode").getAsString()));
        // It starts on the picked day, at midnight, in the backend's date form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(day.getTime()),
                renewed.get("validity_start").getAsString());
        assertEquals("Cubbon Park Metro", renewed.get("pickuppoint").getAsString());
        assertEquals(51, renewed.get("finalrate").getAsDouble(), 0);
        assertEquals("REF-RAVI", renewed.get("refercode").getAsString());
        // The referrer codes are stored joined by commas, in the order applied.
        assertEquals("REF-RAVI,REF-ASHA", renewed.get("tickettrans_misc2").getAsString());
        // The transaction number is the gateway reference with a TX- prefix.
        assertEquals("TX-" + ref, renewed.get("transactionno").getAsString());
    }

    /** The renewal screen's trip date (M/d/yyyy, as the backend reads it). */
    private static String tripDate(Calendar day) {
        // Calendar months count from 0, hence the +1: day 5 of the third month gives 3/5 followed
        // by the year, with no zero padding.
        return (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH) + "/" + day.get(Calendar.YEAR);
    }
}
