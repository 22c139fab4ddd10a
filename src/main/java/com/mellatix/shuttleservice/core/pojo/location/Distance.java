/*
 * Maps only the "text" key, so any other key of the distance object is dropped during parsing.
 */
package com.mellatix.shuttleservice.core.pojo.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The distance as readable text, for example "12.3 km".
 */
public class Distance implements Serializable {

    @Expose
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
