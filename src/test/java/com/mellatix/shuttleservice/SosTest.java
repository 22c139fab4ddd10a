/*
 * Selects the SOS menu item on the three screens that have one and waits for each confirmation.
 * Those screens are the support fragment's host and the purchase and renewal activities. The test
 * then counts the backend's SOS records for the logged-in rider and expects one per screen.
 */
package com.mellatix.shuttleservice;

import android.app.Activity;

import com.mellatix.shuttleservice.ui.activity.PurchasePassActivity;
import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;
import com.mellatix.shuttleservice.ui.fragment.SupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SosTest extends AppTestCase {

    /** The SOS handler of each screen that has one records an SOS for the session's rider. */
    @Test
    public void sosIsRecordedForTheRiderAndConfirmed() throws Exception {
        String email = loggedInRider();
        Activity[] screens = {
                openFragment(new SupportFragment()),
                Robolectric.buildActivity(PurchasePassActivity.class).setup().get(),
                Robolectric.buildActivity(RenewPassActivity.class).setup().get()};

        for (final Activity screen : screens) {
            // The handler must report the item as handled.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.sos)));
            idleUntil("SOS on " + screen.getClass().getSimpleName(),
                    () -> shows(screen, "Your SOS request has been submitted successfully"));
        }
        int mine = 0;
        // Only records whose usr is this rider are counted, so one record per screen gives exactly
        // three.
        for (Map<String, String> record : BACKEND.records("sos")) {
            mine += email.equals(record.get("usr")) ? 1 : 0;
        }
        assertEquals(screens.length, mine);
    }
}
