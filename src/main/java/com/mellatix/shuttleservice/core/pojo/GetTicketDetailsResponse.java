/*
 * Reads the "Value" array into UserTicketObj entries. Unlike the ResponseStatus-based responses,
 * it has no status fields and no initial list, so a missing "Value" leaves the list null.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTicketDetailsResponse implements Serializable {

    @Expose
    @SerializedName("Value")
    private ArrayList<UserTicketObj> userTicketList;


    public ArrayList<UserTicketObj> getUserTicketList() {
        return userTicketList;
    }

    public void setUserTicketList(ArrayList<UserTicketObj> userTicketList) {
        this.userTicketList = userTicketList;
    }
}
