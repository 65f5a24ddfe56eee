/*
 * Holds the attributes of one printer model, built by ESDevices and read by ModelList lookups.
 * Every field except authenticationMode is final, so a Model's names, password and productID never
 * change after construction.
 */
package com.obvovan.pns.connectionmanager.entities;

import com.obvovan.pns.connectionmanager.WiFiSetting;

import java.util.Collections;
import java.util.List;

public class Model {
    public final String modelName;
    public final String bluetoothName;
    public final String widiName;
    public final String defaultPassword;
    public final int productID;
    public List<WiFiSetting.AuthenticationMode> authenticationMode;


    public Model(String modelName, String bluetoothName, List<String> connectionModes,
                 String widiName, String defaultPassword, int productID,
                 List<WiFiSetting.AuthenticationMode> authenticationMode) {
        this.modelName = modelName;
        this.bluetoothName = bluetoothName;
        this.widiName = widiName;
        this.defaultPassword = defaultPassword;
        this.productID = productID;
        this.authenticationMode = authenticationMode;
    }

    /**
     * Placeholder values: empty strings, productID -1, which equals no ESDevices ID since those
     * are all 0 or more, and an immutable one-element list holding UNSUPPORTED.
     */
    public Model() {
        this.modelName = "";
        this.bluetoothName = "";
        this.widiName = "";
        this.defaultPassword = "";
        this.productID = -1;
        this.authenticationMode = Collections.singletonList(WiFiSetting.AuthenticationMode.UNSUPPORTED);
    }


}
