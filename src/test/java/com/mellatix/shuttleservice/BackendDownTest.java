/*
 * Checks, under Robolectric, that the pass screens report a lost backend and that several screens
 * cope with backend answers that carry no value. One test logs a rider in and opens the pass
 * display, reschedule and renew screens while the backend is down, then waits for each to show the
 * connection message. The other test records the backend methods the screens finish, feeds a value
 * map to the backend, and opens screens one after another. After each screen it waits for the
 * named methods and checks that no progress dialog is left showing. The recorder is kept in a
 * field so the teardown can stop it.
 */
package com.mellatix.shuttleservice;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;
import com.mellatix.shuttleservice.ui.fragment.AllTripsFragment;
import com.mellatix.shuttleservice.ui.fragment.BookingHistoryFragment;
import com.mellatix.shuttleservice.ui.fragment.RegistrationFragment;
import com.mellatix.shuttleservice.ui.fragment.RescheduleMyTripFragment;
import com.mellatix.shuttleservice.ui.fragment.ShowPassFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The pass screens whose own tests don't cover it say so when the backend can't be reached, and
 * the screens take answers that carry no value.
 */
public class BackendDownTest extends AppTestCase {

    /**
     * Recorder of finished backend methods; answered reads its finished set and clears it.
     */
    private RegistrationFragmentTest.Requests sent;

    @After
    public void stopRecording() {
        // Only the second test records, so in the first test this is still null.
        if (sent != null) {
            sent.stop();
        }
    }

    private static final String NO_BACKEND = "Application is unable to connect with internet.";

    @Test
    public void passScreensShowTheErrorWithoutBackend() throws Exception {
        loggedInRider();
        // All three screens are opened inside the down window, so the first load of each one
        // fails.
        whileBackendDown(() -> {
            showsError(openFragment(new ShowPassFragment()));
            showsError(openFragment(new RescheduleMyTripFragment()));
            showsError(Robolectric.buildActivity(RenewPassActivity.class).setup().get());
            return null;
        });
    }

    private static void showsError(Activity activity) {
        // The wait is labelled with the activity's class name, so a timeout names the screen that
        // never showed the message.
        idleUntil(activity.getClass().getSimpleName() + " error", () -> shows(activity, NO_BACKEND));
    }

    /** The rider's one pass is listed at first, but nothing else comes with a value. */
    @Test
    public void screensTakeAnswersWithoutAValue() throws Exception {
        loggedInRider();
        sent = RegistrationFragmentTest.Requests.record();
        Map<String, String> values = new ConcurrentHashMap<>();
        // At first only gettickets has a value, one pass with id 7, and the renew screen goes on
        // to call getticketDisplay and getrenewTicketmaster.
        values.put("gettickets", "[{\"ticketid\":7,\"ticketname\":\"T7\"}]");
        whileBackendAnswers(values, () -> {
            Robolectric.buildActivity(RenewPassActivity.class).setup();
            answered("gettickets", "getticketDisplay", "getrenewTicketmaster");
            // Once the map is empty, a second renew screen gets no further than gettickets.
            values.clear();
            Robolectric.buildActivity(RenewPassActivity.class).setup();
            answered("gettickets");
            openFragment(new RegistrationFragment());
            answered("getcompanies", "getPickupPoints_mll");
            Activity history = openFragment(new BookingHistoryFragment());
            answered("getTicketsByUser");
            // An answer with no bookings leaves the history showing its empty view.
            assertEquals(View.VISIBLE, history.findViewById(R.id.emptyView).getVisibility());
            // A tap on the error view reloads, so getTicketsByUser must be finished a second time.
            history.findViewById(R.id.errorView).performClick();
            answered("getTicketsByUser");
            openFragment(new AllTripsFragment());
            answered("getTripsByUser");
            return null;
        });
    }

    /** Waits for the answers to these methods, then no progress dialog is left showing. */
    private void answered(String... methods) {
        // containsAll lets the methods finish in any order and alongside other methods. Clearing
        // afterwards makes the next call wait for fresh answers, not for earlier ones.
        idleUntil(String.join(", ", methods), () -> sent.finished.containsAll(Arrays.asList(methods)));
        sent.finished.clear();
        // Every dialog shown so far must be closed, so a progress dialog left open after an answer
        // without a value fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
