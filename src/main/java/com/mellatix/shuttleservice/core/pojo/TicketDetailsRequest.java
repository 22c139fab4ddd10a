/*
 * Extends RequestSample with one TicketDetailsParams field that Gson writes under the "parameters"
 * key; Java serialization also requires that object to be Serializable.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketDetailsRequest extends RequestSample implements Serializable {
	@SerializedName("parameters")
	@Expose
	private TicketDetailsParams parameters;

	public TicketDetailsParams getParameters() {
		return parameters;
	}

	public void setParameters(TicketDetailsParams parameters) {
		this.parameters = parameters;
	}
}
