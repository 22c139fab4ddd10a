package com.mellatix.shuttleservice.core.pojo.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the distance matrix service that BusTrackingFragment asks for the ETA.
 */
public class DistanceMatrixResponse implements Serializable {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("rows")
    private ArrayList<Row> rows;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }
}
