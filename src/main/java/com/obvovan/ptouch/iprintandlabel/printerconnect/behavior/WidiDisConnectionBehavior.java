/*
 * Disconnects a Widi printer by its ssid and reports through the callback set by
 * setDisconnectionNotification. It does not implement ConnectionBehavior, so disconnect() is
 * called directly. getWidiPrinter lets WidiDeviceAdapter expose its printer object.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.WidiConnectionNotification;
import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;

public class WidiDisConnectionBehavior {
    private final WidiPrinter widiPrinter;
    private final WidiPrinterItem printerItem;
    private WidiConnectionNotification disconnectionNotification;

    public WidiPrinter getWidiPrinter() {
        return widiPrinter;
    }

    public void setDisconnectionNotification(WidiConnectionNotification disconnectionNotification) {
        this.disconnectionNotification = disconnectionNotification;
    }

    public WidiDisConnectionBehavior(Context context, WidiPrinterItem printerItem) {
        widiPrinter = new WidiPrinter(context, BrotherDevicePresets.WIDI_PRINTER_LIST);
        this.printerItem = printerItem;
    }

    public void disconnect() {
        // The callback should be set before this call, since its current value is passed as is.
        widiPrinter.disconnect(printerItem.getSsid(), disconnectionNotification);
    }
}
