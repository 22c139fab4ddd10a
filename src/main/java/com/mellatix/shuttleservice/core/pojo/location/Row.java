package com.mellatix.shuttleservice.core.pojo.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One origin of a DistanceMatrixResponse: one Element per destination.
 */
public class Row implements Serializable {

    @Expose
    @SerializedName("elements")
    private ArrayList<Element> elements;

    public ArrayList<Element> getElements() {
        return elements;
    }
}
