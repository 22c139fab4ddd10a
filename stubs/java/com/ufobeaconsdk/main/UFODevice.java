// Stand-in for the UFO beacon SDK's UFODevice: a plain replacement that lets the app run; a found
// beacon's identity. With no beacon hardware here none is ever found.
package com.ufobeaconsdk.main;

public class UFODevice {

    public enum DeviceType {
        EDDYSTONE,
        IBEACON
    }

    private final DeviceType deviceType;
    private final String eddystoneNameSpace;
    private final String proximityUUID;
    private final int major;
    private final int minor;

    UFODevice(DeviceType deviceType, String eddystoneNameSpace, String proximityUUID, int major, int minor) {
        this.deviceType = deviceType;
        this.eddystoneNameSpace = eddystoneNameSpace;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getEddystoneNameSpace() {
        return eddystoneNameSpace;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
