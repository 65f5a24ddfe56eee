package com.obvovan.pns.connectionmanager;

/**
 * Wi-Fi接続情報.
 */
public class WifiItem extends ConnectionInterfaceItem {
    private String ipAddress = "";
    private String nodeName = "";
    private String macAddress = "";
    private String ssid = "";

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

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
