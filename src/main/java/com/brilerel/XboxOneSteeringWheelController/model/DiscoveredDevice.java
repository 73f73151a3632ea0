package com.brilerel.XboxOneSteeringWheelController.model;

/**
 * A console that answered discovery: its friendly name and its IP address.
 */
public class DiscoveredDevice {
    private final String friendlyName;
    private final String ipAddress;

    public DiscoveredDevice(String friendlyName, String ipAddress) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
