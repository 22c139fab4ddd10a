/*
 * Request body that nests LoginParams under the JSON key "parameters"; any other envelope fields
 * come from the RequestSample base.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequest extends RequestSample implements Serializable {

    @Expose
    @SerializedName("parameters")
    private LoginParams parameters;

    public LoginParams getParameters() {
        return parameters;
    }

    public void setParameters(LoginParams parameters) {
        this.parameters = parameters;
    }
}
