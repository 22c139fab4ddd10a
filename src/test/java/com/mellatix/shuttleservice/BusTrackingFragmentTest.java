/*
 * Checks the bus tracking screen. With a network and one bought pass, the screen hosts a map
 * fragment, fills in the pass details and shows a coming-soon alert. The alert's positive button
 * finishes the activity. With no active network, the screen shows the no-internet message and its
 * error view, hides the map and shows no dialog. open stores the activity and the fragment that
 * view reads, so it runs before any lookup.
 */
package com.mellatix.shuttleservice;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.BusTrackingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusTrackingFragmentTest extends AppTestCase {

    private BaseFragmentActivity activity;
    private Fragment fragment;

    @Test
    public void opensWithItsMapAndPassesThenItsComingSoonDialogLeaves() throws Exception {
        String code = buyDailyPass(loggedInRider());
        open();
        // The map is a child fragment of the screen, found under mapView.
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.mapView) instanceof SupportMapFragment);
        assertEquals(View.VISIBLE, view(R.id.lineaLay_mapView).getVisibility());
        final Spinner tickets = (Spinner) view(R.id.currentTicket);
        // The details fill in after the load, so the wait needs the single pass in the spinner and
        // some validity text.
        idleUntil("the pass", () -> tickets.getCount() == 1 && ((TextView) view(R.id.validity)).length() > 0);
        assertEquals(code, ((ResponseSample) tickets.getSelectedItem()).getDisplay());
        assertEquals("Cubbon Park Metro", ((TextView) view(R.id.pickupPoint)).getText().toString());
        assertEquals("Whitefield ITPL", ((TextView) view(R.id.dropPoint)).getText().toString());
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today + " - " + today, ((TextView) view(R.id.validity)).getText().toString());

        // The latest dialog is the coming-soon alert shown with the screen; its message is
        // compared exactly as the screen shows it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Comming soon!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to the activity finishing, which is awaited through
        // isFinishing.
        idleUntil("leaving", () -> activity.isFinishing());
    }

    @Test
    public void withoutANetworkShowsTheErrorViewInsteadOfTheDialog() throws Exception {
        loggedInRider();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection; it is set before open, so
        // the screen sees it on its first check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        idleUntil("the message", () -> shows(activity, "No Internet Connected"));
        assertEquals(View.VISIBLE, view(R.id.relativeLay_errorView).getVisibility());
        assertEquals(View.GONE, view(R.id.lineaLay_mapView).getVisibility());
        // No dialog of any kind was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void open() {
        activity = openFragment(new BusTrackingFragment());
        fragment = activity.getSupportFragmentManager().findFragmentByTag(BusTrackingFragment.class.getName());
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }
}
