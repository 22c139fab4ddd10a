/*
 * Request body for Gson that places RegParams under "parameters". As with the other request
 * wrappers, a null parameters value is left out under Gson's default settings.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private RegParams parameters;

    public RegParams getParameters() {
        return parameters;
    }

    public void setParameters(RegParams parameters) {
        this.parameters = parameters;
    }

}
