package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A display/value pair: one entry of every list the backend sends, and the "Value" of several
 * answers. Numbers sent under these keys are read as their text.
 */
public class ResponseSample implements Serializable {

    @Expose
    @SerializedName("display")
    private String display;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Read by no caller through this class; ShowPassFragment reads it by hand from the raw JSON.
     */
    @Expose
    @SerializedName("misc1")
    private String misc1;

    @Expose
    @SerializedName("misc2")
    private String misc2;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMisc2() {
        return misc2;
    }
}
