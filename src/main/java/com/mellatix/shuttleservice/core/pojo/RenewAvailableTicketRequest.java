/*
 * Request body nesting RenewAvailableTicketParams under "parameters". Since those params extend no
 * other class, the nested object holds only their own five keys.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RenewAvailableTicketRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private RenewAvailableTicketParams parameters;

    public RenewAvailableTicketParams getParameters() {
        return parameters;
    }

    public void setParameters(RenewAvailableTicketParams parameters) {
        this.parameters = parameters;
    }

}
