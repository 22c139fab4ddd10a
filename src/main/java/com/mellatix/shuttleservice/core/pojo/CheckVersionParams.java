/*
 * Parameter object carrying the app's version code, sent as a string under the JSON key
 * "versioncode" rather than as a number.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckVersionParams implements Serializable {

    @Expose
    @SerializedName("versioncode")
    private String versioncode;

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

}
