/*
 * Plain holder for a bus number, stop, arrival time and trip id. All four are set together by the
 * constructor and can be changed through setters afterwards.
 */
package com.mellatix.shuttleservice.core.pojo;

/**
 * Unlike the other params classes, it carries no Gson annotations, does not implement Serializable
 * and has no no-argument constructor.
 */
public class LocationInfoParams {

    private String busNo;

    private String busStop;

    private String arrivalTime;

    private String tripID;


    public LocationInfoParams(String busNo, String busStop, String arrivalTime, String tripID) {
        this.busNo = busNo;
        this.busStop = busStop;
        this.arrivalTime = arrivalTime;
        this.tripID = tripID;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getBusStop() {
        return busStop;
    }

    public void setBusStop(String busStop) {
        this.busStop = busStop;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }
}
