package com.mellatix.shuttleservice;

import android.app.Activity;
import android.content.Intent;

import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.activity.PurchasePassActivity;
import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;
import com.mellatix.shuttleservice.ui.fragment.SupportFragment;

import com.android.volley.RequestQueue;
import com.talrono.library.core.volley.MyVolley;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SosTest extends AppTestCase {

    /** The SOS handler of each screen that has one records an SOS for the session's rider. */
    @Test
    public void sosIsRecordedForTheRiderAndConfirmed() throws Exception {
        String email = loggedInRider();
        RequestQueue queue = MyVolley.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        AtomicInteger inFlight = new AtomicInteger();
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        };
        queue.addRequestEventListener(counter);
        try {
            sosOnEachScreen(email);
            // The purchase and renewal screens load their lists meanwhile: let them finish here, not in a later test.
            int[] quiet = {0};
            idleUntil("quiet", () -> (quiet[0] = inFlight.get() == 0 ? quiet[0] + 1 : 0) >= 20);
        } finally {
            queue.removeRequestEventListener(counter);
        }
    }

    private static void sosOnEachScreen(String email) throws Exception {
        Intent withFragment = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        withFragment.putExtra("EXTRA_FRAGMENT_SIGNUP", new SupportFragment());
        Activity[] screens = {
                Robolectric.buildActivity(BaseFragmentActivity.class, withFragment).setup().get(),
                Robolectric.buildActivity(PurchasePassActivity.class).setup().get(),
                Robolectric.buildActivity(RenewPassActivity.class).setup().get()};

        for (final Activity screen : screens) {
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.sos)));
            idleUntil("SOS on " + screen.getClass().getSimpleName(),
                    () -> shows(screen, "Your SOS request has been submitted successfully"));
        }
        int mine = 0;
        for (Map<String, String> record : BACKEND.records("sos")) {
            mine += email.equals(record.get("usr")) ? 1 : 0;
        }
        assertEquals(screens.length, mine);
    }
}
