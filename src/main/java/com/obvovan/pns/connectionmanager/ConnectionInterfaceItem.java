/*
 * Serializable holder of a printer's model name and serial number, both empty strings until set.
 */
package com.obvovan.pns.connectionmanager;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionInterfaceItem implements Serializable {
    private String modelName = "";
    private String serialNumber = "";

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        // Removes every occurrence of the literal prefix from the name before storing it, so names
        // with and without that prefix store the same value.
        Pattern p = Pattern.compile("Brother ");
        Matcher m = p.matcher(modelName);
        this.modelName = m.replaceAll("");
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
