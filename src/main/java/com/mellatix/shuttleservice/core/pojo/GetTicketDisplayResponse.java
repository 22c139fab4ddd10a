package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrono.library.core.volley.ResponseStatus;

import java.io.Serializable;

/**
 * The answer that describes one ticket for display.
 */
public class GetTicketDisplayResponse extends ResponseStatus implements Serializable {

    /**
     * The key is capitalised "Value"; null when the key is absent.
     */
    @Expose
    @SerializedName("Value")
    private UserTickets value;

    public UserTickets getValue() {
        return value;
    }

    public void setValue(UserTickets value) {
        this.value = value;
    }
}
