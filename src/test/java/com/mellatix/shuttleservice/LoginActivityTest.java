package com.mellatix.shuttleservice;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.activity.LoginActivity;
import com.mellatix.shuttleservice.ui.activity.MetroMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void goodLoginKeepsTheSessionAndOpensTheMainScreen() throws Exception {
        String email = registerRider("secret1");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.til_login_email)).getEditText().setText(email);
        ((TextInputLayout) activity.findViewById(R.id.til_login_password)).getEditText().setText("secret1");
        activity.findViewById(R.id.button_login).performClick();

        idleUntil("login", () -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MetroMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals(email, SessionManager.getInstance().getUserName());
    }

    @Test
    public void loginFailsWithAWrongPasswordOrNoBackend() throws Exception {
        String email = registerRider("secret1");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.til_login_email)).getEditText().setText(email);
        ((TextInputLayout) activity.findViewById(R.id.til_login_password)).getEditText().setText("secret2");
        activity.findViewById(R.id.button_login).performClick();
        idleUntil("refusal", () -> shows(activity, "Invalid email or password"));

        whileBackendDown(() -> {
            activity.findViewById(R.id.button_login).performClick();
            idleUntil("error", () -> shows(activity, "Application is unable to connect with internet."));
            return null;
        });
        assertTrue(!SessionManager.getInstance().isLoggedIn());
    }
}
