package com.obvovan.pns.connectionmanager;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth接続情報.
 */
public class BluetoothItem extends ConnectionInterfaceItem {
    private String macAddress = "";
    private String friendlyName = "";
    private transient BluetoothDevice bluetoothDevice;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
