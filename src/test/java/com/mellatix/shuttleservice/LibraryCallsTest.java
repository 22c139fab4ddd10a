/*
 * Calls helpers from two packages directly: the shuttle app's core utilities and a shared library.
 * It covers the mapping of Volley errors to text, a multipart photo upload's body, headers and
 * answer parsing, and both ConnectivityUtils against a shadowed ConnectivityManager. It also
 * covers both DeviceInfo builders against what Robolectric's device reports, date and image file
 * helpers, and a barcode fetched from the backend. Each test stands alone; only the last one
 * registers a rider and needs the backend.
 */
package com.mellatix.shuttleservice;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellatix.shuttleservice.core.utils.FileUtils;
import com.mellatix.shuttleservice.core.utils.TimeUtils;
import com.talrono.library.core.volley.CustomError;
import com.talrono.library.core.volley.GsonRequest;
import com.talrono.library.core.volley.MyVolley;
import com.talrono.library.core.volley.PhotoMultipartRequest;
import com.talrono.library.core.volley.ResponseStatus;
import com.talrono.library.core.volley.VolleyErrorHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LibraryCallsTest extends AppTestCase {

    private static final String NO_SERVER = "Application is unable to connect with server.";
    /**
     * The Robolectric application, used as the context for every helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static NetworkResponse answer(int code, String body) {
        // A Volley answer with the given status, a UTF-8 body and no headers.
        return new NetworkResponse(code, body.getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<Header>());
    }

    @Test
    public void volleyErrorHelperMapsErrorsToText() {
        // A timeout counts as no server, and a missing connection as no internet.
        assertEquals(NO_SERVER, VolleyErrorHelper.getMessage(new TimeoutError(), app));
        assertEquals("Application is unable to connect with internet.",
                VolleyErrorHelper.getMessage(new NoConnectionError(), app));
        // For 401, 404 and 422 the text is the body's error field; for example, the body
        // {"error":"Pass 404"} gives "Pass 404".
        for (int code : new int[]{401, 404, 422}) {
            assertEquals("Pass " + code, VolleyErrorHelper.getMessage(
                    new ServerError(answer(code, "{\"error\":\"Pass " + code + "\"}")), app));
        }
        // Every other case falls back to the no-server text: a body without an error field, a body
        // that isn't JSON, a 500 status even with an error field, or no answer at all.
        assertEquals(NO_SERVER, VolleyErrorHelper.getMessage(new ServerError(answer(401, "{\"message\":\"x\"}")), app));
        assertEquals(NO_SERVER, VolleyErrorHelper.getMessage(new ServerError(answer(404, "<html>not found")), app));
        assertEquals(NO_SERVER, VolleyErrorHelper.getMessage(new ServerError(answer(500, "{\"error\":\"x\"}")), app));
        assertEquals(NO_SERVER, VolleyErrorHelper.getMessage(new ServerError(), app));
    }

    /** Opens PhotoMultipartRequest's answer handling and delivery as Volley calls them. */
    private static class Upload extends PhotoMultipartRequest<ResponseStatus> {
        Upload(File image, Response.Listener<ResponseStatus> listener) {
            // The error listener is null; only the success listener is fed, through deliver.
            super(BACKEND.url() + "/api/webAPI.ashx", "image", image, "json", "{\"method\":\"uploadImage\"}",
                    ResponseStatus.class, listener, null);
        }

        /** The answer as JSON with no charset named: it is read as UTF-8. */
        Response<ResponseStatus> parse(int code, String body) {
            return parseNetworkResponse(new NetworkResponse(code, body.getBytes(StandardCharsets.UTF_8), false, 0,
                    Collections.singletonList(new Header("Content-Type", "application/json"))));
        }

        void deliver(ResponseStatus status) {
            deliverResponse(status);
        }
    }

    @Test
    public void photoMultipartRequestSendsItsPartsAndHandlesAnswers() throws Exception {
        File image = new File(app.getCacheDir(), "photo.jpg");
        // The file's name and the part type chosen for it are what the body check looks at.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        AtomicReference<ResponseStatus> heard = new AtomicReference<>();
        Upload upload = new Upload(image, heard::set);
        // The boundary is named in the content type, which is checked by its prefix.
        assertTrue(upload.getBodyContentType(), upload.getBodyContentType().startsWith("multipart/form-data; boundary=xx"));
        // ISO-8859-1 maps each byte to one char, so the body can be searched as text whatever
        // bytes the file holds.
        String body = new String(upload.getBody(), StandardCharsets.ISO_8859_1);
        // The body must hold the file part under the field name image with its file name and a
        // JPEG type, and the JSON part as given.
        assertTrue(body, body.contains("name=\"image\"; filename=\"photo.jpg\"") && body.contains("image/jpeg")
                && body.contains("{\"method\":\"uploadImage\"}"));
        assertEquals("application/json", upload.getHeaders().get("Accept"));

        // Successful true gives a success, and its Status reaches the listener through deliver.
        Response<ResponseStatus> ok = upload.parse(200, "{\"Successful\":true,\"Status\":\"OK\"}");
        assertTrue(ok.isSuccess());
        upload.deliver(ok.result);
        assertEquals("OK", heard.get().getStatus());

        // Successful false becomes a CustomError whose text is the Status.
        Response<ResponseStatus> refused = upload.parse(200, "{\"Successful\":false,\"Status\":\"Image too large\"}");
        assertTrue(refused.error instanceof CustomError);
        assertEquals("Image too large", VolleyErrorHelper.getMessage(refused.error, app));
        // A body with no Successful field is also an error carrying its Status, with its non-ASCII
        // characters intact.
        assertEquals("Bild zu groß", VolleyErrorHelper.getMessage(upload.parse(200, "{\"Status\":\"Bild zu groß\"}").error, app));
        // An empty body gives the upload failure text, while a JSON array gives a ParseError.
        assertEquals("Server is unable to upload image. Please try again later.",
                VolleyErrorHelper.getMessage(upload.parse(200, "").error, app));
        assertTrue(upload.parse(200, "[1,2]").error instanceof ParseError);
    }

    @Test
    public void bothConnectivityUtilsReportTheActiveNetwork() {
        // The shuttle package's ConnectivityUtils is given the application before any query.
        com.mellatix.shuttleservice.core.network.ConnectivityUtils.initialize(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network: both report connected, with type TYPE_WIFI.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(com.talrono.library.core.network.ConnectivityUtils.isInternetConnected());
        assertTrue(com.mellatix.shuttleservice.core.network.ConnectivityUtils.isInternetConnected());
        assertEquals(ConnectivityManager.TYPE_WIFI, com.talrono.library.core.network.ConnectivityUtils.getInternetConnType());
        assertEquals(ConnectivityManager.TYPE_WIFI, com.mellatix.shuttleservice.core.network.ConnectivityUtils.getInternetConnType());

        // No network at all and a disconnected mobile network are both reported as not connected,
        // with type -1.
        for (NetworkInfo none : new NetworkInfo[]{null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState
                .DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED)}) {
            shadowOf(manager).setActiveNetworkInfo(none);
            assertFalse(com.talrono.library.core.network.ConnectivityUtils.isInternetConnected());
            assertFalse(com.mellatix.shuttleservice.core.network.ConnectivityUtils.isInternetConnected());
            assertEquals(-1, com.talrono.library.core.network.ConnectivityUtils.getInternetConnType());
            assertEquals(-1, com.mellatix.shuttleservice.core.network.ConnectivityUtils.getInternetConnType());
        }
    }

    /** What Robolectric's device reports, under the keys setDeviceInfoInRequest fills. */
    private JsonObject device(String country, String type) throws Exception {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // params is given alternating keys and values. The expected device carries empty
        // coordinates, NA as the local code, and the package's versionCode as text.
        return params("device_platform", "android", "device_model_name", Build.MODEL,
                "device_vendor_name", Build.MANUFACTURER, "device_os_version", Build.VERSION.RELEASE,
                "device_udid", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
                "device_resolution", metrics.widthPixels + "x" + metrics.heightPixels,
                "device_carrier", phone.getNetworkOperatorName(), "device_country_code", country,
                "device_language", Locale.getDefault().getLanguage(), "device_local_code", "NA",
                "device_default_time_zone", TimeZone.getDefault().getID(), "device_application_version",
                String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode),
                "device_type", type, "device_latitude", "", "device_longitude", "",
                "project_package_name", app.getPackageName());
    }

    /** The network's country first, else the configured locale's; large screens are tablets. */
    @Test
    public void bothDeviceInfosReportTheDevice() throws Exception {
        // A fixed Android ID gives the udid field a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c0ffee");
        JsonObject library = new Gson().toJsonTree(new com.talrono.library.core.utils.DeviceInfo(app)
                .setDeviceInfoInRequest(new com.talrono.library.core.pojo.UserDeviceInfo())).getAsJsonObject();
        // The registration date holds the moment of the call, so it is removed before comparing
        // and only checked to lie within a minute of now.
        long sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z")
                .parse(library.remove("device_registration_date").getAsString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60000);
        // With no network country set, the library falls back to the configured locale's country,
        // and the default screen counts as a phone.
        assertEquals(device(app.getResources().getConfiguration().locale.getCountry(), "phone"), library);

        // A network country and the xlarge qualifier switch the shuttle builder's answer to in and
        // tablet.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        RuntimeEnvironment.setQualifiers("+xlarge");
        JsonObject shuttle = new Gson().toJsonTree(new com.mellatix.shuttleservice.core.utils.DeviceInfo(app)
                .setDeviceInfoInRequest(new com.mellatix.shuttleservice.core.pojo.UserDeviceInfo())).getAsJsonObject();
        shuttle.remove("device_registration_date");
        assertEquals(device("in", "tablet"), shuttle);
    }

    @Test
    public void timeUtilsConvertDatesTimesAndDaysLeft() {
        String format = "MM/dd/yyyy hh:mm:ss a";
        // getDate renders the weekday, month name, day and year, and getTime the 12-hour time,
        // from input in the given pattern; unparsable input gives null.
        assertEquals("Tuesday, March 05,2024", TimeUtils.getDate("03/05/2024 08:30:00 PM", format));
        assertEquals("08:30 PM", TimeUtils.getTime("03/05/2024 08:30:00 PM", format));
        assertNull(TimeUtils.getDate("tomorrow", format));
        // The expiry lies 84 hours ahead, 3.5 days, which daysLeft reports as "3"; an unparsable
        // date gives "0".
        String expiry = new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + 84 * 3600 * 1000L));
        assertEquals("3", TimeUtils.daysLeft(expiry));
        assertEquals("0", TimeUtils.daysLeft("unknown"));
    }

    /** An image saved, re-encoded for upload no larger than 800 px a side, then deleted by its file:// path. */
    @Test
    public void fileUtilsSaveShrinkAndDeleteImages() {
        // A 1600x1200 image shrunk to fit 800 px keeps its 4:3 ratio and comes out as 800x600.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        String path = FileUtils.saveFileInSDCard(photo, "MExTest", "photo.png", Bitmap.CompressFormat.PNG);
        assertTrue(new File(path).isFile());
        File upload = FileUtils.uploadImage(path, "MExTest", "upload.jpg", Bitmap.CompressFormat.JPEG);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(upload.getPath(), bounds);
        assertEquals(800, bounds.outWidth);
        assertEquals(600, bounds.outHeight);

        FileUtils.deleteFileFromPath("file://" + path);
        assertFalse(new File(path).exists());
        assertTrue(upload.exists());
    }

    /** The backend's barcode image: a GsonRequest can't parse it, the image loader shows it. */
    @Test
    public void backendImageShowsAndFailsToParseAsJson() throws Exception {
        // A freshly registered rider buys a pass, and the pass code completes the barcode address.
        String url = BACKEND.url() + "/barcode/" + buyDailyPass(registerRider("secret1"));
        AtomicReference<VolleyError> failure = new AtomicReference<>();
        // A GsonRequest for the image bytes must fail with a ParseError and never reach its
        // success listener.
        MyVolley.getInstance(app).addToRequestQueue(new GsonRequest<>(Request.Method.GET, url, null,
                ResponseStatus.class, null, response -> fail("parsed an image"), failure::set));
        idleUntil("the parse error", () -> failure.get() != null);
        assertTrue(String.valueOf(failure.get()), failure.get() instanceof ParseError);

        ImageView view = new ImageView(app);
        // The same address, fetched through the library's image loader, ends up as a bitmap in the
        // view.
        MyVolley.getInstance(app).getImageLoader().displayImage(url, view);
        idleUntil("the barcode", () -> view.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 0);
    }
}
