/*
 * Holds the BookingHistory entries read from the "Value" array plus the inherited ResponseStatus
 * fields. Because the list is initialized, a reply without "Value" gives an empty list, not null.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrono.library.core.volley.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTicketByUserResponse extends ResponseStatus implements Serializable {

    @Expose
    @SerializedName("Value")
    private ArrayList<BookingHistory> value = new ArrayList<>();

    public ArrayList<BookingHistory> getValue() {
        return value;
    }

    public void setValue(ArrayList<BookingHistory> value) {
        this.value = value;
    }
}
