/*
 * Collects user and ticket identifiers into one Gson-mapped object with seven optional string
 * fields, each serialized under its @SerializedName key.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserParams implements Serializable {

	/**
	 * Only user_email uses snake_case; the other keys are lowercase run-together words, so the
	 * JSON key for ticketId is "ticketid", not "ticketId".
	 */
	@SerializedName("user_email")
	@Expose
	private String userEmail;
	@SerializedName("username")
	@Expose
	private String username;
	@SerializedName("ticketid")
	@Expose
	private String ticketId;
	@SerializedName("triptype")
	@Expose
	private String tripType;
	@SerializedName("ticketno")
	@Expose
	private String ticketNo;
	/**
	 * pointstart and pointend keep the key spelling as field names, so their accessors are
	 * getPointstart and getPointend rather than camelCase.
	 */
	@SerializedName("pointstart")
	@Expose
	private String pointstart;
	@SerializedName("pointend")
	@Expose
	private String pointend;

	/**
	 * Every accessor stores and returns the reference as given, with no trimming or null checks.
	 */
	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTripType() {
		return tripType;
	}

	public void setTripType(String tripType) {
		this.tripType = tripType;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getPointstart() {
		return pointstart;
	}

	public void setPointstart(String pointstart) {
		this.pointstart = pointstart;
	}

	public String getPointend() {
		return pointend;
	}

	public void setPointend(String pointend) {
		this.pointend = pointend;
	}

}
