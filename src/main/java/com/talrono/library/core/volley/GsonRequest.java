/*
 * A Volley request that sends an optional JSON string body, encoded as UTF-8, and turns the answer
 * into an instance of clazz with Gson. Volley reads getHeaders, getBodyContentType and getBody to
 * build the call. It then calls parseNetworkResponse off the main thread, and deliverResponse on
 * the main thread with the parsed object. A charset or JSON syntax failure becomes a ParseError
 * for the error listener. The answer's cache headers are kept, so whether it is cached depends on
 * the caller's setShouldCache.
 */
package com.talrono.library.core.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request with an optional JSON body whose answer is parsed into clazz with Gson.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String TAG = "GsonRequest";
    private static final String PROTOCOL_CHARSET = "utf-8";
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final String mRequestBody;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, String jsonBody, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mRequestBody = jsonBody;
        this.clazz = clazz;
        this.headers = headers;
        this.mListener = listener;
    }// Constructor


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers mean Volley's defaults. Headers that are given replace those defaults
        // entirely.
        return headers != null ? headers : super.getHeaders();
    }// getHeaders


    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + PROTOCOL_CHARSET;
    }// getBodyContentType


    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null body means the request carries no body.
        if (mRequestBody == null) {
            return null;
        }
        try {
            return mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported Encoding while trying to get the bytes of " + mRequestBody);
            return null;
        }
    }// getBody


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the answer with the charset named in its Content-Type, or Volley's default
            // charset when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Log.i(TAG, "Response:\n" + json);
            // Gson yields null for an empty body, and that null is delivered as a successful
            // response.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }// parseNetworkResponse


    @Override
    protected void deliverResponse(T response) {
        // The listener is called without a check, so it must not be null.
        mListener.onResponse(response);
    }// deliverResponse

} // GsonRequest
