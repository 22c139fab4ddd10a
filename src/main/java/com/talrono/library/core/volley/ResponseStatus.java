package com.talrono.library.core.volley;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The status part of a backend answer: "Successful" of the envelope, and the "Status" text that
 * PhotoMultipartRequest compares with "OK".
 */
public class ResponseStatus implements Serializable {

    @Expose
    @SerializedName("Successful")
    private boolean successful;

    @Expose
    @SerializedName("Status")
    private String status;


    public boolean getSuccessful() {
        return successful;
    }

    public String getStatus() {
        return status;
    }
}
