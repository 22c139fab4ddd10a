/*
 * Carries the user's email and message under the keys "email" and "message". The email has only a
 * setter, so it is written for sending and is never read back through this class.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of feedback: the user's email and the message for support.
 */
public class FeedbackParams implements Serializable {

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("message")
    private String message;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
