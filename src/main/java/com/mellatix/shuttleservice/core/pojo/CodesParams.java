/*
 * Parameters naming a user, ticket, promo code, current price and referral code, which
 * GetCodeValueRequest nests under "parameters". Each field maps to its JSON key through
 * @SerializedName.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodesParams implements Serializable {

    @Expose
    @SerializedName("username")
    private String userName;


    @Expose
    @SerializedName("ticketid")
    private String ticketId;

    @Expose
    @SerializedName("promo")
    private String promo;

    /**
     * A boxed Double, so it can be null. Under Gson's default settings a null field is left out of
     * the JSON instead of being sent as null.
     */
    @Expose
    @SerializedName("currentprice")
    private Double currentPrice;

    /**
     * This key uses snake case, unlike the other keys in this class.
     */
    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public Double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(Double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
