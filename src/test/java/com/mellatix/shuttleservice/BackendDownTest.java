package com.mellatix.shuttleservice;

import android.app.Activity;

import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;
import com.mellatix.shuttleservice.ui.fragment.RescheduleMyTripFragment;
import com.mellatix.shuttleservice.ui.fragment.ShowPassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pass screens whose own tests don't cover it say so when the backend can't be reached. */
public class BackendDownTest extends AppTestCase {

    private static final String NO_BACKEND = "Application is unable to connect with internet.";

    @Test
    public void passScreensShowTheErrorWithoutBackend() throws Exception {
        loggedInRider();
        whileBackendDown(() -> {
            showsError(openFragment(new ShowPassFragment()));
            showsError(openFragment(new RescheduleMyTripFragment()));
            showsError(Robolectric.buildActivity(RenewPassActivity.class).setup().get());
            return null;
        });
    }

    private static void showsError(Activity activity) {
        idleUntil(activity.getClass().getSimpleName() + " error", () -> shows(activity, NO_BACKEND));
    }
}
