/*
 * Request body nesting DropPointParams under "parameters". Because DropPointParams extends
 * PickPointParams, Gson writes the inherited fields and "pointname" together in that one object.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetDropPointRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private DropPointParams parameters;

    public DropPointParams getParameters() {
        return parameters;
    }

    public void setParameters(DropPointParams parameters) {
        this.parameters = parameters;
    }

}
