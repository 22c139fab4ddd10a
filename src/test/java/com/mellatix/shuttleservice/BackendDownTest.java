package com.mellatix.shuttleservice;

import android.app.Activity;
import android.content.Intent;

import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.activity.RenewPassActivity;
import com.mellatix.shuttleservice.ui.fragment.RescheduleMyTripFragment;
import com.mellatix.shuttleservice.ui.fragment.ShowPassFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/** The pass screens whose own tests don't cover it say so when the backend can't be reached. */
public class BackendDownTest extends AppTestCase {

    private static final String NO_BACKEND = "Application is unable to connect with internet.";

    @Test
    public void passScreensShowTheErrorWithoutBackend() throws Exception {
        loggedInRider();
        whileBackendDown(() -> {
            for (Intent intent : new Intent[]{withFragment(new ShowPassFragment()),
                    withFragment(new RescheduleMyTripFragment()),
                    new Intent(RuntimeEnvironment.getApplication(), RenewPassActivity.class)}) {
                final Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                idleUntil(intent.getComponent() + " error", () -> shows(activity, NO_BACKEND));
            }
            return null;
        });
    }

    private static Intent withFragment(Serializable fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        return intent;
    }
}
