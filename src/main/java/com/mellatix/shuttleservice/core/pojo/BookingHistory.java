/*
 * One entry of a user's booking list, filled by Gson from the "Value" array of
 * GetTicketByUserResponse. Each field maps to a lowercase JSON key through @SerializedName, so the
 * Java names can change freely but the key strings must match what is received. Every field is a
 * String, so times, validity and URLs are kept exactly as sent, with no parsing or checking here.
 * A key missing from the JSON leaves its field null.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookingHistory implements Serializable {

    /**
     * Kept as a plain string; nothing here checks that it is a well-formed URL.
     */
    @Expose
    @SerializedName("barcodeurl")
    private String barcodeUrl;

    @Expose
    @SerializedName("fromlocation")
    private String fromLocation;

    @Expose
    @SerializedName("tolocation")
    private String toLocation;

    @Expose
    @SerializedName("triptype")
    private String tripType;

    /**
     * Times and validity are stored as raw text, so callers that compare or sort them must parse
     * them first.
     */
    @Expose
    @SerializedName("droptime")
    private String dropTime;

    @Expose
    @SerializedName("validity")
    private String validity;

    @Expose
    @SerializedName("username")
    private String username;

    /**
     * The four display fields hold text under their own keys, separate from the location and time
     * fields above. Nothing here derives one from the other.
     */
    @Expose
    @SerializedName("headerdisplay")
    private String headerDisplay;

    @Expose
    @SerializedName("areadisplay")
    private String areaDisplay;

    @Expose
    @SerializedName("timedisplay")
    private String timeDisplay;

    @Expose
    @SerializedName("passdisplay")
    private String passDisplay;

    public String getBarcodeUrl() {
        return barcodeUrl;
    }

    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }

    public String getFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public String getToLocation() {
        return toLocation;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getDropTime() {
        return dropTime;
    }

    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeaderDisplay() {
        return headerDisplay;
    }

    public void setHeaderDisplay(String headerDisplay) {
        this.headerDisplay = headerDisplay;
    }

    public String getAreaDisplay() {
        return areaDisplay;
    }

    public void setAreaDisplay(String areaDisplay) {
        this.areaDisplay = areaDisplay;
    }

    public String getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(String timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    public String getPassDisplay() {
        return passDisplay;
    }

    public void setPassDisplay(String passDisplay) {
        this.passDisplay = passDisplay;
    }
}
