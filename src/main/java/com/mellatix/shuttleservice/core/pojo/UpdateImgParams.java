package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of updateimageurl: the user and the name of the image uploaded before.
 */
public class UpdateImgParams implements Serializable {

    @Expose
    @SerializedName("usr")
    private String usr;

    @Expose
    @SerializedName("imageurl")
    private String imageurl;

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
