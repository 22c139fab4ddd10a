/*
 * Adds an UpdateImgParams object to a RequestSample; Gson nests it under "parameters", and a null
 * value leaves the key out with default settings.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateImgRequest extends RequestSample
		implements Serializable {
	@SerializedName("parameters")
	@Expose
	private UpdateImgParams parameters;

	public UpdateImgParams getParameters() {
		return parameters;
	}

	public void setParameters(UpdateImgParams parameters) {
		this.parameters = parameters;
	}
}
