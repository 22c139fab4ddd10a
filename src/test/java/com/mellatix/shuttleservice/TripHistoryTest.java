/*
 * Checks the trip history screen's three tabs, All, Upcoming and Completed, for a rider with a
 * weekly pass and one check-in. The test issues the pass and the check-in directly on the backend
 * and opens the screen. For each tab it selects the tab, waits for its page, and reads every row
 * by binding it by hand and joining its texts. It then detaches and reattaches the screen to see
 * the trips loaded again without doubling. Finally it refreshes a tab while the backend is down to
 * see the connection error.
 */
package com.mellatix.shuttleservice;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.shuttleservice.ui.fragment.AllTripsFragment;
import com.mellatix.shuttleservice.ui.fragment.TripHistoryFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TripHistoryTest extends AppTestCase {

    /**
     * A weekly pass from today has its next pickup and drop trip ahead whatever the time of day
     * (UPCOMING); a check-in adds a trip taken (COMPLETED). The tabs list all, then each kind.
     */
    @Test
    public void tabsListTheRidersTripsByKind() throws Exception {
        String email = loggedInRider();
        // Ticket master id 2 makes a weekly pass starting today; the new pass code is read from
        // Value.value.
        String code = call("issueTicket", params("username", email, "pointstart", "P03", "pointend", "P06",
                "starttime", "T102", "endtime", "T152", "ticketmasterid", "2", "status", "Ok", "transactionno", "",
                "validity_start", new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date())))
                .getAsJsonObject("Value").get("value").getAsString();
        // Checking in on the pickup trip T102 adds one trip taken.
        call("checkincheckoutbecon", params("username", email, "ticketcode", code, "tripid", "T102",
                "status", "checkin", "date_", ""));

        final FragmentActivity activity = openFragment(new AllTripsFragment());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The pager gets its adapter only once the trips have loaded.
        idleUntil("the trips", () -> pager.getAdapter() != null);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Upcoming", tabs.getTabAt(1).getText().toString());
        assertEquals("Completed", tabs.getTabAt(2).getText().toString());

        List<String> all = rows(activity, tabs, 0);
        List<String> upcoming = rows(activity, tabs, 1);
        List<String> completed = rows(activity, tabs, 2);
        // Two upcoming trips plus the one taken give three rows, each ending with the pass code
        // and its type.
        assertEquals(all.toString(), 3, all.size());
        for (String row : all) {
            assertTrue(row, row.endsWith(code + " (Weekly pass)"));
        }
        assertEquals(2, upcoming.size());
        assertTrue(upcoming.get(0), upcoming.get(0).contains("Cubbon Park Metro to Whitefield ITPL | Pickup 08:30 AM"));
        assertTrue(upcoming.get(1), upcoming.get(1).contains("Whitefield ITPL to Cubbon Park Metro | Drop 06:30 PM"));
        assertEquals(1, completed.size());
        // The trip taken is the last row of All.
        assertEquals(all.get(2), completed.get(0));

        // the screen made anew (back from the back stack, say) loads the trips again, once each
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment trips = manager.findFragmentByTag(AllTripsFragment.class.getName());
        // Detaching and reattaching remakes the fragment's view and pager, as a return from the
        // back stack would.
        manager.beginTransaction().detach(trips).commitNow();
        manager.beginTransaction().attach(trips).commitNow();
        final ViewPager newPager = (ViewPager) activity.findViewById(R.id.viewpager);
        idleUntil("the trips again", () -> newPager.getAdapter() != null);
        // The upcoming page's list argument holds 2 trips, not 4, so the reload did not add the
        // trips a second time.
        assertEquals(2, page(newPager, 1).getArguments().getParcelableArrayList("tempList").size());

        // A page of the first pager; its refresh while the backend is down must show the
        // connection error.
        final TripHistoryFragment tab = page(pager, 2);
        whileBackendDown(() -> {
            tab.onRefresh();
            idleUntil("the error", () -> shows(activity, "Application is unable to connect with internet."));
            return null;
        });
    }

    /**
     * Asks the screen's pager adapter for the page at the given position.
     */
    private static TripHistoryFragment page(ViewPager pager, int position) {
        return (TripHistoryFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Selects the tab and answers the texts of each row its list shows. */
    private static List<String> rows(FragmentActivity activity, TabLayout tabs, final int position) {
        // Selecting the tab makes its page current, but its view may appear only later, hence the
        // wait.
        tabs.getTabAt(position).select();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        idleUntil("tab " + position, () -> page(pager, position).getView() != null);
        RecyclerView list = (RecyclerView) page(pager, position).getView().findViewById(R.id.listAllHistory);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is bound into a fresh holder rather than read from laid-out children, so
            // every item is read even if the list has no room to show it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView, new StringBuilder()).toString());
        }
        return rows;
    }

    /**
     * Walks the view depth-first and appends each TextView's text in layout order, separated by "
     * | ": texts A then B give "A | B".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        // The loop runs only for ViewGroups; for any other view the condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
