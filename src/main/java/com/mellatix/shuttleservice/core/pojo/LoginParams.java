/*
 * Carries the user name, password and app name to loginUser under lowercase keys. The app name has
 * only a setter, so only the serialised JSON carries it onward.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of loginUser.
 */
public class LoginParams implements Serializable {

    @Expose
    @SerializedName("username")
    private String username;

    /**
     * Sent as plain text inside the JSON body.
     */
    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("appname")
    private String appName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
