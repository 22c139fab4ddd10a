package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrono.library.core.volley.ResponseStatus;

import java.io.Serializable;

/**
 * The answer of the calls that send back a single text: register, uploadImage, updateimageurl,
 * sos and the code lookups.
 */
public class RegistrationResponse extends ResponseStatus implements Serializable {

    /**
     * The key is capitalised "Value": a plain text answer ("OK", an image name, "true", a price).
     */
    @Expose
    @SerializedName("Value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
