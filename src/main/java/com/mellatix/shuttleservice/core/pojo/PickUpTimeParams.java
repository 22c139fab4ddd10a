/*
 * Carries a user name, start and end points, and pickup and drop times, all strings under
 * lowercase keys, each with a getter and a setter. Any field left unset stays null.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of the pickup and drop time lists. IssueTicketParams extends it, so none of these
 * keys may appear there again.
 */
public class PickUpTimeParams implements Serializable {

    /**
     * Gson rejects a class whose hierarchy declares the same serialized name twice, and throws
     * when it first builds the adapter for it. That is why a subclass has to use other keys.
     */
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
    @SerializedName("pickuptime")
    private String pickuptime;

    @Expose
    @SerializedName("droptime")
    private String droptime;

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

    public String getPickuptime() {
        return pickuptime;
    }

    public void setPickuptime(String pickuptime) {
        this.pickuptime = pickuptime;
    }

    public String getDroptime() {
        return droptime;
    }

    public void setDroptime(String droptime) {
        this.droptime = droptime;
    }
}
