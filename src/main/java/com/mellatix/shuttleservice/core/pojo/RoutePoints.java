/*
 * Holds one stop of a route as parsed. The coordinates, order number and route point id are boxed,
 * so a missing key stays null, and the stop name is text.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of a ticket's route: position, order on the route, route point id and name.
 */
public class RoutePoints implements Serializable {

    @Expose
    @SerializedName("x")
    private Double x;

    @Expose
    @SerializedName("y")
    private Double y;

    /**
     * Because these are boxed, assigning getSlNo or getrPid to an int unboxes the value and throws
     * NullPointerException when the key was absent.
     */
    @Expose
    @SerializedName("slno")
    private Integer slNo;

    @Expose
    @SerializedName("rpid")
    private Integer rPid;

    @Expose
    @SerializedName("display")
    private String display;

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

    public Integer getSlNo() {
        return slNo;
    }

    public Integer getrPid() {
        return rPid;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
