/*
 * Extends RequestSample with a single UploadImageParams field, serialized by Gson as the nested
 * "parameters" object; setParameters replaces it without copying.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadImageRequest extends RequestSample
		implements Serializable {
	@SerializedName("parameters")
	@Expose
	private UploadImageParams parameters;

	public UploadImageParams getParameters() {
		return parameters;
	}

	public void setParameters(UploadImageParams parameters) {
		this.parameters = parameters;
	}
}
