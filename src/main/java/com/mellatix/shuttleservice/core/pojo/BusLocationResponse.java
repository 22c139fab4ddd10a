/*
 * Binds the bus location reply: a BusLocation under the capitalised "Value" key, alongside
 * whatever ResponseStatus maps from the same reply.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrono.library.core.volley.ResponseStatus;

import java.io.Serializable;

public class BusLocationResponse extends ResponseStatus implements Serializable {

    /**
     * The key is capitalised "Value"; null when the key is absent.
     */
    @Expose
    @SerializedName("Value")
    private BusLocation value;

    public BusLocation getValue() {
        return value;
    }

    public void setValue(BusLocation value) {
        this.value = value;
    }
}
