/*
 * Same shape as GetTicketDetailsResponse but with UserTickets entries: no ResponseStatus base and
 * no initial list. Callers must handle a null list when "Value" is absent.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTicketResponse implements Serializable {

    @Expose
    @SerializedName("Value")
    private ArrayList<UserTickets> userTicketList;


    public ArrayList<UserTickets> getUserTicketList() {
        return userTicketList;
    }

    public void setUserTicketList(ArrayList<UserTickets> userTicketList) {
        this.userTicketList = userTicketList;
    }
}
