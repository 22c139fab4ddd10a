package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talrono.library.core.volley.ResponseStatus;

import java.io.Serializable;

public class LoginResponse extends ResponseStatus implements Serializable {

    /**
     * The key is capitalised "Value". The empty default keeps getValue non-null when the key is
     * absent, so a failed login reads userid 0.
     */
    @Expose
    @SerializedName("Value")
    private EmployeeObj value = new EmployeeObj();

    public EmployeeObj getValue() {
        return value;
    }

    public void setValue(EmployeeObj value) {
        this.value = value;
    }
}
