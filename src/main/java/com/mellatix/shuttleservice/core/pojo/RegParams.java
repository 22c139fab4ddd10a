/*
 * Carries a new user's details to register as strings under short lowercase keys: usr and pwd for
 * the login name and password, then name, address, pin code, phone, employee id, gender, company
 * id, start and end points, image name and current transport. Eight fields have only setters and
 * are never read back through this class. A field that is never set stays null.
 */
package com.mellatix.shuttleservice.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameters of register, and of updateUser on the profile screen, which leaves most of them
 * empty or unset.
 */
public class RegParams implements Serializable {

    @Expose
    @SerializedName("usr")
    private String usr;

    @Expose
    @SerializedName("pwd")
    private String pwd;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("pincode")
    private String pinCode;

    @Expose
    @SerializedName("phoneno")
    private String phoneNo;

    @Expose
    @SerializedName("employeeid")
    private String employeeId;

    @Expose
    @SerializedName("gender")
    private String gender;

    /**
     * Text here, while EmployeeObj reads companyid back as an int, so a value such as "3" is sent
     * quoted.
     */
    @Expose
    @SerializedName("companyid")
    private String companyId;

    /**
     * Keyed "startpoint" and "endpoint" here, unlike the "pointstart" and "pointend" keys of the
     * ticket and time parameters.
     */
    @Expose
    @SerializedName("startpoint")
    private String startPoint;

    @Expose
    @SerializedName("endpoint")
    private String endpoint;

    /**
     * Only the name under which an image is stored, not its bytes; UploadImageParams sends the
     * bytes together with the same "imagename" key.
     */
    @Expose
    @SerializedName("imagename")
    private String imageName;

    @Expose
    @SerializedName("currenttransport")
    private String currentTransport;

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setCurrentTransport(String currentTransport) {
        this.currentTransport = currentTransport;
    }
}
