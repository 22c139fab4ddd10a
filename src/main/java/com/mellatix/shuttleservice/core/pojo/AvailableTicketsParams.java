/*
 * Holds the trip whose seats and price are asked for: user name, start and end points, start and
 * end times, ticket master id and trip date, all strings under lowercase JSON keys. The caller
 * fills it through the setters before it is sent as the request's parameters. tripDate has only a
 * setter, so nothing reads it back through this class.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of getAvailableTickets_mll: the trip whose seats and price are asked for.
 */
public class AvailableTicketsParams implements Serializable {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("pointstart")
    private String pointStart;

    @Expose
    @SerializedName("pointend")
    private String pointEnd;

    @Expose
    @SerializedName("starttime")
    private String startTime;

    @Expose
    @SerializedName("endtime")
    private String endTime;

    /**
     * A string even though it names an id, so it goes out as a quoted JSON string, not a number.
     */
    @Expose
    @SerializedName("ticketmasterid")
    private String ticketMasterId;

    @Expose
    @SerializedName("tripdate")
    private String tripDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPointStart() {
        return pointStart;
    }

    public void setPointStart(String pointStart) {
        this.pointStart = pointStart;
    }

    public String getPointEnd() {
        return pointEnd;
    }

    public void setPointEnd(String pointEnd) {
        this.pointEnd = pointEnd;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTicketMasterId() {
        return ticketMasterId;
    }

    public void setTicketMasterId(String ticketMasterId) {
        this.ticketMasterId = ticketMasterId;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }
}
