/*
 * Sends one POST whose multipart body holds an optional JPEG file part and a JSON text part, then
 * turns the reply into a Gson-built object of the caller's class. The constructor fills a
 * MultipartEntityBuilder once. getBodyContentType and getBody each build an entity from that same
 * builder, so the boundary in the header matches the bytes sent. A reply is delivered only when
 * its status field reads "OK"; anything else goes to Volley's error listener.
 */
package com.talrono.library.core.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class PhotoMultipartRequest<T> extends Request<T> {

    private static final String TAG = "PhotoMultipartRequest";
    protected Map<String, String> headers;
    private final Gson gson;
    private final Response.Listener<T> mListener;
    private final Class<T> clazz;
    private String request_image_tag = "image";
    private MultipartEntityBuilder mBuilder;
    private String request_json_tag = "json";
    /**
     * Text of the JSON part. It defaults to empty, but the constructor overwrites it with whatever
     * was passed, including null.
     */
    private String mRequest_JSON="";
    private final File mImageFile;

    public PhotoMultipartRequest(String url, String request_image_tag, File imageFile, String request_json_tag, String request_json,
                                 Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mBuilder = MultipartEntityBuilder.create();
        gson = new Gson();
        mListener = listener;
        this.request_image_tag = request_image_tag;
        this.mImageFile = imageFile;
        this.clazz = clazz;
        this.request_json_tag = request_json_tag;
        this.mRequest_JSON = request_json;
        // Must run after the fields above are assigned, because the builder reads the tags, the
        // file and the JSON text.
        buildMultipartEntity();
    }// Constructor


    /**
     * Volley's default headers are the immutable Collections.emptyMap(), so a fresh HashMap
     * replaces it before Accept is added.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("Accept", "application/json");
        return headers;
    }// getHeaders


    private void buildMultipartEntity() {
        if (mImageFile != null) {
            Log.e(TAG, "upload file: " + mImageFile.getAbsolutePath() + " & name: " + mImageFile.getName());
            // The file part is always declared as image/jpeg, whatever the file holds, and named
            // after the file; with no file only the JSON part is sent.
            mBuilder.addBinaryBody(request_image_tag, mImageFile, ContentType.create("image/jpeg"), mImageFile.getName());
        }
        mBuilder.addTextBody(request_json_tag, mRequest_JSON, ContentType.APPLICATION_JSON);
        mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Fixed boundary string, lax mode and UTF-8 for part headers. The boundary also appears in
        // the Content-Type value, so both must come from this builder.
        mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));
    }// buildMultipartEntity


    @Override
    public String getBodyContentType() {
        // Builds a new entity only to read its Content-Type, which carries the multipart boundary.
        return mBuilder.build().getContentType().getValue();
    }//getBodyContentType


    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The file is read here on every call, so it must still exist when Volley asks for the
            // body.
            mBuilder.build().writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
            // getBody can only throw AuthFailureError: it fails the request instead of sending a cut body.
            throw new AuthFailureError("Unable to read the image to upload", e);
        }

        Log.i(TAG, "getBody():" + bos.toByteArray().length);
        return bos.toByteArray();
    }//getBody


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> volleyResponse;
        try {
            // Falls back to UTF-8 when the response headers name no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.i(TAG, "Response:\n" + json);

            if (json != null && json != "" && json.length() > 0) {
                // The body is parsed twice: first into ResponseStatus to read its status, then,
                // only when that status is "OK", into the caller's class.
                ResponseStatus responseWrapper = gson.fromJson(json, ResponseStatus.class);
                if ("OK".equals(responseWrapper.getStatus())) {
                    volleyResponse = Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    // A reply whose status is not "OK" carries the HTTP status code and the
                    // server's status string, so even an HTTP 200 reply can end up as an error
                    // here.
                    volleyResponse = Response.error(new CustomError(response.statusCode, responseWrapper.getStatus()));
                }
            } else {
                // An empty body gets the fixed code 5001 instead of an HTTP status.
                volleyResponse = Response.error(new CustomError(5001, "Server is unable to upload image. Please try again later."));
            }
        } catch (UnsupportedEncodingException e) {
            // Encoding failures and JSON syntax failures both become a ParseError; other runtime
            // exceptions are not caught here.
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            volleyResponse = Response.error(new ParseError(e));
        }
        return volleyResponse;
    }// parseNetworkResponse


    @Override
    protected void deliverResponse(T response) {
        // Hands the object parsed in parseNetworkResponse to the listener on Volley's delivery
        // thread.
        mListener.onResponse(response);
    }// deliverResponse

} // PhotoMultipartRequest
