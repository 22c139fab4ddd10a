package com.talrono.library.core.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Maps Volley errors to user-facing text.
 */
public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context) {
        String message = "";
        if (error instanceof TimeoutError) {
            message = "Application is unable to connect with server.";
        } else if (isServerProblem(error)) {
            message = handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            message = "Application is unable to connect with internet.";
        } else {
            message = ((VolleyError) error).getMessage();
        }
        return message;
    }//getMessage


    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }//isNetworkProblem


    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }//isServerProblem


    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;
        String message = "";
        Log.e("VolleyErrorHelper", "json = " + response);

        if (response != null) {
            // Only 401, 404 and 422 try to show the server's own text from a JSON object like
            // {"error": "..."}. Every other code gets the stock message.
            switch (response.statusCode) {
                case 422: // unprocessable entity
                case 404: // not found
                case 401: // unauthorized
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type typeMapStringString = new TypeToken<Map<String, String>>() {
                        }.getType();
                        // Decoded with the platform default charset. Any parse failure, including
                        // a body that is not a flat string map, falls back to the stock message.
                        Map<String, String> result = gson.fromJson(new String(response.data), typeMapStringString);

                        if (result != null && result.containsKey("error")) {
                            message = result.get("error");
                        } else {
                            message = "Application is unable to connect with server.";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "Application is unable to connect with server.";
                    }
                    break;
                default:
                    message = "Application is unable to connect with server.";
                    break;
            }
        }
        else {
            message = "Application is unable to connect with server.";
        }
        return message;
    }// handleServerError
}
