/*
 * Serializable data holder for details about a device and an app install, such as OS, locale,
 * location and package. Gson maps each field to a snake_case JSON name through @SerializedName.
 * @Expose marks every field, so all of them stay included when Gson is built to skip unexposed
 * fields. Getters and setters pass values straight through with no checks, and unset fields stay
 * null, which default Gson leaves out of the JSON it writes.
 */
package com.talrono.library.core.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so the whole object can be written with Java serialization, for example
 * as a Serializable extra.
 */
public class UserDeviceInfo implements Serializable {

    /**
     * Written as "device_reg_id" in JSON; the Java name differs, so renaming the field keeps the
     * wire format but changing the annotation does not.
     */
    @SerializedName("device_reg_id")
    @Expose
    private String deviceRegId;

    @SerializedName("device_model_name")
    @Expose
    private String deviceModelName;

    @SerializedName("device_os_version")
    @Expose
    private String deviceOsVersion;

    @SerializedName("device_udid")
    @Expose
    private String deviceUdid;

    @SerializedName("device_resolution")
    @Expose
    private String deviceResolution;

    @SerializedName("device_language")
    @Expose
    private String deviceLanguage;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    /**
     * Held as free text; no date format is parsed or enforced here.
     */
    @SerializedName("device_registration_date")
    @Expose
    private String deviceRegistrationDate;

    @SerializedName("project_application_id")
    @Expose
    private String projectApplicationId;

    @SerializedName("device_platform")
    @Expose
    private String devicePlatform;

    @SerializedName("device_vendor_name")
    @Expose
    private String deviceVendorName;

    @SerializedName("device_carrier")
    @Expose
    private String deviceCarrier;

    @SerializedName("device_country_code")
    @Expose
    private String deviceCountryCode;

    /**
     * Sent under the key "device_local_code"; it is a separate field from deviceLanguage and
     * deviceCountryCode.
     */
    @SerializedName("device_local_code")
    @Expose
    private String deviceLocalCode;

    @SerializedName("device_default_time_zone")
    @Expose
    private String deviceDefaultTimeZone;

    /**
     * Longitude and latitude are stored as strings, so nothing here checks numeric form or range;
     * the caller decides the formatting.
     */
    @SerializedName("device_longitude")
    @Expose
    private String deviceLongitude;

    @SerializedName("device_library_version")
    @Expose
    private String deviceLibraryVersion;

    @SerializedName("device_latitude")
    @Expose
    private String deviceLatitude;

    @SerializedName("project_package_name")
    @Expose
    private String projectPackageName;

    @SerializedName("device_application_version")
    @Expose
    private String deviceApplicationVersion;

    /**
     * Returns null until setDeviceRegId is called or Gson fills the field while parsing.
     */
    public String getDeviceRegId() {
        return deviceRegId;
    }

    /**
     * Accepts null and any string unchanged. Setting null removes the key from default Gson output
     * instead of sending an empty value.
     */
    public void setDeviceRegId(String deviceRegId) {
        this.deviceRegId = deviceRegId;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public String getDeviceVendorName() {
        return deviceVendorName;
    }

    public void setDeviceVendorName(String deviceVendorName) {
        this.deviceVendorName = deviceVendorName;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public String getDeviceResolution() {
        return deviceResolution;
    }

    public void setDeviceResolution(String deviceResolution) {
        this.deviceResolution = deviceResolution;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public String getDeviceCountryCode() {
        return deviceCountryCode;
    }

    public void setDeviceCountryCode(String deviceCountryCode) {
        this.deviceCountryCode = deviceCountryCode;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceLocalCode() {
        return deviceLocalCode;
    }

    public void setDeviceLocalCode(String deviceLocalCode) {
        this.deviceLocalCode = deviceLocalCode;
    }

    public String getDeviceDefaultTimeZone() {
        return deviceDefaultTimeZone;
    }

    public void setDeviceDefaultTimeZone(String deviceDefaultTimeZone) {
        this.deviceDefaultTimeZone = deviceDefaultTimeZone;
    }

    public String getDeviceLibraryVersion() {
        return deviceLibraryVersion;
    }

    public void setDeviceLibraryVersion(String deviceLibraryVersion) {
        this.deviceLibraryVersion = deviceLibraryVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceRegistrationDate() {
        return deviceRegistrationDate;
    }

    public void setDeviceRegistrationDate(String deviceRegistrationDate) {
        this.deviceRegistrationDate = deviceRegistrationDate;
    }

    public String getDeviceLongitude() {
        return deviceLongitude;
    }

    public void setDeviceLongitude(String deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    /**
     * Reads the latitude exactly as stored; the getters are ordered differently from the fields
     * but map to the same JSON keys.
     */
    public String getDeviceLatitude() {
        return deviceLatitude;
    }

    public void setDeviceLatitude(String deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public String getProjectApplicationId() {
        return projectApplicationId;
    }

    public void setProjectApplicationId(String projectApplicationId) {
        this.projectApplicationId = projectApplicationId;
    }

    public String getProjectPackageName() {
        return projectPackageName;
    }

    public void setProjectPackageName(String projectPackageName) {
        this.projectPackageName = projectPackageName;
    }

    public String getDeviceApplicationVersion() {
        return deviceApplicationVersion;
    }

    /**
     * Like every setter here, it overwrites the previous value with no copy or validation, so the
     * last call before serialization wins.
     */
    public void setDeviceApplicationVersion(String deviceApplicationVersion) {
        this.deviceApplicationVersion = deviceApplicationVersion;
    }
}
