/*
 * Holds one ticket record as Gson reads it from or writes it to JSON, with one field per key and
 * nothing computed or checked here. Each @SerializedName gives the JSON key, so a Java name can
 * differ from its key, as ticketTransId does for "ticket_trans_id"; @Expose only has an effect
 * when the Gson instance is built to skip fields without it. Every value stays exactly as it
 * arrived: times, validity and points are plain strings, and numbers are boxed Integers that stay
 * null when their key is missing. Serializable works here because every field is a String or an
 * Integer.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTickets implements Serializable {
    /**
     * Display name of the ticket; like every String field here it is null when its key is absent,
     * and it is never trimmed or validated.
     */
    @SerializedName("ticketname")
    @Expose
    private String ticketname;
    /**
     * pickup and pickuppoint come from two separate keys, so filling one leaves the other
     * untouched.
     */
    @SerializedName("pickup")
    @Expose
    private String pickup;
    @SerializedName("drop")
    @Expose
    private String drop;
    /**
     * Times are kept as the server's text, so any parsing or comparison happens in the caller,
     * which has to know the format.
     */
    @SerializedName("pickuptime")
    @Expose
    private String pickuptime;
    @SerializedName("droptime")
    @Expose
    private String droptime;
    /**
     * Free-text validity, held apart from validityStart and validityEnd, which come from their own
     * keys and are never derived from it.
     */
    @SerializedName("validity")
    @Expose
    private String validity;
    /**
     * Kept as a string; nothing here checks that it is a well-formed address or loads the image.
     */
    @SerializedName("barcodeurl")
    @Expose
    private String barcodeurl;
    /**
     * Boxed so a missing key gives null rather than 0; unboxing it into an int without a null
     * check throws NullPointerException.
     */
    @SerializedName("ticketid")
    @Expose
    private Integer ticketid;
    /**
     * The field name differs from its JSON key, so renaming the field is harmless, but changing
     * the annotation changes what Gson reads and writes.
     */
    @SerializedName("ticket_trans_id")
    @Expose
    private Integer ticketTransId;
    @SerializedName("ticketmasterid")
    @Expose
    private Integer ticketmasterid;
    @SerializedName("ticketcode")
    @Expose
    private String ticketcode;
    @SerializedName("pickuppoint")
    @Expose
    private String pickuppoint;
    @SerializedName("droppoint")
    @Expose
    private String droppoint;
    /**
     * The type is kept as the raw string the server sent; no set of allowed values is enforced
     * here.
     */
    @SerializedName("tickettype")
    @Expose
    private String tickettype;
    @SerializedName("validity_start")
    @Expose
    private String validityStart;
    @SerializedName("validity_end")
    @Expose
    private String validityEnd;
    /**
     * startSno and endSno are read from separate keys, and nothing here relates one to the other.
     */
    @SerializedName("start_sno")
    @Expose
    private Integer startSno;
    @SerializedName("end_sno")
    @Expose
    private Integer endSno;

    /**
     * 
     * @return
     *     The ticketname
     */
    public String getTicketname() {
        return ticketname;
    }

    /**
     * 
     * @param ticketname
     *     The ticketname
     */
    public void setTicketname(String ticketname) {
        this.ticketname = ticketname;
    }

    /**
     * 
     * @return
     *     The pickup
     */
    public String getPickup() {
        return pickup;
    }

    /**
     * 
     * @param pickup
     *     The pickup
     */
    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    /**
     * 
     * @return
     *     The drop
     */
    public String getDrop() {
        return drop;
    }

    /**
     * 
     * @param drop
     *     The drop
     */
    public void setDrop(String drop) {
        this.drop = drop;
    }

    /**
     * 
     * @return
     *     The pickuptime
     */
    public String getPickuptime() {
        return pickuptime;
    }

    /**
     * 
     * @param pickuptime
     *     The pickuptime
     */
    public void setPickuptime(String pickuptime) {
        this.pickuptime = pickuptime;
    }

    /**
     * 
     * @return
     *     The droptime
     */
    public String getDroptime() {
        return droptime;
    }

    /**
     * 
     * @param droptime
     *     The droptime
     */
    public void setDroptime(String droptime) {
        this.droptime = droptime;
    }

    /**
     * 
     * @return
     *     The validity
     */
    public String getValidity() {
        return validity;
    }

    /**
     * 
     * @param validity
     *     The validity
     */
    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * 
     * @return
     *     The barcodeurl
     */
    public String getBarcodeurl() {
        return barcodeurl;
    }

    /**
     * 
     * @param barcodeurl
     *     The barcodeurl
     */
    public void setBarcodeurl(String barcodeurl) {
        this.barcodeurl = barcodeurl;
    }

    /**
     * 
     * @return
     *     The ticketid
     */
    public Integer getTicketid() {
        return ticketid;
    }

    /**
     * 
     * @param ticketid
     *     The ticketid
     */
    public void setTicketid(Integer ticketid) {
        this.ticketid = ticketid;
    }

    /**
     * 
     * @return
     *     The ticketTransId
     */
    public Integer getTicketTransId() {
        return ticketTransId;
    }

    /**
     * 
     * @param ticketTransId
     *     The ticket_trans_id
     */
    public void setTicketTransId(Integer ticketTransId) {
        this.ticketTransId = ticketTransId;
    }

    /**
     * 
     * @return
     *     The ticketmasterid
     */
    public Integer getTicketmasterid() {
        return ticketmasterid;
    }

    /**
     * 
     * @param ticketmasterid
     *     The ticketmasterid
     */
    public void setTicketmasterid(Integer ticketmasterid) {
        this.ticketmasterid = ticketmasterid;
    }

    /**
     * 
     * @return
     *     The ticketcode
     */
    public String getTicketcode() {
        return ticketcode;
    }

    /**
     * 
     * @param ticketcode
     *     The ticketcode
     */
    public void setTicketcode(String ticketcode) {
        this.ticketcode = ticketcode;
    }

    /**
     * 
     * @return
     *     The pickuppoint
     */
    public String getPickuppoint() {
        return pickuppoint;
    }

    /**
     * 
     * @param pickuppoint
     *     The pickuppoint
     */
    public void setPickuppoint(String pickuppoint) {
        this.pickuppoint = pickuppoint;
    }

    /**
     * 
     * @return
     *     The droppoint
     */
    public String getDroppoint() {
        return droppoint;
    }

    /**
     * 
     * @param droppoint
     *     The droppoint
     */
    public void setDroppoint(String droppoint) {
        this.droppoint = droppoint;
    }

    /**
     * 
     * @return
     *     The tickettype
     */
    public String getTickettype() {
        return tickettype;
    }

    /**
     * 
     * @param tickettype
     *     The tickettype
     */
    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    /**
     * 
     * @return
     *     The validityStart
     */
    public String getValidityStart() {
        return validityStart;
    }

    /**
     * 
     * @param validityStart
     *     The validity_start
     */
    public void setValidityStart(String validityStart) {
        this.validityStart = validityStart;
    }

    /**
     * 
     * @return
     *     The validityEnd
     */
    public String getValidityEnd() {
        return validityEnd;
    }

    /**
     * 
     * @param validityEnd
     *     The validity_end
     */
    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    /**
     * 
     * @return
     *     The startSno
     */
    public Integer getStartSno() {
        // Returns null, not zero, when the JSON had no start_sno key.
        return startSno;
    }

    /**
     * 
     * @param startSno
     *     The start_sno
     */
    public void setStartSno(Integer startSno) {
        this.startSno = startSno;
    }

    /**
     * 
     * @return
     *     The endSno
     */
    public Integer getEndSno() {
        return endSno;
    }

    /**
     * 
     * @param endSno
     *     The end_sno
     */
    public void setEndSno(Integer endSno) {
        this.endSno = endSno;
    }

}
