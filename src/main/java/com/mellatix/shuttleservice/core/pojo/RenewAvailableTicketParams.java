/*
 * Parameters for renewing an available ticket, which RenewAvailableTicketRequest nests under
 * "parameters". It extends no other params class, so its five fields are the whole object Gson
 * writes. All values are strings, so the new time and validity start are sent exactly as the
 * caller formats them.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RenewAvailableTicketParams implements Serializable {

    /**
     * ticketid and ticketmasterid are two separate keys, and setting one does not fill the other.
     */
    @Expose
    @SerializedName("ticketid")
    private String ticketId;

    @Expose
    @SerializedName("validity_start")
    private String validityStart;

    @Expose
    @SerializedName("ticketmasterid")
    private String ticketMasterId;

    @Expose
    @SerializedName("newtime")
    private String newTime;

    @Expose
    @SerializedName("username")
    private String username;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(String validityStart) {
        this.validityStart = validityStart;
    }

    public String getTicketMasterId() {
        return ticketMasterId;
    }

    public void setTicketMasterId(String ticketMasterId) {
        this.ticketMasterId = ticketMasterId;
    }

    public String getNewTime() {
        return newTime;
    }

    public void setNewTime(String newTime) {
        this.newTime = newTime;
    }
}
