/*
 * Exercises the pass purchase screen end to end against the backend and holds screen helpers that
 * RenewPassActivityTest also uses. A purchase opens the screen, waits for its lists, picks
 * tomorrow, checks seats and books. A promo code bringing the total to zero issues the pass at
 * once. Without one, the request is stored in PaymentJsonDAO's table and the gateway is refused;
 * reopening the screen with a gateway return intent for that reference issues the pass and removes
 * the row. open and settle track in-flight Volley requests through a listener on the shared queue,
 * so waits end only once the screen stops asking.
 */
package com.mellatix.shuttleservice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mellatix.shuttleservice.core.database.DatabaseHelper;
import com.mellatix.shuttleservice.core.database.dao.PaymentJsonDAO;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.ui.activity.PurchasePassActivity;
import com.talrono.library.core.volley.MyVolley;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PurchasePassActivityTest extends AppTestCase {

    /**
     * Matches the whole seat line and captures the count; the price part is fixed text, so any
     * other fare would keep the waits from ever matching.
     */
    private static final Pattern SEATS = Pattern.compile("Seats available: (\\d+), Price: Rs. 60");

    @Test
    public void promoCodePurchaseIssuesThePassAndDropsItsStoredRequest() throws Exception {
        String email = loggedInRider();
        PurchasePassActivity activity = open();
        // The pickup spinner must list every point the backend returns when asked without
        // parameters.
        assertEquals(call("getPickupPoints_mll", params()).getAsJsonArray("Value").size(),
                spinner(activity, R.id.pickupPoint).getCount());
        // Kept in the backend's form for the seat query at the end of the test.
        String tripDate = pickTomorrow(activity);

        activity.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("seats", () -> SEATS.matcher(text(activity, R.id.noOfSeats)).matches());
        int seats = seats(text(activity, R.id.noOfSeats));
        ((EditText) activity.findViewById(R.id.promoCode)).setText("FREERIDE");
        activity.findViewById(R.id.btnApplyPromoCode).performClick();
        // The total shown after applying the promo code must read "0.00".
        idleUntil("promo", () -> "0.00".equals(text(activity, R.id.totalAmount)));
        activity.findViewById(R.id.btnBookSeat).performClick();
        // Issuing removes the stored request, so both the empty table and the success dialog are
        // awaited.
        idleUntil("issue", () -> rows() == 0 && dialogShows("Pass Purchased!!"));

        JsonArray tickets = call("GetAllReschedule", params("username", email)).getAsJsonArray("Value");
        assertEquals(1, tickets.size());
        JsonObject ticket = tickets.get(0).getAsJsonObject();
        // The dialog text embeds the ticket code the backend assigned, read back from the rider's
        // only ticket.
        assertTrue(dialogShows("You have successfully purchased ticket and your ticket is #" + ticket.get("ticketcode").getAsString()));
        assertEquals("FREERIDE", ticket.get("discountcode").getAsString());
        assertEquals(0, ticket.get("finalrate").getAsDouble(), 0);
        // Queries seats with the points, times, ticket type and date the screen had selected; one
        // fewer than before proves a seat was taken.
        JsonObject left = call("getAvailableTickets_mll", params("pointstart", value(activity, R.id.pickupPoint),
                "pointend", value(activity, R.id.dropPoint), "starttime", value(activity, R.id.pickupTime),
                "endtime", value(activity, R.id.dropTime), "ticketmasterid", value(activity, R.id.ticketType),
                "tripdate", tripDate)).getAsJsonObject("Value");
        assertEquals(seats - 1, left.get("display").getAsInt());
    }

    @Test
    public void gatewayReturnIssuesTheRequestStoredWhenNoPromoCodeWasGiven() throws Exception {
        String email = loggedInRider();
        PurchasePassActivity activity = open();
        pickTomorrow(activity);
        activity.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("seats", () -> SEATS.matcher(text(activity, R.id.noOfSeats)).matches());
        activity.findViewById(R.id.btnBookSeat).performClick();
        idleUntil("refusal", () -> dialogShows("Payment gateway unavailable, please use Promo Code for purchase."));
        // The screen stored the request before refusing, and the backend holds no ticket yet.
        assertEquals(1, rows());
        assertEquals(0, call("gettickets", params("username", email)).getAsJsonArray("Value").size());

        String ref = storedRef();
        // A new instance of the screen started with the gateway's return extra for the stored
        // reference must issue the pass with no other user action.
        Robolectric.buildActivity(PurchasePassActivity.class, gatewayReturn(PurchasePassActivity.class, ref)).setup();
        idleUntil("issue", () -> rows() == 0 && dialogShows("Pass Purchased!!"));

        JsonArray tickets = call("GetAllReschedule", params("username", email)).getAsJsonArray("Value");
        assertEquals(1, tickets.size());
        // gatewayReturn sets the transaction id to "TX-" plus the reference, and with no discount
        // the final rate is the full 60.
        assertEquals("TX-" + ref, tickets.get(0).getAsJsonObject().get("transactionno").getAsString());
        assertEquals(60, tickets.get(0).getAsJsonObject().get("finalrate").getAsDouble(), 0);
    }

    @Test
    public void purchaseGuardsAndNoBackend() throws Exception {
        // Runs before any session exists; the requests made on opening are enough to bring up the
        // connectivity message.
        whileBackendDown(() -> {
            PurchasePassActivity activity = Robolectric.buildActivity(PurchasePassActivity.class).setup().get();
            idleUntil("error", () -> shows(activity, "Application is unable to connect with internet."));
            return null;
        });
        loggedInRider();
        PurchasePassActivity activity = open();

        // Another pickup point whose drop list starts with the first pickup point; switching back to the
        // first before its drops reload leaves start and end the same.
        Spinner pickup = spinner(activity, R.id.pickupPoint);
        String first = value(activity, R.id.pickupPoint);
        int other = 1;
        // Steps from index 1 until a pickup point whose first drop point, as the backend lists
        // them, is the first pickup point; the backend data must hold such a point for the loop to
        // end.
        while (!first.equals(call("getPickupPoints_mll", params("pointname", ((ResponseSample) pickup.getItemAtPosition(other)).getValue()))
                .getAsJsonArray("Value").get(0).getAsJsonObject().get("value").getAsString())) {
            other++;
        }
        pickup.setSelection(other);
        // Lets that point's drop list load so its first entry is selected.
        settle();
        assertEquals(first, value(activity, R.id.dropPoint));
        // The switch back is not settled, so the drop list still holds the other point's first
        // entry, which equals the first pickup point.
        pickup.setSelection(0);
        activity.findViewById(R.id.btnCheckTicket).performClick();
        idleUntil("same points", () -> dialogShows("Start location and end location should not be same."));
        // Lets the reloads started by the selection change finish before the next click.
        settle();

        // The seat check just failed, so booking must be refused as unchecked.
        activity.findViewById(R.id.btnBookSeat).performClick();
        idleUntil("unchecked", () -> dialogShows("Kindly check Seat Availability first."));
        assertEquals(1, rows()); // the screen stores the request before refusing
    }

    // ------------------------------------------------------------------ helpers (RenewPassActivityTest uses them too)

    /** Requests the screen under test has queued and Volley has not yet finished (answered on the main looper). */
    private static final Set<Request<?>> IN_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * The listener registered by the last open, kept so the next open can remove it; null before
     * the first open.
     */
    private static RequestQueue.RequestEventListener watcher;

    private static PurchasePassActivity open() {
        // The screen counts as loaded once its ticket type spinner has entries.
        return open(PurchasePassActivity.class, a -> spinner(a, R.id.ticketType).getCount() > 0);
    }

    /** Opens the screen, waits until it has loaded what it asks the backend for, and until it asks no more. */
    static <T extends Activity> T open(Class<T> screen, Predicate<T> loaded) {
        RequestQueue queue = MyVolley.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.removeRequestEventListener(watcher); // the queue outlives a test; requests left by earlier ones don't count
        IN_FLIGHT.clear();
        // Adds a request when queued and removes it when finished, so the set holds exactly the
        // requests still pending since this open.
        watcher = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                IN_FLIGHT.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                IN_FLIGHT.remove(request);
            }
        };
        queue.addRequestEventListener(watcher);
        // The listener is registered before the activity is built so the screen's first requests
        // are counted.
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Waits for the screen's own condition first, then for quiet, because loaded lists can
        // start further requests.
        idleUntil("lists", () -> loaded.test(activity));
        settle();
        return activity;
    }

    /** Idles until no request has been in flight for a while (answers select items, which ask again). */
    static void settle() {
        // One-element array so the lambda can keep a counter across checks.
        int[] quiet = {0};
        // Each check adds one while nothing is in flight and resets to zero otherwise; 20
        // consecutive empty checks are needed. E.g. empty, empty, busy leaves 0 and the count
        // starts over.
        idleUntil("quiet", () -> (quiet[0] = IN_FLIGHT.isEmpty() ? quiet[0] + 1 : 0) >= 20);
    }

    /** Picks the day through the screen's date picker and waits until the trip date shows it as expected. */
    static void pickDate(Activity activity, Calendar day, String expected) {
        activity.findViewById(R.id.pickDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the date on the dialog and presses its positive button, the same path a user takes.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("date", () -> expected.equals(text(activity, R.id.tripDate)));
    }

    /** Sets tomorrow on the purchase screen; answers the trip date as the backend reads it (M/d/yyyy). */
    private static String pickTomorrow(PurchasePassActivity activity) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the last day of a month gives the first
        // of the next.
        c.add(Calendar.DAY_OF_MONTH, 1);
        // The screen shows a zero-padded day, then month and year unpadded, while the backend form
        // is month/day/year; e.g. day 5 of month 3 shows "05/3/…" and is returned as "3/5/…".
        pickDate(activity, c, String.format("%02d/%d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)));
        return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
    }

    static Spinner spinner(Activity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    private static String value(Activity activity, int id) {
        // Spinner items are ResponseSample entries; getValue gives the form the backend takes,
        // e.g. as pointstart.
        return ((ResponseSample) spinner(activity, id).getSelectedItem()).getValue();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int seats(String text) {
        Matcher m = SEATS.matcher(text);
        // Asserting first makes a mismatch fail with the text as message instead of an exception
        // from group(1).
        assertTrue(text, m.matches());
        return Integer.parseInt(m.group(1));
    }

    /** Rows PaymentJsonDAO keeps. */
    static long rows() {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), PaymentJsonDAO.TABLE_NAME);
    }

    /** The reference number of the one request PaymentJsonDAO keeps. */
    static String storedRef() {
        // stringForQuery reads the first column of the first row, so with one stored request this
        // is its reference number; an empty table makes it throw.
        return DatabaseUtils.stringForQuery(DatabaseHelper.getInstance().getReadableDatabase(),
                "SELECT merchant_ref_no FROM " + PaymentJsonDAO.TABLE_NAME, null);
    }

    /** What the payment gateway hands back for a successful payment of that reference number. */
    static Intent gatewayReturn(Class<? extends Activity> screen, String ref) {
        // The "payment_id" extra carries the gateway's JSON: TransactionId is "TX-" plus the
        // reference, Amount is 60.00, and MerchantRefNo ties the answer to the stored request.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("payment_id",
                "{\"PaymentId\":\"90001\",\"TransactionId\":\"TX-" + ref + "\",\"AccountId\":\"1\","
                        + "\"ResponseMessage\":\"Transaction Successful\",\"Amount\":\"60.00\",\"MerchantRefNo\":\"" + ref + "\"}");
    }

}
