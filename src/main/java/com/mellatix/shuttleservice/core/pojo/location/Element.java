/*
 * Holds one cell of a distance matrix row: its status text plus the distance and duration objects.
 * Those objects stay null when their keys are absent, so check them before reading their text or
 * seconds.
 */
package com.mellatix.shuttleservice.core.pojo.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The distance and travel time between one origin and one destination.
 */
public class Element implements Serializable {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("distance")
    private Distance distance;

    @Expose
    @SerializedName("duration")
    private Duration duration;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Distance getDistance() {
        return distance;
    }

    public Duration getDuration() {
        return duration;
    }
}
