/*
 * Reuses PickPointParams as its payload under "parameters", the same parameter type
 * GetPickPointRequest carries. Only the class itself differs between the two requests.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCompanyListRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private PickPointParams parameters;

    public PickPointParams getParameters() {
        return parameters;
    }

    public void setParameters(PickPointParams parameters) {
        this.parameters = parameters;
    }
}
