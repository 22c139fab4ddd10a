/*
 * Request body nesting IssueTicketParams, and through it the PickUpTimeParams fields, under the
 * single JSON key "parameters" on top of the RequestSample base.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IssueTicketRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private IssueTicketParams parameters;

    public IssueTicketParams getParameters() {
        return parameters;
    }

    public void setParameters(IssueTicketParams parameters) {
        this.parameters = parameters;
    }
}
