/*
 * Tests the support form from two entry points: the login screen's forgot-password link with no
 * session, and a logged-in rider. The first test sends a message and finds it among the backend's
 * feedback records. The second checks that a blank message is refused before any request, that a
 * backend outage shows the connection error instead of the sent message, and that back finishes
 * the host. field() reaches the form's input layouts through the support fragment's tag.
 */
package com.mellatix.shuttleservice;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.activity.LoginActivity;
import com.mellatix.shuttleservice.ui.fragment.SupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupportFragmentTest extends AppTestCase {

    @Test
    public void forgotPasswordLinkOpensSupportAndTheMessageReachesSupport() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        // The link starts the generic fragment host, which is then built from that same intent so
        // that it shows the support form.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), next.getComponent().getClassName());

        final BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class, next).setup().get();
        // A fresh address each run lets the record lookup below pick out this message.
        String email = "forgot." + System.nanoTime() + "@example.com";
        field(activity, R.id.til_supportEmail).getEditText().setText(email);
        field(activity, R.id.til_supportMessage).getEditText().setText("I forgot my password");
        activity.findViewById(R.id.btnSend).performClick();

        idleUntil("sent", () -> shows(activity, "Your message has been sent to support"));
        Map<String, String> sent = null;
        // If several records match the address, the last one is kept.
        for (Map<String, String> record : BACKEND.records("feedback")) {
            if (email.equals(record.get("email"))) {
                sent = record;
            }
        }
        assertNotNull("feedback recorded for " + email, sent);
        assertEquals("I forgot my password", sent.get("message"));
        // A sent message clears the message box.
        assertEquals("", field(activity, R.id.til_supportMessage).getEditText().getText().toString());
    }

    @Test
    public void emptyMessageIsRefusedAndNoBackendShowsTheError() throws Exception {
        String email = loggedInRider();
        final BaseFragmentActivity activity = openFragment(new SupportFragment());
        // The session's email fills the email box.
        assertEquals(email, field(activity, R.id.til_supportEmail).getEditText().getText().toString());

        // A message of only spaces counts as empty: it is refused with a field error and no
        // request, hence no progress dialog.
        field(activity, R.id.til_supportMessage).getEditText().setText("   ");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter your message", String.valueOf(field(activity, R.id.til_supportMessage).getError()));
        assertNull("no request (its progress dialog) was started", ShadowDialog.getLatestDialog());

        whileBackendDown(() -> {
            field(activity, R.id.til_supportMessage).getEditText().setText("The bus did not come");
            activity.findViewById(R.id.btnSend).performClick();
            idleUntil("error", () -> shows(activity, "Application is unable to connect with internet."));
            return null;
        });
        // Sending again clears the earlier field error even though the request then failed.
        assertNull(field(activity, R.id.til_supportMessage).getError());
        assertFalse(shows(activity, "Your message has been sent to support"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Looks the field up inside the support fragment's view, which is found by its class-name tag.
     */
    private static TextInputLayout field(BaseFragmentActivity activity, int id) {
        return (TextInputLayout) activity.getSupportFragmentManager()
                .findFragmentByTag(SupportFragment.class.getName()).getView().findViewById(id);
    }
}
