/*
 * Printer list entry for a wireless-direct network, identified by its SSID. Equality and hashing
 * use only the SSID, so entries with the same SSID are equal even if the IP address or password
 * differ. The password is the only field with a setter here.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import com.obvovan.pns.connectionmanager.WidiItem;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@EqualsAndHashCode(callSuper = false, of = "ssid")
public class WidiPrinterItem extends BasePrinterItem {
    private String ssid;
    private String ipAddress;
    @Setter
    private String password;

    /**
     * Leaves the name and serial number empty and the IP address and password null; used by asList
     * to list bare SSIDs.
     */
    public WidiPrinterItem(final String ssid) {
        super(EMPTY_STRING, EMPTY_STRING);
        this.ssid = ssid;
    }

    /**
     * Argument order is model, IP, SSID, password, serial, firmware; this is the only constructor
     * that sets firmVersion.
     */
    public WidiPrinterItem(String modelName, String ip, String ssid, String pwd, String serialNo, String firmVersion) {
        super(modelName, serialNo);
        this.ssid = ssid;
        this.ipAddress = ip;
        this.password = pwd;
        this.firmVersion = firmVersion;
    }

    /**
     * No null checks are made here, unlike the USB and Bluetooth constructors, and firmVersion
     * keeps the base default.
     */
    public WidiPrinterItem(final WidiItem _widiItem) {
        super(_widiItem.getModelName(), _widiItem.getSerialNumber());
        this.ssid = _widiItem.getSsid();
        this.password = _widiItem.getPassword();
        this.ipAddress = _widiItem.getIpAddress();
    }

    public static List<WidiPrinterItem> asList(List<String> list) {
        final List<WidiPrinterItem> widiPrinterItems = new ArrayList<>();
        for (String ssid : list) {
            widiPrinterItems.add(new WidiPrinterItem(ssid));
        }
        return widiPrinterItems;
    }

    @Override
    public Integer getType() {
        return ITEM_TYPE_WIDI_PRINTER;
    }
}
