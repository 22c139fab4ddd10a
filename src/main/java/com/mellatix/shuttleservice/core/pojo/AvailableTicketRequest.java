/*
 * Request body whose AvailableTicketsParams go out under the JSON key "parameters", alongside
 * whatever the RequestSample base contributes when Gson serializes it.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvailableTicketRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private AvailableTicketsParams parameters;

    public AvailableTicketsParams getParameters() {
        return parameters;
    }

    public void setParameters(AvailableTicketsParams parameters) {
        this.parameters = parameters;
    }
}
