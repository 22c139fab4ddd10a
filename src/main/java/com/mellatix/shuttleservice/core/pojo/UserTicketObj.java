/*
 * Holds one ticket record as Gson reads it from JSON: thirty fields whose keys mix run-together
 * lowercase such as "ticketmasterid" with snake_case such as "validity_start". Numbers use boxed
 * Integer and Double, so a key missing from the JSON leaves null rather than 0, and a caller
 * unboxing a getter result into int or double must check for null first or get a
 * NullPointerException. Times such as initiated_time and purchased_tstamp remain unparsed strings.
 * The getters and setters follow a different order from the fields and only store or return
 * references.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTicketObj implements Serializable {

	/**
	 * Boxed so an absent "ticketmasterid" stays null and can be told apart from an id of 0.
	 */
	@SerializedName("ticketmasterid")
	@Expose
	private Integer ticketmasterid;
	@SerializedName("ticketcode")
	@Expose
	private String ticketcode;
	/**
	 * tripid is a String although the other ids are Integer; Gson reads a numeric JSON value here
	 * as its text, so 42 arrives as "42".
	 */
	@SerializedName("tripid")
	@Expose
	private String tripid;
	@SerializedName("trip_type")
	@Expose
	private String tripType;
	/**
	 * Double keeps fractional values such as 12.5, but as binary floating point a value like 0.1
	 * is not stored exactly, so adding several rates can drift in the last digits.
	 */
	@SerializedName("finalrate")
	@Expose
	private Double finalrate;
	@SerializedName("barcodeurl")
	@Expose
	private String barcodeurl;
	@SerializedName("emp_username")
	@Expose
	private String empUsername;
	/**
	 * Validity bounds are plain strings; comparing them as dates requires parsing by the caller,
	 * since string order matches date order only for some formats.
	 */
	@SerializedName("validity_start")
	@Expose
	private String validityStart;
	@SerializedName("validity_end")
	@Expose
	private String validityEnd;
	@SerializedName("pickuppoint")
	@Expose
	private String pickuppoint;
	@SerializedName("droppoint")
	@Expose
	private String droppoint;
	@SerializedName("ticket_trans_id")
	@Expose
	private Integer ticketTransId;
	@SerializedName("initiated_time")
	@Expose
	private String initiatedTime;
	/**
	 * Status is free text; no set of allowed values is enforced here.
	 */
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("startlocation")
	@Expose
	private String startlocation;
	@SerializedName("endlocation")
	@Expose
	private String endlocation;
	@SerializedName("tickettype")
	@Expose
	private String tickettype;
	@SerializedName("startcode")
	@Expose
	private String startcode;
	@SerializedName("endcode")
	@Expose
	private String endcode;
	@SerializedName("companyid")
	@Expose
	private Integer companyid;
	@SerializedName("discountcode")
	@Expose
	private String discountcode;
	@SerializedName("refercode")
	@Expose
	private String refercode;
	@SerializedName("transactionno")
	@Expose
	private String transactionno;
	/**
	 * km is an Integer, so a fractional JSON value such as 12.5 cannot be read into it and Gson
	 * fails the whole parse.
	 */
	@SerializedName("km")
	@Expose
	private Integer km;
	/**
	 * start_sno and end_sno are separate boxed fields, so either may be null while the other holds
	 * a number.
	 */
	@SerializedName("start_sno")
	@Expose
	private Integer startSno;
	@SerializedName("end_sno")
	@Expose
	private Integer endSno;
	@SerializedName("slabid")
	@Expose
	private Integer slabid;
	@SerializedName("purchased_tstamp")
	@Expose
	private String purchasedTstamp;
	/**
	 * The two misc fields are untyped text holding whatever the JSON carries.
	 */
	@SerializedName("tickettrans_misc1")
	@Expose
	private String tickettransMisc1;
	@SerializedName("tickettrans_misc2")
	@Expose
	private String tickettransMisc2;

	/**
	 * Accessors begin with ticketTransId rather than the first declared field; the order has no
	 * effect on serialization, which is driven by the annotated fields.
	 */
	public Integer getTicketTransId() {
		return ticketTransId;
	}

	public void setTicketTransId(Integer ticketTransId) {
		this.ticketTransId = ticketTransId;
	}

	public String getEmpUsername() {
		return empUsername;
	}

	public void setEmpUsername(String empUsername) {
		this.empUsername = empUsername;
	}

	public Integer getCompanyid() {
		return companyid;
	}

	public void setCompanyid(Integer companyid) {
		this.companyid = companyid;
	}

	public Integer getTicketmasterid() {
		return ticketmasterid;
	}

	public void setTicketmasterid(Integer ticketmasterid) {
		this.ticketmasterid = ticketmasterid;
	}

	public String getInitiatedTime() {
		return initiatedTime;
	}

	public void setInitiatedTime(String initiatedTime) {
		this.initiatedTime = initiatedTime;
	}

	public String getTripid() {
		return tripid;
	}

	public void setTripid(String tripid) {
		this.tripid = tripid;
	}

	public String getStartcode() {
		return startcode;
	}

	public void setStartcode(String startcode) {
		this.startcode = startcode;
	}

	public String getEndcode() {
		return endcode;
	}

	public void setEndcode(String endcode) {
		this.endcode = endcode;
	}

	public String getValidityStart() {
		return validityStart;
	}

	public void setValidityStart(String validityStart) {
		this.validityStart = validityStart;
	}

	public String getValidityEnd() {
		return validityEnd;
	}

	public void setValidityEnd(String validityEnd) {
		this.validityEnd = validityEnd;
	}

	public String getTicketcode() {
		return ticketcode;
	}

	public void setTicketcode(String ticketcode) {
		this.ticketcode = ticketcode;
	}

	public String getDiscountcode() {
		return discountcode;
	}

	public void setDiscountcode(String discountcode) {
		this.discountcode = discountcode;
	}

	public String getRefercode() {
		return refercode;
	}

	public void setRefercode(String refercode) {
		this.refercode = refercode;
	}

	public Double getFinalrate() {
		return finalrate;
	}

	public void setFinalrate(Double finalrate) {
		this.finalrate = finalrate;
	}

	public String getTransactionno() {
		return transactionno;
	}

	public void setTransactionno(String transactionno) {
		this.transactionno = transactionno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns null when "km" was absent, so int distance = getKm() throws NullPointerException in
	 * that case.
	 */
	public Integer getKm() {
		return km;
	}

	public void setKm(Integer km) {
		this.km = km;
	}

	public Integer getStartSno() {
		return startSno;
	}

	public void setStartSno(Integer startSno) {
		this.startSno = startSno;
	}

	public Integer getEndSno() {
		return endSno;
	}

	public void setEndSno(Integer endSno) {
		this.endSno = endSno;
	}

	public Integer getSlabid() {
		return slabid;
	}

	public void setSlabid(Integer slabid) {
		this.slabid = slabid;
	}

	public String getPurchasedTstamp() {
		return purchasedTstamp;
	}

	public void setPurchasedTstamp(String purchasedTstamp) {
		this.purchasedTstamp = purchasedTstamp;
	}

	public String getTickettransMisc1() {
		return tickettransMisc1;
	}

	public void setTickettransMisc1(String tickettransMisc1) {
		this.tickettransMisc1 = tickettransMisc1;
	}

	public String getTickettransMisc2() {
		return tickettransMisc2;
	}

	public void setTickettransMisc2(String tickettransMisc2) {
		this.tickettransMisc2 = tickettransMisc2;
	}

	/**
	 * getTripType reads the "trip_type" key, one of the few snake_case keys among the trip fields.
	 */
	public String getTripType() {
		return tripType;
	}

	public void setTripType(String tripType) {
		this.tripType = tripType;
	}

	public String getBarcodeurl() {
		return barcodeurl;
	}

	public void setBarcodeurl(String barcodeurl) {
		this.barcodeurl = barcodeurl;
	}

	public String getPickuppoint() {
		return pickuppoint;
	}

	public void setPickuppoint(String pickuppoint) {
		this.pickuppoint = pickuppoint;
	}

	public String getDroppoint() {
		return droppoint;
	}

	public void setDroppoint(String droppoint) {
		this.droppoint = droppoint;
	}

	public String getTickettype() {
		return tickettype;
	}

	public void setTickettype(String tickettype) {
		this.tickettype = tickettype;
	}

	public String getStartlocation() {
		return startlocation;
	}

	public void setStartlocation(String startlocation) {
		this.startlocation = startlocation;
	}

	public String getEndlocation() {
		return endlocation;
	}

	public void setEndlocation(String endlocation) {
		this.endlocation = endlocation;
	}

}
