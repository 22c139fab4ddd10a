/*
 * Carries an API key and a user name under "apikey" and "username". The key has only a setter, so
 * it is written for sending and never read back through this class.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of the pickup point and company lists. DropPointParams extends it.
 */
public class PickPointParams implements Serializable {

    @Expose
    @SerializedName("apikey")
    private String apiKey;

    @Expose
    @SerializedName("username")
    private String username;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
