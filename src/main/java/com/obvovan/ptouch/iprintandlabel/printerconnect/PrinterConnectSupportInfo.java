/*
 * Records, for each printer constant, which connection types it supports as five fixed flags read
 * through plain getters. The constructor arguments run in the order Wi-Fi, wireless direct,
 * Bluetooth, wired, USB. For example, the first constant has only Bluetooth set, while the last
 * has all five set.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

public enum PrinterConnectSupportInfo {

    PT_D460BT(false, false, true, false, false),
    PT_D610BT(false, false, true, false, false),

    PT_D800W(true, true, false, false, true),
    PT_E550W(true, true, false, false, true),
    PT_E800W(true, true, false, false, true),
    PT_E850TKW(true, true, false, false, true),

    PT_P300BT(false, false, true, false, false),
    PT_P300BTz(false, false, true, false, false),
    PT_P710BT(false, false, true, false, false),
    PT_P750W(true, true, false, false, true),
    PT_P900W(true, true, false, false, true),
    PT_P910BT(false, false, true, false, true),
    PT_P950NW(true, true, false, true, true),


    /**
     * Only the USB flag is set here, so this constant supports no wireless or wired network
     * connection.
     */
    QL_1100(false, false, false, false, true),
    QL_1110NWB(true, true, true, true, true),
    QL_580N(false, false, false, true, true),

    /**
     * These two set Wi-Fi but not wireless direct, unlike the other constants that set Wi-Fi.
     */
    QL_710W(true, false, false, false, true),
    QL_720NW(true, false, false, true, true),

    QL_800(false, false, false, false, true),
    QL_810W(true, true, false, false, true),
    QL_820NWB(true, true, true, true, true);

    /**
     * Each flag is assigned only by the constructor and never changed afterwards, so a constant's
     * flags stay fixed.
     */
    private boolean isWifi;
    private boolean isWirelessDirect;
    private boolean isBluetooth;
    private boolean isWired;
    private boolean isUsb;

    public boolean isWifi() {
        return isWifi;
    }

    public boolean isWirelessDirect() {
        return isWirelessDirect;
    }

    public boolean isBluetooth() {
        return isBluetooth;
    }

    public boolean isWired() {
        return isWired;
    }

    public boolean isUsb() {
        return isUsb;
    }

    PrinterConnectSupportInfo(final boolean isWifi,
                              final boolean isWirelessDirect,
                              final boolean isBluetooth,
                              final boolean isWired,
                              final boolean isUsb) {
        this.isWifi = isWifi;
        this.isWirelessDirect = isWirelessDirect;
        this.isBluetooth = isBluetooth;
        this.isWired = isWired;
        this.isUsb = isUsb;
    }
}
