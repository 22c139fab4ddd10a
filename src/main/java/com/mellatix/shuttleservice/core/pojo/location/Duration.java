/*
 * Maps the "text" and "value" keys of a travel time; only value can be used in arithmetic.
 */
package com.mellatix.shuttleservice.core.pojo.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The travel time as readable text and as seconds.
 */
public class Duration implements Serializable {

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * Seconds.
     */
    @Expose
    @SerializedName("value")
    private int value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * An int, so it reads 0 when the key is absent; 754 means 12 minutes 34 seconds.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
