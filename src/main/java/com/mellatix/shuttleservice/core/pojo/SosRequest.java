/*
 * Wraps a SosParams object as the "parameters" member of a RequestSample subclass, so Gson nests
 * it under that JSON key beside any inherited fields.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SosRequest extends RequestSample implements Serializable {
	@SerializedName("parameters")
	@Expose
	private SosParams parameters;

	public SosParams getParameters() {
		return parameters;
	}

	public void setParameters(SosParams parameters) {
		this.parameters = parameters;
	}
}
