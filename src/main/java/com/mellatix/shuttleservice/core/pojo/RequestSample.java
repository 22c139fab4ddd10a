package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope every request extends: {"interface": ..., "method": ..., "parameters": {...}}.
 * Each subclass adds its own "parameters" field.
 */
public class RequestSample implements Serializable {

    @Expose
    @SerializedName("interface")
    private String interfaceName;

    @Expose
    @SerializedName("method")
    private String method;

    public void setInterface(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
