/*
 * Request body whose CodesParams travel nested under "parameters". The rest of the envelope comes
 * from RequestSample, and this class adds no other fields.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCodeValueRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private CodesParams parameters;

    public CodesParams getParameters() {
        return parameters;
    }

    public void setParameters(CodesParams parameters) {
        this.parameters = parameters;
    }

}
