/*
 * Checks the booking history screen for a rider with one bought daily pass. The list shows one
 * card with the pass code, the booking date and the route. A refresh with the backend down shows
 * the error view, and a tap on it reloads into the empty view. A second test leaves the screen
 * while a silent backend has not answered, and checks that the progress dialog closes with the
 * screen.
 */
package com.mellatix.shuttleservice;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.BookingHistoryFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BookingHistoryFragmentTest extends AppTestCase {

    /**
     * The rider's booking shows on a card with its ticket code (the end of its barcode address),
     * date and place; without the backend the error shows, and a tap on the error view reloads.
     */
    @Test
    public void listsTheRidersBookingsAndRetriesAfterAnError() throws Exception {
        String email = loggedInRider();
        // Locale.US keeps the expected "Booked on" date in English month names, whatever the
        // default locale is.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        String code = buyDailyPass(email);

        final FragmentActivity activity = openFragment(new BookingHistoryFragment());
        final BookingHistoryFragment fragment = (BookingHistoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BookingHistoryFragment.class.getName());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listAllHistory);
        // A set adapter is taken as the end of the first load.
        idleUntil("the bookings", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The card at position 0, the only booking, is created and bound straight from the adapter
        // so its texts can be read.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals(code, text(card, R.id.tvTicketCode));
        assertEquals("Booked on " + today, text(card, R.id.date));
        // The route text joins pickup and drop point, the departure and return times, and the pass
        // type with its price.
        assertEquals("Cubbon Park Metro to Whitefield ITPL / 07:30 AM - 05:30 PM / Daily pass, Rs. 60",
                text(card, R.id.place));

        final View errorView = activity.findViewById(R.id.errorView);
        whileBackendDown(() -> {
            // onRefresh is called directly, so the reload runs inside the down window.
            fragment.onRefresh();
            idleUntil("the error", () -> shows(activity, "Application is unable to connect with internet.")
                    && errorView.getVisibility() == View.VISIBLE);
            return null;
        });
        // The restarted backend holds only its seed, so the rider now has no bookings.
        errorView.performClick();
        // Both conditions must hold: the error view is hidden and the empty view is shown.
        idleUntil("the reload", () -> errorView.getVisibility() == View.GONE
                && activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void leavingWhileTheBookingsLoadClosesTheProgress() throws Exception {
        loggedInRider();
        // With the backend silent the load never ends, so the progress dialog is still up when the
        // screen is paused, stopped and destroyed.
        whileBackendSilent(() -> {
            ActivityController<BaseFragmentActivity> screen = fragmentScreen(new BookingHistoryFragment());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            screen.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            return null;
        });
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
