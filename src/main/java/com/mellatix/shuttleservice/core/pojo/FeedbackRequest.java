/*
 * Wraps FeedbackParams under the JSON key "parameters" on top of the RequestSample base, forming
 * the body that Gson serializes with those params nested.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedbackRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private FeedbackParams parameters;

    public FeedbackParams getParameters() {
        return parameters;
    }

    public void setParameters(FeedbackParams parameters) {
        this.parameters = parameters;
    }
}
