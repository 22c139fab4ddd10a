package com.mellatix.shuttleservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellatix.shuttleservice.core.pojo.EmployeeObj;
import com.mellatix.shuttleservice.core.session.SessionManager;
import com.mellatix.shuttleservice.ui.activity.BaseFragmentActivity;
import com.mellatix.shuttleservice.ui.utils.FragmentProvider;
import com.sun.net.httpserver.HttpServer;
import com.talrono.library.core.volley.MyVolley;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in on 127.0.0.1 with the app's server setting
 * pointed at it, and the few steps that many tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendStub BACKEND;
    private static final AtomicInteger USERS = new AtomicInteger();

    static {
        try {
            BACKEND = BackendStub.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("shuttle.server", BACKEND.url());
    }

    /** Volley's queue outlives a test: no answer of this test may arrive in the next one. */
    @After
    public void cancelPendingRequests() {
        MyVolley.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Stops the backend stand-in while the body runs, so that the app can't reach it, then starts
     * it again on the same port (with its seeded state only).
     */
    protected static void whileBackendDown(Callable<?> body) throws Exception {
        int port = backendPort();
        BACKEND.stop();
        try {
            body.call();
        } finally {
            BACKEND = BackendStub.start(port);
        }
    }

    private static int backendPort() {
        return Integer.parseInt(BACKEND.url().substring(BACKEND.url().lastIndexOf(':') + 1));
    }

    /** While the body runs, the backend takes every call and never answers. */
    protected static void whileBackendSilent(Callable<?> body) throws Exception {
        int port = backendPort();
        whileBackendDown(() -> {
            try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
                return body.call();
            }
        });
    }

    /**
     * While the body runs, answers every call in the backend stand-in's place with an envelope
     * holding the Value given for its method (JSON), or none.
     */
    protected static void whileBackendAnswers(Map<String, String> values, Callable<?> body) throws Exception {
        int port = backendPort();
        whileBackendDown(() -> {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                String value = values.get(new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(),
                        "UTF-8"), JsonObject.class).get("method").getAsString());
                byte[] answer = ("{\"Successful\":" + (value != null) + (value != null ? ",\"Value\":" + value : "")
                        + "}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
            try {
                return body.call();
            } finally {
                server.stop(0);
            }
        });
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there), 15 s at most. */
    protected static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("Timed out waiting for " + what);
    }

    /** Posts one method straight to the backend stand-in and answers its envelope. */
    protected static JsonObject call(String method, JsonObject parameters) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("interface", "RestAPI");
        request.addProperty("method", method);
        request.add("parameters", parameters);
        HttpURLConnection connection = (HttpURLConnection) new URL(BACKEND.url() + "/api/webAPI.ashx").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
    }

    protected static JsonObject params(String... keysAndValues) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    /** Registers a new rider on the backend (pickup P03, drop P06) and answers the email. */
    protected static String registerRider(String password) throws Exception {
        String email = "rider" + USERS.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        call("register", params("usr", email, "pwd", password, "name", "Test Rider", "address", "1 Main Road",
                "pincode", "560001", "phoneno", "9800000002", "employeeid", "E1", "gender", "Male",
                "companyid", "1", "startpoint", "P03", "endpoint", "P06", "imagename", "",
                "currenttransport", "Bus"));
        return email;
    }

    /** Registers a new rider and logs them in as the login screen would (the backend's own answer). */
    protected static String loggedInRider() throws Exception {
        String email = registerRider("secret1");
        JsonObject value = call("loginUser", params("username", email, "password", "secret1", "appname", "MEXAPP"))
                .getAsJsonObject("Value");
        SessionManager.getInstance().createLoginSession(new Gson().fromJson(value, EmployeeObj.class));
        return email;
    }

    /** Buys a paid daily pass starting today from P03 to P06 for the rider; answers the ticket code. */
    protected static String buyDailyPass(String email) throws Exception {
        JsonObject answer = call("issueTicket", params("username", email, "pointstart", "P03", "pointend", "P06",
                "starttime", "T101", "endtime", "T151", "ticketmasterid", "1",
                "validity_start", new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date()),
                "status", "Ok", "transactionno", ""));
        return answer.getAsJsonObject("Value").get("value").getAsString();
    }

    /** Opens the fragment in BaseFragmentActivity as the app does, as the "EXTRA_FRAGMENT_SIGNUP" extra. */
    protected static BaseFragmentActivity openFragment(FragmentProvider fragment) {
        return fragmentScreen(fragment).get();
    }

    /** The same, with the controller that can take the screen through its lifecycle. */
    protected static ActivityController<BaseFragmentActivity> fragmentScreen(FragmentProvider fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragment);
        return Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
    }

    /** True when a showing dialog holds exactly this text. */
    protected static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /** True when a visible view of the activity's window shows exactly this text (a Snackbar's, say). */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
