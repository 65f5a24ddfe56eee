/*
 * Holds one printer model in public fields: name, Bluetooth name, connection kinds, widi name,
 * default password and product ID. ModelList searches a list of these by each field.
 */
package com.obvovan.pns.connectionmanager.model;

import java.util.List;

/**
 * デバイス情報
 * 
 */
public class Model {
    public String modelName;
    public String bluetoothName;
    public List<String> connectionKindList;
    public String widiName;
    public String defaultPassword;
    public int productID;

    public Model(String name, String blteDevName, List<String> kindList, String widiPrnName, String password, int venderID) {
        modelName = name;
        bluetoothName = blteDevName;
        connectionKindList = kindList;
        widiName = widiPrnName;
        defaultPassword = password;
        productID = venderID;
    }
}
