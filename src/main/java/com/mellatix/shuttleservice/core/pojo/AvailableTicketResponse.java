package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrono.library.core.volley.ResponseStatus;

import java.io.Serializable;

/**
 * The answer of getAvailableTickets_mll and the code checks: seats under "display", price under
 * "value", a message under "misc2".
 */
public class AvailableTicketResponse extends ResponseStatus implements Serializable {

    /**
     * The key is capitalised "Value"; null when the key is absent.
     */
    @Expose
    @SerializedName("Value")
    private ResponseSample value;

    public ResponseSample getValue() {
        return value;
    }

    public void setValue(ResponseSample value) {
        this.value = value;
    }
}
