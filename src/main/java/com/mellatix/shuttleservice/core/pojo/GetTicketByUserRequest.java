/*
 * Request body nesting UserParams under the JSON key "parameters", on top of whatever the
 * RequestSample base contributes.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetTicketByUserRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private UserParams parameters;

    public UserParams getParameters() {
        return parameters;
    }

    public void setParameters(UserParams parameters) {
        this.parameters = parameters;
    }

}
