/*
 * Exercises the profile screen inside the fragment host. A password change is first checked
 * locally against the old password the session knows; when it matches, exactly one updateUser call
 * is sent, after which the backend accepts only the new password and the session preferences hold
 * neither password in plain form. A session for a user the backend does not know gets the
 * backend's refusal. A photo change must upload the image and then record its address, which the
 * backend serves. Request recording reuses RegistrationFragmentTest.Requests and is stopped after
 * each test.
 */
package com.mellatix.shuttleservice;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellatix.shuttleservice.core.pojo.EmployeeObj;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import static com.mellatix.shuttleservice.RegistrationFragmentTest.NO_CONNECTION;
import static com.mellatix.shuttleservice.RegistrationFragmentTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileFragmentTest extends AppTestCase {

    /**
     * Set only by tests that record; otherwise null, hence the check in stopRecording.
     */
    private RegistrationFragmentTest.Requests sent;

    @After
    public void stopRecording() {
        if (sent != null) {
            sent.stop();
        }
    }

    @Test
    public void passwordChangeChecksTheOldPassword() throws Exception {
        String email = loggedInRider();
        BaseFragmentActivity activity = openFragment(new ProfileFragment());
        View v = activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()).getView();
        // Recording starts after the screen has opened, so the requests made while loading it are
        // not in the list.
        sent = RegistrationFragmentTest.Requests.record();
        ((EditText) v.findViewById(R.id.oldPwd)).setText("secret9");
        ((EditText) v.findViewById(R.id.newPwd)).setText("better1");
        ((EditText) v.findViewById(R.id.confirmPwd)).setText("better1");
        v.findViewById(R.id.btnApply).performClick();
        // "secret9" is not the session's password, so the refusal comes without a request, as the
        // empty queued list confirms.
        idleUntil("refusal", () -> dialogSays("Old password did not match"));
        assertEquals(Collections.emptyList(), sent.queued);

        ((EditText) v.findViewById(R.id.oldPwd)).setText("secret1");
        v.findViewById(R.id.btnApply).performClick();
        idleUntil("change", () -> shows(activity, "Your password change successfully!!"));
        assertEquals(Collections.singletonList("updateUser"), sent.queued);
        // Checked against the backend directly, not through the app.
        assertTrue(logsIn(email, "better1"));
        assertFalse(logsIn(email, "secret1"));
        // Looks through every value in the session preferences for either password in plain form.
        assertFalse(sessionHolds("secret1") || sessionHolds("better1"));

        // the session now knows the new password as the old one
        ((EditText) v.findViewById(R.id.oldPwd)).setText("better1");
        // The old password field now holds "better1", which the session knows after the change, so
        // the local check passes and the request is sent and fails for lack of a connection.
        whileBackendDown(() -> {
            v.findViewById(R.id.btnApply).performClick();
            idleUntil("error", () -> shows(activity, NO_CONNECTION));
            return null;
        });
    }

    @Test
    public void passwordChangeRefusedByTheBackendSaysSoAndKeepsTheOldPassword() throws Exception {
        SessionManager.getInstance().createLoginSession(new Gson().fromJson(
                "{\"userid\":9,\"companyid\":1,\"username\":\"nobody@example.com\",\"password\":\"secret1\"}",
                EmployeeObj.class));
        BaseFragmentActivity activity = openFragment(new ProfileFragment());
        View v = activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()).getView();
        ((EditText) v.findViewById(R.id.oldPwd)).setText("secret1");
        ((EditText) v.findViewById(R.id.newPwd)).setText("better1");
        ((EditText) v.findViewById(R.id.confirmPwd)).setText("better1");
        v.findViewById(R.id.btnApply).performClick();
        idleUntil("refusal", () -> shows(activity, "Password change failed due to unknown user"));

        ((EditText) v.findViewById(R.id.oldPwd)).setText("better1");
        v.findViewById(R.id.btnApply).performClick();
        idleUntil("old password refused", () -> dialogSays("Old password did not match"));
    }

    @Test
    public void photoPickerThatCannotStartIsReported() throws Exception {
        loggedInRider();
        BaseFragmentActivity activity = openFragment(new ProfileFragment());
        // The profile image view acts as the photo button here; the same helper is used by the
        // registration test.
        RegistrationFragmentTest.pickerFails(activity, activity.findViewById(R.id.profileImg));
    }

    @Test
    public void photoChangeUploadsItAndKeepsItsServedAddress() throws Exception {
        String email = loggedInRider();
        BaseFragmentActivity activity = openFragment(new ProfileFragment());
        View v = activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()).getView();
        sent = RegistrationFragmentTest.Requests.record();
        pickPhoto(activity, v.findViewById(R.id.profileImg));
        v.findViewById(R.id.btnChange).performClick();
        // Waits until the second call has finished, not just been queued, so the session and the
        // backend both hold the new address.
        idleUntil("photo change", () -> sent.finished.contains("updateimageurl"));

        // Upload comes first, then the call that stores the served address; no other call may be
        // made.
        assertEquals(Arrays.asList("uploadImage", "updateimageurl"), sent.queued);
        String url = SessionManager.getInstance().getProfileUrl();
        assertTrue(url, url.startsWith(BACKEND.url() + "/imgupl/"));
        // The address kept in the session must equal the one the backend returns on login.
        assertEquals(url, call("loginUser", params("username", email, "password", "secret1", "appname", "MEXAPP"))
                .getAsJsonObject("Value").get("imgurl").getAsString());
        // A plain GET on the address must answer 200, so the image is really served there.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
    }

    /**
     * Answers the backend's Successful flag for a direct loginUser call with these credentials.
     */
    private static boolean logsIn(String email, String password) throws Exception {
        return call("loginUser", params("username", email, "password", password, "appname", "MEXAPP"))
                .get("Successful").getAsBoolean();
    }

    private static boolean sessionHolds(String password) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("talrono_session", 0).getAll()
                .containsValue(password);
    }

    /**
     * True only when the latest dialog is showing and its standard message view reads exactly the
     * text; no dialog or no message view gives false.
     */
    private static boolean dialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message != null && dialog.isShowing() && text.contentEquals(message.getText());
    }
}
