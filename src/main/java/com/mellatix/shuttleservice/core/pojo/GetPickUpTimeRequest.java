/*
 * Request body carrying PickUpTimeParams under "parameters". The same params type is the base of
 * IssueTicketParams, so its fields also appear in issue-ticket requests.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPickUpTimeRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private PickUpTimeParams parameters;

    public PickUpTimeParams getParameters() {
        return parameters;
    }

    public void setParameters(PickUpTimeParams parameters) {
        this.parameters = parameters;
    }

}
