/*
 * Checks the launcher entry point and its menu. Exactly one launcher activity must resolve in the
 * package, the main screen, which sends a rider without a session to login and finishes. With a
 * session it stays open and shows every entry button plus logout. ENTRIES and OPENS are parallel
 * arrays: a click on ENTRIES[i] must start OPENS[i] directly when it is an Activity, or else the
 * shared fragment host carrying an instance of that fragment class. Logout must clear the session,
 * start login and finish the screen.
 */
package com.mellatix.shuttleservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.activity.LoginActivity;
import com.mellatix.shuttleservice.ui.activity.MetroMainActivity;
import com.mellatix.shuttleservice.ui.activity.PurchasePassActivity;
import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;
import com.mellatix.shuttleservice.ui.fragment.AllTripsFragment;
import com.mellatix.shuttleservice.ui.fragment.BarcodeFragment;
import com.mellatix.shuttleservice.ui.fragment.BookingHistoryFragment;
import com.mellatix.shuttleservice.ui.fragment.BusTrackingFragment;
import com.mellatix.shuttleservice.ui.fragment.ProfileFragment;
import com.mellatix.shuttleservice.ui.fragment.RescheduleMyTripFragment;
import com.mellatix.shuttleservice.ui.fragment.ShowPassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * Same order as OPENS: index i of one belongs to index i of the other, so both must be edited
     * together and keep equal lengths.
     */
    private static final int[] ENTRIES = {R.id.btn_show_pass, R.id.btn_purchase_pass, R.id.btn_renew_pass,
            R.id.btn_reschedule_trip, R.id.btn_bus_tracking, R.id.btn_barcode, R.id.btn_trips_history,
            R.id.btn_booking_history, R.id.btn_profile};
    /**
     * Mixes activities and fragments; the test tells them apart by whether the class extends
     * Activity.
     */
    private static final Class<?>[] OPENS = {ShowPassFragment.class, PurchasePassActivity.class,
            RenewPassActivity.class, RescheduleMyTripFragment.class, BusTrackingFragment.class, BarcodeFragment.class,
            AllTripsFragment.class, BookingHistoryFragment.class, ProfileFragment.class};

    @Test
    public void launcherSendsARiderWithoutSessionToLoginElseShowsTheEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The package set on the intent limits the query to this app, so only its own launcher
        // entries are counted.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals(MetroMainActivity.class.getName(), launchers.get(0).activityInfo.name);

        // Built with the launcher intent itself, as the system would start it; no session exists
        // yet at this point.
        MetroMainActivity out = Robolectric.buildActivity(MetroMainActivity.class, main).setup().get();
        assertTrue(out.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // A logged-in session is set up before a second instance is built with the same intent.
        loggedInRider();
        MetroMainActivity in = Robolectric.buildActivity(MetroMainActivity.class, main).setup().get();
        assertFalse(in.isFinishing());
        assertNull(shadowOf(in).getNextStartedActivity());
        for (int id : ENTRIES) {
            assertTrue(in.findViewById(id).isShown());
        }
        assertTrue(in.findViewById(R.id.btn_logout).isShown());
    }

    @Test
    public void everyEntryOpensItsFeatureAndLogoutClearsTheSession() throws Exception {
        loggedInRider();
        MetroMainActivity activity = Robolectric.buildActivity(MetroMainActivity.class).setup().get();
        for (int i = 0; i < ENTRIES.length; i++) {
            activity.findViewById(ENTRIES[i]).performClick();
            // Each read takes that click's started intent, so the next iteration sees only the
            // next click's.
            Intent next = shadowOf(activity).getNextStartedActivity();
            String what = OPENS[i].getSimpleName();
            // Activity targets are compared by class name; fragment targets go through
            // BaseFragmentActivity, whose "EXTRA_FRAGMENT_SIGNUP" extra carries a fragment object
            // whose runtime class must equal OPENS[i]. E.g. i = 0 expects BaseFragmentActivity
            // with a ShowPassFragment extra, i = 1 expects PurchasePassActivity itself.
            if (android.app.Activity.class.isAssignableFrom(OPENS[i])) {
                assertEquals(what, OPENS[i].getName(), next.getComponent().getClassName());
            } else {
                assertEquals(what, BaseFragmentActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(what, OPENS[i], next.getSerializableExtra("EXTRA_FRAGMENT_SIGNUP").getClass());
            }
        }
        // Opening features must not close the menu; only logout does.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_logout).performClick();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(SessionManager.getInstance().getUserName());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
