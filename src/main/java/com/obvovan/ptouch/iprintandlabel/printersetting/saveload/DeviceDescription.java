/*
 * Flattens a printer item into one Gson-serializable record and rebuilds a Device from it. The
 * constructor checks the item's runtime class, stores a numeric type code and copies only the
 * connection fields that kind of printer uses, leaving the others null. createDevice reverses this
 * by switching on the code and building the matching item again. It returns null when the code is
 * unknown or a required field is missing. SaveLoadUtility reads and writes these records with a
 * Gson that keeps only @Expose fields.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting.saveload;

import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.OfflinePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The DeviceDescription that translate printerItem to json.
 */
class DeviceDescription implements Serializable {
    private static final long serialVersionUID = 1878254123055741998L;

    /**
     * The type code links the constructor to createDevice: 1 WifiPrinterItem, 2 WidiPrinterItem, 3
     * BluetoothPrinterItem, 4 UsbPrinterItem, 5 OfflinePrinterItem, 0 anything else. Both sides
     * must use the same numbers, or saved files rebuild as the wrong kind.
     */
    @SerializedName("printer_type")
    @Expose
    private int printerType = 0;

    @SerializedName("printer_name")
    @Expose
    private String printerName;

    /**
     * Fields the stored printer kind does not use stay null, and by default Gson leaves null
     * fields out of the written JSON.
     */
    @SerializedName("mac_address")
    @Expose
    private String macAddress;

    @SerializedName("friendly_name")
    @Expose
    private String friendlyName;

    @SerializedName("serial_number")
    @Expose
    private String serialNumber;

    @SerializedName("ssid")
    @Expose
    private String ssid;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("ip_address")
    @Expose
    private String ipAddress;
    @SerializedName("firm_version")
    @Expose
    private String firmVersion;

    @SerializedName("node_name")
    @Expose
    private String nodeName;

    /**
     * Every item gives its printer name. One branch per item class then picks the code and the
     * fields. An unrecognised item gets code 0, so createDevice later returns null for it.
     */
    DeviceDescription(BasePrinterItem strategy) {
        printerName = strategy.getPrinterName();
        if (strategy instanceof BluetoothPrinterItem) {
            printerType = 3;

            BluetoothPrinterItem bt = (BluetoothPrinterItem) strategy;
            macAddress = bt.getMacAddress();
            friendlyName = bt.getFriendlyName();
            serialNumber = strategy.getSerialNumber();
        } else if (strategy instanceof UsbPrinterItem) {
            printerType = 4;

            serialNumber = strategy.getSerialNumber();
        } else if (strategy instanceof WidiPrinterItem) {
            printerType = 2;

            WidiPrinterItem widi = (WidiPrinterItem) strategy;
            ssid = widi.getSsid();
            password = widi.getPassword();
            serialNumber = widi.getSerialNumber();
            ipAddress = widi.getIpAddress();
            firmVersion = widi.getFirmVersion();
        } else if (strategy instanceof WifiPrinterItem) {
            printerType = 1;

            WifiPrinterItem wifi = (WifiPrinterItem) strategy;
            ipAddress = wifi.getIpAddress();
            nodeName = wifi.getNodeName();
            macAddress = wifi.getMacAddress();
            serialNumber = wifi.getSerialNumber();
        } else if(strategy instanceof OfflinePrinterItem){
            // Offline printers keep only the name, which is all createDevice needs for code 5.
            printerType = 5;
        }else {
            printerType = 0;
        }
    }

    /**
     * Returns null for code 0, for unknown codes, or when a required field is absent. For example,
     * a code-1 record read without node_name falls through the break to the final return null.
     */
    Device createDevice() {
        switch (printerType) {
            case 1:
                if (nodeName != null && ipAddress != null && serialNumber != null && macAddress != null) {
                    WifiPrinterItem wifiItem = new WifiPrinterItem(printerName, ipAddress, serialNumber, nodeName, macAddress);
                    return new Device(wifiItem);
                }
                break;
            case 2:
                // firmVersion is not checked, so a missing value is passed on as null.
                if (ipAddress != null && password != null && serialNumber != null && ssid != null) {
                    WidiPrinterItem widiItem = new WidiPrinterItem(printerName, ipAddress, ssid, password, serialNumber, firmVersion);
                    return new Device(widiItem);
                }
                break;
            case 3:
                // Bluetooth needs only the address and friendly name; a null serialNumber is
                // passed through as it is.
                if (macAddress != null && friendlyName != null) {
                    BluetoothPrinterItem btItem = new BluetoothPrinterItem(printerName, macAddress, friendlyName, serialNumber);
                    return new Device(btItem);
                }
                break;
            case 4:
                // USB and offline rebuilds have no null checks, so they succeed whatever name or
                // serial was stored.
                UsbPrinterItem usbItem = new UsbPrinterItem(printerName, serialNumber);
                return new Device(usbItem);
            case 5:
                OfflinePrinterItem offlinePrinterItem = new OfflinePrinterItem(printerName);
                return new Device(offlinePrinterItem);
            default:
                break;
        }
        return null;
    }
}
