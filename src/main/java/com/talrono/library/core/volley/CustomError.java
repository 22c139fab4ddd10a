package com.talrono.library.core.volley;

import com.android.volley.VolleyError;

/**
 * A VolleyError whose message is the text to show; the status code is not kept.
 */
public class CustomError extends VolleyError {

    private final String message;

    public CustomError(int statusCode, String message) {
        super(message);
        this.message = message;
    }// Constructor


    @Override
    public String getMessage() {
        return message;
    }
}
