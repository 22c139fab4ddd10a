/*
 * Holds the user's account as loginUser returns it: user and company ids as ints, and login name,
 * password, name, contact details, employee id, gender, pickup and drop points, transport mode and
 * image url as strings. The user id, phone, pin code, employee id, transport mode and image url
 * have no setters, so only parsing fills them. Because the class is Serializable, the whole
 * object, password included, can travel in an Intent or be written out.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user, as loginUser sends it and SessionManager keeps it.
 */
public class EmployeeObj implements Serializable {

    /**
     * 0 when absent, which the login screen takes as a failed login.
     */
    @Expose
    @SerializedName("userid")
    private int userid;

    /**
     * The login name, which the parameter classes also send under "username".
     */
    @Expose
    @SerializedName("username")
    private String username;

    /**
     * An int here, while RegParams sends companyid as text; it reads 0 when the key is absent.
     */
    @Expose
    @SerializedName("companyid")
    private int companyid;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phoneno")
    private String phoneno;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("pincode")
    private String pincode;

    @Expose
    @SerializedName("employeeid")
    private String employeeid;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("pickuppoint")
    private String pickuppoint;

    @Expose
    @SerializedName("droppoint")
    private String droppoint;

    @Expose
    @SerializedName("currentmodeoftransport")
    private String currentmodeoftransport;

    /**
     * Has no setter, so it changes only when a fresh reply is parsed.
     */
    @Expose
    @SerializedName("imgurl")
    private String imgurl;

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getEmployeeid() {
        return employeeid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPickuppoint() {
        return pickuppoint;
    }

    public void setPickuppoint(String pickuppoint) {
        this.pickuppoint = pickuppoint;
    }

    public String getDroppoint() {
        return droppoint;
    }

    public void setDroppoint(String droppoint) {
        this.droppoint = droppoint;
    }

    public String getCurrentmodeoftransport() {
        return currentmodeoftransport;
    }

    public String getImgurl() {
        return imgurl;
    }
}
