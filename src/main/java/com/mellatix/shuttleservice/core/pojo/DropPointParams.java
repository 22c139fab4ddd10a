/*
 * Extends PickPointParams with one more field, sent under the key "pointname" even though the Java
 * field is named dropCode. GetDropPointRequest nests it.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DropPointParams extends PickPointParams implements Serializable {


    @Expose
    @SerializedName("pointname")
    private String dropCode;

    public String getDropCode() {
        return dropCode;
    }

    public void setDropCode(String dropCode) {
        this.dropCode = dropCode;
    }
}
