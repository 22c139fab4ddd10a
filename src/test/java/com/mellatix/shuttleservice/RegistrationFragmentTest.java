/*
 * Exercises the registration form inside the fragment host. A full run waits for the company,
 * pickup and drop lists to match the backend, picks a company and a photo, fills a valid form and
 * registers; a direct backend login then returns every entered field, the chosen points and an
 * uploaded image address, and the form closes after a delay. Error cases check each field error on
 * register with no request sent, the terms checkbox turning red, phone and pin code checks made
 * while typing, a first back press that only warns, and an image picker that cannot start. Helpers
 * shared with ProfileFragmentTest pick a photo, fail the picker and record backend methods.
 */
package com.mellatix.shuttleservice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellatix.shuttleservice.core.pojo.ResponseSample;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.fragment.RegistrationFragment;
import com.talrono.library.core.volley.MyVolley;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationFragmentTest extends AppTestCase {

    /**
     * Also used by ProfileFragmentTest through a static import.
     */
    static final String NO_CONNECTION = "Application is unable to connect with internet.";
    /** A 4x4 red PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";

    /**
     * Stopped after each test by stopRecording when a test started it.
     */
    private Requests sent;

    @After
    public void stopRecording() {
        if (sent != null) {
            sent.stop();
        }
    }

    @Test
    public void registersARiderWithAPickedPhotoWhoCanThenLogIn() throws Exception {
        BaseFragmentActivity activity = openFragment(new RegistrationFragment());
        View v = activity.getSupportFragmentManager().findFragmentByTag(RegistrationFragment.class.getName()).getView();
        Spinner company = v.findViewById(R.id.regCompany);
        Spinner pickup = v.findViewById(R.id.regPickupPoint);
        Spinner drop = v.findViewById(R.id.regDropPoint);
        com.google.gson.JsonArray points = call("getPickupPoints_mll", params()).getAsJsonArray("Value");
        int pickups = points.size();
        // The drop list first loaded belongs to the first pickup point, so its size is the
        // expected drop count.
        String firstPickup = points.get(0).getAsJsonObject().get("value").getAsString();
        int companies = call("getcompanies", params()).getAsJsonArray("Value").size();
        int drops = call("getDropPoints_mll", params("pointname", firstPickup)).getAsJsonArray("Value").size();
        // Waits until all three spinners hold as many entries as the backend returns.
        idleUntil("lists", () -> company.getCount() == companies && pickup.getCount() == pickups && drop.getCount() == drops);
        // The login check later compares against whatever company is selected here.
        company.setSelection(1);

        sent = Requests.record();
        pickPhoto(activity, v.findViewById(R.id.buttonUploadImage));
        // The test expects the upload to run on picking the photo, before the register click.
        idleUntil("upload", () -> sent.finished.contains("uploadImage"));
        // nanoTime makes the address differ on each run, so the backend does not already know it.
        String email = "new." + System.nanoTime() + "@example.com";
        fillValidForm(v, email);
        v.findViewById(R.id.buttonRegister).performClick();
        idleUntil("registration", () -> shows(activity, "Registered successfully"));

        JsonObject login = call("loginUser", params("username", email, "password", "secret1", "appname", "MEXAPP"));
        assertTrue(login.get("Successful").getAsBoolean());
        JsonObject rider = login.getAsJsonObject("Value");
        // Each value fillValidForm typed, plus the selected company and points, must come back
        // from login.
        assertEquals(((ResponseSample) company.getSelectedItem()).getValue(), rider.get("companyid").getAsString());
        assertEquals("9800000002", rider.get("phoneno").getAsString());
        assertEquals("1 Main Road", rider.get("address").getAsString());
        assertEquals("560001", rider.get("pincode").getAsString());
        assertEquals("EMP01", rider.get("employeeid").getAsString());
        assertEquals(firstPickup, rider.get("pickuppoint").getAsString());
        assertEquals(((ResponseSample) drop.getSelectedItem()).getValue(), rider.get("droppoint").getAsString());
        assertTrue(rider.get("imgurl").getAsString().startsWith(BACKEND.url() + "/imgupl/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // then the form closes
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formChecksShowTheirErrorsAndSendNothingAndBackAsksTwice() throws Exception {
        whileBackendDown(() -> {
            // With no backend the form's list requests fail and the connectivity message shows.
            BaseFragmentActivity offline = openFragment(new RegistrationFragment());
            idleUntil("lists' error", () -> shows(offline, NO_CONNECTION));
            return null;
        });
        BaseFragmentActivity activity = openFragment(new RegistrationFragment());
        View v = activity.getSupportFragmentManager().findFragmentByTag(RegistrationFragment.class.getName()).getView();
        idleUntil("companies", () -> ((Spinner) v.findViewById(R.id.regCompany)).getCount() > 0);
        sent = Requests.record();
        pickPhoto(activity, v.findViewById(R.id.buttonUploadImage));
        idleUntil("upload", () -> sent.finished.contains("uploadImage"));
        // Drops the upload call so the empty check later covers only the register clicks.
        sent.queued.clear();
        fillValidForm(v, "good." + System.nanoTime() + "@example.com");

        // Parallel arrays: row i of faults holds a field and its TextInputLayout, row i of texts
        // the bad input and the expected error; e.g. row 2 types "abc" into the password and
        // expects the length error.
        int[][] faults = {{R.id.regEmail, R.id.til_regEmail}, {R.id.regConfirmEmail, R.id.til_regConfirmEmail},
                {R.id.regPassword, R.id.til_regPassword}, {R.id.regConfirmPass, R.id.til_regConfirmPass}};
        String[][] texts = {{"rider.example.com", "Enter a valid company email address"},
                {"other@example.com", "Email addresses do not match"},
                {"abc", "Password must be at least 5 characters long"}, {"secret2", "Passwords do not match"}};
        for (int i = 0; i < faults.length; i++) {
            EditText field = v.findViewById(faults[i][0]);
            // The valid value is saved and restored after the check, so only one field is wrong on
            // each click.
            String good = field.getText().toString();
            field.setText(texts[i][0]);
            v.findViewById(R.id.buttonRegister).performClick();
            assertEquals(texts[i][1], error(v, faults[i][1]));
            field.setText(good);
        }
        CheckBox terms = v.findViewById(R.id.regTermsCond);
        terms.setChecked(false);
        v.findViewById(R.id.buttonRegister).performClick();
        assertEquals(Color.RED, terms.getCurrentTextColor());
        // None of the refused clicks queued a request.
        assertEquals(Collections.emptyList(), sent.queued);

        // checked only as typed: the register click does not check these again
        ((EditText) v.findViewById(R.id.regPhoneNo)).setText("12345");
        ((EditText) v.findViewById(R.id.regPinCode)).setText("5600");
        assertEquals("Enter a valid phone number", error(v, R.id.til_regPhoneNo));
        assertEquals("Enter a valid 6-digit pin code", error(v, R.id.til_regPinCode));

        // A single back press warns with a toast and keeps the screen open.
        activity.onBackPressed();
        assertEquals("Press back again to leave this screen", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pickerFails(activity, v.findViewById(R.id.buttonUploadImage));
    }

    /**
     * String.valueOf turns a missing error into "null", so the assertion fails with a readable
     * mismatch.
     */
    private static String error(View v, int layout) {
        return String.valueOf(((TextInputLayout) v.findViewById(layout)).getError());
    }

    /**
     * Fills the nine text fields in ids order with the value at the same index and ticks the terms
     * box; both arrays must stay aligned.
     */
    private static void fillValidForm(View v, String email) {
        String[] values = {email, email, "secret1", "secret1", "Test Rider", "9800000002", "1 Main Road", "560001", "EMP01"};
        int[] ids = {R.id.regEmail, R.id.regConfirmEmail, R.id.regPassword, R.id.regConfirmPass, R.id.regName,
                R.id.regPhoneNo, R.id.regAddress, R.id.regPinCode, R.id.regEmpId};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) v.findViewById(ids[i])).setText(values[i]);
        }
        ((CheckBox) v.findViewById(R.id.regTermsCond)).setChecked(true);
    }

    /** Clicks the photo button and answers the image picker's request with a real PNG file. */
    static void pickPhoto(Activity activity, View button) throws Exception {
        // Storage permissions are granted first; the test expects the click to start the picker
        // straight away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        File png = new File(activity.getCacheDir(), "picked.png");
        // Writes the decoded image into the cache directory and hands its file URI back as the
        // picker's RESULT_OK answer.
        Files.write(png.toPath(), java.util.Base64.getDecoder().decode(PNG));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** With no image picker to start, the photo button says so and leaves no progress dialog. */
    static void pickerFails(Activity activity, View button) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an activity that nothing resolves throw, so the
        // picker cannot start.
        shadowOf(activity.getApplication()).checkActivities(true);
        button.performClick();
        assertEquals("Failed to choose image", ShadowToast.getTextOfLatestToast());
        // Expects a progress dialog to have been created and closed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The backend methods the app puts on its Volley queue, and those whose answer it has handled. */
    static final class Requests implements RequestQueue.RequestEventListener {
        /**
         * Method names in the order their events arrived; repeats are kept.
         */
        final List<String> queued = new CopyOnWriteArrayList<>();
        final List<String> finished = new CopyOnWriteArrayList<>();

        /**
         * Registers a new recorder on the shared queue; stop must be called to remove it, as the
         * queue outlives a test.
         */
        static Requests record() {
            Requests requests = new Requests();
            queue().addRequestEventListener(requests);
            return requests;
        }

        void stop() {
            queue().removeRequestEventListener(this);
        }

        private static RequestQueue queue() {
            return MyVolley.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        }

        @Override
        public void onRequestEvent(Request<?> request, int event) {
            String method;
            try {
                // Reads the "method" field of the JSON body, e.g. a body with
                // "method":"updateUser" records "updateUser"; a missing, non-JSON or method-less
                // body falls back to the request URL.
                method = JsonParser.parseString(new String(request.getBody(), "UTF-8"))
                        .getAsJsonObject().get("method").getAsString();
            } catch (Exception e) {
                method = request.getUrl();
            }
            // Other event kinds are ignored.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.add(method);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.add(method);
            }
        }
    }
}
