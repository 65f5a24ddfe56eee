package com.obvovan.pns.connectionmanager;

/**
 * Connection information of a printer found on the Wi-Fi network.
 */
public class WifiItem extends ConnectionInterfaceItem {
    private String ipAddress = "";
    private String nodeName = "";
    private String macAddress = "";

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
