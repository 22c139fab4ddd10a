/*
 * Request body nesting PickPointParams under "parameters" on top of the RequestSample envelope.
 * Under Gson's default settings, a null parameters field is omitted rather than written as null.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPickPointRequest extends RequestSample implements Serializable {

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
