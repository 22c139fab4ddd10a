/*
 * Holds one trip-history entry that Gson fills from JSON and that Android can carry between
 * components inside a Parcel. writeToParcel and readFromParcel move the same ten strings in one
 * fixed order, and CREATOR rebuilds an instance through the protected constructor, which hands the
 * Parcel to readFromParcel. A field added to one of those methods must go into the other at the
 * same position, or every later field is read into the wrong slot.
 */
package com.mellatix.shuttleservice.core.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripHistory implements Parcelable {
    /**
     * The JSON key is all lowercase, unlike the field name; headerdisplay, areadisplay,
     * timedisplay and passdisplay follow the same pattern.
     */
    @SerializedName("swipetime")
    @Expose
    private String swipeTime;
    @SerializedName("fromLocation")
    @Expose
    private String fromLocation;
    @SerializedName("toLocation")
    @Expose
    private String toLocation;
    @SerializedName("bus")
    @Expose
    private String bus;
    @SerializedName("reachedTime")
    @Expose
    private String reachedTime;
    @SerializedName("headerdisplay")
    @Expose
    private String headerDisplay;
    @SerializedName("areadisplay")
    @Expose
    private String areaDisplay;
    @SerializedName("timedisplay")
    @Expose
    private String timeDisplay;
    @SerializedName("passdisplay")
    @Expose
    private String passDisplay;
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Reached from CREATOR or a subclass; all unmarshalling is left to readFromParcel so the read
     * order is kept in one method.
     */
    protected TripHistory(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parcel values carry no names, so the nth readString here returns the nth writeString from
     * writeToParcel; a null written there comes back as null.
     */
    public void readFromParcel(Parcel in) {
        swipeTime = in.readString();
        fromLocation = in.readString();
        toLocation = in.readString();
        bus = in.readString();
        reachedTime = in.readString();
        headerDisplay = in.readString();
        areaDisplay = in.readString();
        timeDisplay = in.readString();
        passDisplay = in.readString();
        status = in.readString();
    }

    public String getSwipeTime() {
        return swipeTime;
    }

    public void setSwipeTime(String swipeTime) {
        this.swipeTime = swipeTime;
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

    public String getBus() {
        return bus;
    }

    public void setBus(String bus) {
        this.bus = bus;
    }

    public String getReachedTime() {
        return reachedTime;
    }

    public void setReachedTime(String reachedTime) {
        this.reachedTime = reachedTime;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no file descriptors, which holds since only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout readFromParcel expects: swipeTime first, status last.
        dest.writeString(swipeTime);
        dest.writeString(fromLocation);
        dest.writeString(toLocation);
        dest.writeString(bus);
        dest.writeString(reachedTime);
        dest.writeString(headerDisplay);
        dest.writeString(areaDisplay);
        dest.writeString(timeDisplay);
        dest.writeString(passDisplay);
        dest.writeString(status);
    }

    /**
     * Android looks up this static CREATOR field by name to unmarshal the type; newArray returns
     * an array of null slots for typed-array reads.
     */
    public static final Creator<TripHistory> CREATOR = new Creator<TripHistory>() {
        @Override
        public TripHistory createFromParcel(Parcel in) {
            return new TripHistory(in);
        }

        @Override
        public TripHistory[] newArray(int size) {
            return new TripHistory[size];
        }
    };
}
