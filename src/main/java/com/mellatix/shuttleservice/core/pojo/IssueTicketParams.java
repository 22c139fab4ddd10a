/*
 * Parameters for issuing a ticket, which IssueTicketRequest nests under "parameters". Because it
 * extends PickUpTimeParams, Gson writes the inherited fields and these into one flat object. Every
 * value here, including rate, times and status, is a String, so any formatting or number
 * conversion happens before a setter is called. Under Gson's default settings, null fields are
 * dropped.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IssueTicketParams extends PickUpTimeParams implements Serializable {


    /**
     * Start and end times are plain strings, and nothing here checks that the start comes before
     * the end.
     */
    @Expose
    @SerializedName("starttime")
    private String startTime;

    @Expose
    @SerializedName("endtime")
    private String endTime;

    @Expose
    @SerializedName("ticketmasterid")
    private String ticketMasterId;

    /**
     * initiated_time and validity_start use snake case, while the other keys here run words
     * together.
     */
    @Expose
    @SerializedName("initiated_time")
    private String initiatedTime;

    @Expose
    @SerializedName("validity_start")
    private String validityStart;

    @Expose
    @SerializedName("discountcode")
    private String discountCode;

    /**
     * referCode and referrerCode map to distinct keys, "refercode" and the plural "referrercodes".
     * Renaming either Java field is harmless, but changing the key strings alters the JSON.
     */
    @Expose
    @SerializedName("refercode")
    private String referCode;

    @Expose
    @SerializedName("referrercodes")
    private String referrerCode;

    /**
     * Sent as text, unlike the Double currentPrice in CodesParams, so the caller decides its
     * decimal formatting.
     */
    @Expose
    @SerializedName("finalrate")
    private String finalRate;

    @Expose
    @SerializedName("transactionno")
    private String transactionNo;

    @Expose
    @SerializedName("status")
    private String status;


    /**
     * Carries a ticket id under its own key, separate from ticketMasterId.
     */
    @Expose
    @SerializedName("ticketidold")
    private String ticketIdOld;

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

    public String getInitiatedTime() {
        return initiatedTime;
    }

    public void setInitiatedTime(String initiatedTime) {
        this.initiatedTime = initiatedTime;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(String validityStart) {
        this.validityStart = validityStart;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getReferrerCode() {
        return referrerCode;
    }

    public void setReferrerCode(String referrerCode) {
        this.referrerCode = referrerCode;
    }

    public String getFinalRate() {
        return finalRate;
    }

    public void setFinalRate(String finalRate) {
        this.finalRate = finalRate;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTicketIdOld() {
        return ticketIdOld;
    }

    public void setTicketIdOld(String ticketIdOld) {
        this.ticketIdOld = ticketIdOld;
    }

}
