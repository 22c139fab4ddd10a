/*
 * Carries an image's name and data under "imagename" and "imagedata"; the data has only a setter.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of uploadImage.
 */
public class UploadImageParams implements Serializable {

    @Expose
    @SerializedName("imagename")
    private String imageName;

    /**
     * The image as Base64 text.
     */
    @Expose
    @SerializedName("imagedata")
    private String imageData;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Base64 makes the data a third larger: a 30,000-byte image becomes 40,000 characters.
     */
    public void setImageData(String imageData) {
        this.imageData = imageData;
    }
}
