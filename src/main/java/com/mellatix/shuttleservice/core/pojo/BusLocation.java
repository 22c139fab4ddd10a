/*
 * Holds one report on a ticket's bus as parsed from JSON. The coordinates are boxed Doubles that
 * stay null when missing. Trip status, current location, bus number, ETA, trip number and trip
 * type are text, and the last route point is a primitive int. BusLocationResponse carries it under
 * "Value". Only the coordinates and trip type have setters; every other field comes only from the
 * parsed reply.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where the bus of a ticket is and how its trip stands.
 */
public class BusLocation implements Serializable {

    /**
     * Latitude; null when absent.
     */
    @Expose
    @SerializedName("x")
    private Double x;

    /**
     * Longitude; null when absent.
     */
    @Expose
    @SerializedName("y")
    private Double y;

    @Expose
    @SerializedName("tripstatus")
    private String tripstatus;

    @Expose
    @SerializedName("currentlocation")
    private String currentLocation;

    @Expose
    @SerializedName("busno")
    private String busno;

    /**
     * Kept as the text that was sent, not parsed into a time, so a caller has to parse it before
     * doing any arithmetic with it.
     */
    @Expose
    @SerializedName("eta")
    private String eta;

    @Expose
    @SerializedName("tripno")
    private String tripno;

    /**
     * The last route point passed; 0 when absent.
     */
    @Expose
    @SerializedName("lastrpid")
    private int lastrpid;

    @Expose
    @SerializedName("triptype")
    private String tripType;

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public String getTripstatus() {
        return tripstatus;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getBusno() {
        return busno;
    }

    public String getEta() {
        return eta;
    }

    public String getTripno() {
        return tripno;
    }

    public int getLastrpid() {
        return lastrpid;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }
}
