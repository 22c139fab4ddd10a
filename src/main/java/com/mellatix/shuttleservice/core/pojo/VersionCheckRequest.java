/*
 * Request body for a version check: it carries everything RequestSample declares plus one
 * CheckVersionParams object that Gson writes under the "parameters" key, and that object stays
 * null until setParameters is called.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionCheckRequest extends RequestSample implements Serializable
{
    @SerializedName("parameters")
    @Expose
    private CheckVersionParams parameters;

    /**
     *
     * @return
     * The parameters
     */
    public CheckVersionParams getParameters() {
        return parameters;
    }

    /**
     *
     * @param parameters
     * The parameters
     */
    public void setParameters(CheckVersionParams parameters) {
        this.parameters = parameters;
    }
}
