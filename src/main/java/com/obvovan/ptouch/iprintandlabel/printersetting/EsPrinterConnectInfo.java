/*
 * Holds one printer connection's details as string fields behind getters and setters, and
 * implements Serializable so the whole object can be serialized. Two static tables, filled once
 * when the class loads, turn text into SDK enums. getModel and getPort each scan their table and
 * return the value of the first key found anywhere inside the given text, or null if none is
 * found. Because the tables are static they are shared by all instances and are not part of the
 * serialized form.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import com.obvovan.pns.connectionmanager.constant.ConnectionManagerConstants;
import com.obvovan.ptouch.sdk.PrinterInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The printer connect info class
 *
 */
public class EsPrinterConnectInfo implements Serializable {

    /**
     * Keys are model-name constants; getModel matches them as substrings of its input, not by
     * equality.
     */
    private static Map<String, PrinterInfo.Model> modelMap;
    private static final long serialVersionUID = 1L;
    private String password = "";

    // Serial Number
    private String serialNo = "";

    // SSID
    private String ssid = "";

    /**
     * Maps connection-type names to SDK ports; several wireless types share the network port.
     */
    private static Map<String, PrinterInfo.Port> portMap;
    private String ipAddress = "";
    private String port = "";
    private String modelName = "";
    private String macAddress = "";
    private String printerName = "";

    static {
        modelMap = new HashMap<String, PrinterInfo.Model>();
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_D800W, PrinterInfo.Model.PT_D800W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_E850TKW, PrinterInfo.Model.PT_E850TKW);
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_P900W, PrinterInfo.Model.PT_P900W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_P950NW, PrinterInfo.Model.PT_P950NW);
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_E550W, PrinterInfo.Model.PT_E550W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_P750W, PrinterInfo.Model.PT_P750W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_QL_580N, PrinterInfo.Model.QL_580N);
        modelMap.put(ConnectionManagerConstants.MODELNAME_QL_710W, PrinterInfo.Model.QL_710W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_QL_720NW, PrinterInfo.Model.QL_720NW);
        modelMap.put(ConnectionManagerConstants.MODELNAME_PT_E800W, PrinterInfo.Model.PT_E800W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_QL_800, PrinterInfo.Model.QL_800);

        modelMap.put(ConnectionManagerConstants.MODELNAME_QL_810W, PrinterInfo.Model.QL_810W);
        modelMap.put(ConnectionManagerConstants.MODELNAME_QL_820NWB, PrinterInfo.Model.QL_820NWB);
        portMap = new HashMap<String, PrinterInfo.Port>();
        // WIFI is contained in WIFI-DIRECT, so an input of WIFI-DIRECT can match either key; both
        // map to NET, so the result is the same whichever is found first.
        portMap.put("WIFI", PrinterInfo.Port.NET);
        portMap.put("WIFI-DIRECT", PrinterInfo.Port.NET);
        portMap.put("NFC", PrinterInfo.Port.NET);
        portMap.put("USB", PrinterInfo.Port.USB);

    }

    /**
     * Sets password, ssid and serialNo to empty strings; every other string field also starts
     * empty from its initializer, so no getter returns null unless a setter stored null.
     */
    public EsPrinterConnectInfo() {
        password = "";
        ssid = "";
        serialNo = "";
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String passWord) {
        password = passWord;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String id) {
        ssid = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * <p>
     * Returns the model whose key is contained in the input
     * </p>
     * nullable
     *
     * @param input String
     * @return the matching model, or null
     */
    public PrinterInfo.Model getModel(String input) {
        // HashMap iteration order is unspecified, so when the input contains more than one key,
        // which match is returned is not fixed; a null input, or one containing no key, yields
        // null.
        String value = null;
        if (input != null) {
            for (Map.Entry<String, PrinterInfo.Model> element : modelMap.entrySet()) {
                // indexOf returns -1 when the key is absent, so 0 <= means the key appears at some
                // position in the input.
                if (0 <= input.indexOf(element.getKey())) {
                    value = element.getKey();
                    break;
                }
            }
            if (value != null) {
                return modelMap.get(value);
            }
        }
        return null;
    }

    /**
     * <p>
     * Returns the port whose key is contained in the input
     * </p>
     * nullable
     *
     * @param input String
     * @return the matching port, or null
     */
    public PrinterInfo.Port getPort(String input) {
        String value = null;
        if (input != null) {
            // Example: USB yields USB, NFC or WIFI yields NET, and BLUETOOTH matches no key and
            // yields null.
            for (Map.Entry<String, PrinterInfo.Port> element : portMap.entrySet()) {
                if (0 <= input.indexOf(element.getKey())) {
                    value = element.getKey();
                    break;
                }
            }
            if (value != null) {
                return portMap.get(value);
            }
        }
        return null;
    }

    public void setPrinterName(String data) {
        printerName = data;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setModelName(String data) {
        modelName = data;
    }

    public String getModelName() {
        return modelName;
    }

    public void setMacAddress(String data) {
        macAddress = data;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setPort(String data) {
        port = data;
    }

    public String getPort() {
        return port;
    }

    public void setIpAddress(String data) {
        ipAddress = data;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Stored apart from ipAddress; nothing in this class links the two.
     */
    private String displayAddress = "";

    public void setDisAddress(String data) {
        displayAddress = data;
    }

    public String getDisAddress() {
        return displayAddress;
    }
}
