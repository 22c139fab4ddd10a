/*
 * Drives the login screen under Robolectric against the test backend. A registered rider's correct
 * password ends the screen, opens the main screen and leaves the session holding the email. A
 * wrong password or an unreachable backend each show their own message and leave no session. Bad
 * field input must show the matching TextInputLayout error and open no progress dialog. The terms
 * link must show a dialog whose WebView, found by the recursive webView helper, loads the bundled
 * terms asset.
 */
package com.mellatix.shuttleservice;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.activity.LoginActivity;
import com.mellatix.shuttleservice.ui.activity.MetroMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void goodLoginKeepsTheSessionAndOpensTheMainScreen() throws Exception {
        // The rider is created with password "secret1", which the form then types; the returned
        // email is both the login name and the expected session user name.
        String email = registerRider("secret1");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.til_login_email)).getEditText().setText(email);
        ((TextInputLayout) activity.findViewById(R.id.til_login_password)).getEditText().setText("secret1");
        activity.findViewById(R.id.button_login).performClick();

        // The login answer arrives asynchronously, so the test idles until the screen finishes
        // instead of asserting right after the click.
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
        // "secret2" differs from the registered "secret1", so the backend refuses the login and
        // the screen shows its refusal text.
        idleUntil("refusal", () -> shows(activity, "Invalid email or password"));

        // The second click reuses the same wrong form; with the backend down the request fails
        // before any password check, which gives the connectivity message instead.
        whileBackendDown(() -> {
            activity.findViewById(R.id.button_login).performClick();
            idleUntil("error", () -> shows(activity, "Application is unable to connect with internet."));
            return null;
        });
        // Neither failure may leave a session behind.
        assertTrue(!SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void fieldChecksShowTheirErrorAndSendNothing() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputLayout email = (TextInputLayout) activity.findViewById(R.id.til_login_email);
        TextInputLayout password = (TextInputLayout) activity.findViewById(R.id.til_login_password);

        // The test expects the email check to reject an address without a dot after the "@", while
        // the six-character password passes, so only the email layout carries an error.
        email.getEditText().setText("rider@example");
        password.getEditText().setText("secret1");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals(activity.getString(R.string.err_email), String.valueOf(email.getError()));
        assertNull(password.getError());

        email.getEditText().setText("rider@example.com");
        // Four characters: the test expects the password check to reject it, with the now valid
        // email's error cleared.
        password.getEditText().setText("abcd");
        activity.findViewById(R.id.button_login).performClick();
        assertNull(email.getError());
        assertEquals(activity.getString(R.string.err_password), String.valueOf(password.getError()));

        // Both clicks stop at local checks; a request would have raised a progress dialog, so no
        // latest dialog means nothing was sent.
        assertNull("no request (its progress dialog) was started", ShadowDialog.getLatestDialog());
    }

    @Test
    public void termsLinkShowsTheTermsPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tvTnC).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = webView(dialog.getWindow().getDecorView());
        assertNotNull(page);
        assertEquals("file:///android_asset/tc_mex_v1_0.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws if the file is not packaged, so this proves the loaded URL
        // points at a real file.
        activity.getAssets().open("tc_mex_v1_0.html").close();
    }

    /**
     * Depth-first search: answers the view itself if it is a WebView, else the first match among a
     * ViewGroup's children in order; a non-WebView leaf or an empty group yields null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition makes views that are not groups skip the loop
        // before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
