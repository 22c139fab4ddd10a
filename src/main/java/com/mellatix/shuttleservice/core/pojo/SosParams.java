package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of sos: the user who raised the alert.
 */
public class SosParams implements Serializable {

    @Expose
    @SerializedName("usr")
    private String usr;

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }
}
