/*
 * Carries the ticket number under "ticketno" as text. It has only a setter, so it is written for
 * sending and not read back.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of getTicket.
 */
public class TicketDetailsParams implements Serializable {

    @Expose
    @SerializedName("ticketno")
    private String ticketno;

    public void setTicketno(String ticketno) {
        this.ticketno = ticketno;
    }
}
