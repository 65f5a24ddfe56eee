package com.obvovan.pns.connectionmanager;

/**
 * WiFi Direct接続情報.
 */
public class WidiItem extends ConnectionInterfaceItem {
    private String ssid = "";
    private String password;
    private String ipAddress;
    private String type;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setType(String type) {
        this.type = type;
    }
}
