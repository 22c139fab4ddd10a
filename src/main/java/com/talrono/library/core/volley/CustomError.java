package com.talrono.library.core.volley;

import com.android.volley.VolleyError;

/**
 * A VolleyError whose message is the text to show; the status code is not kept.
 */
public class CustomError extends VolleyError {

    public CustomError(int statusCode, String message) {
        super(message);
    }// Constructor
}
