/*
 * Connects to one Widi printer by ssid and password and passes the callback set by
 * setConnectionNotification to the printer object. connection() returns a list holding the
 * requested item right away, before the outcome is known; success or failure arrives later through
 * the callback. getWidiPrinter exposes the printer object so that a stop behavior can act on the
 * same connection.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.WidiConnectionNotification;
import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;

import java.util.ArrayList;
import java.util.List;

public class WidiConnectionBehavior implements ConnectionBehavior {
    private final WidiPrinter widiPrinter;
    private final WidiPrinterItem widiPrinterItem;
    private WidiConnectionNotification connectionNotification;

    public WidiPrinter getWidiPrinter() {
        return widiPrinter;
    }

    public void setConnectionNotification(WidiConnectionNotification connectionNotification) {
        this.connectionNotification = connectionNotification;
    }

    public WidiConnectionBehavior(Context context, WidiPrinterItem widiPrinterItem) {
        widiPrinter = new WidiPrinter(context, BrotherDevicePresets.WIDI_PRINTER_LIST);
        this.widiPrinterItem = widiPrinterItem;
    }

    @Override
    public List<BasePrinterItem> connection() {
        List<BasePrinterItem> printPrinters = new ArrayList<>();

        // The callback must be set before this call; otherwise whatever the field holds, possibly
        // null, is passed on.
        widiPrinter.connect(widiPrinterItem.getSsid(), widiPrinterItem.getPassword(),
                connectionNotification, BrotherDevicePresets.WIDI_PRINTER_LIST);

        // The requested item is added whatever the connection outcome turns out to be.
        printPrinters.add(widiPrinterItem);

        return printPrinters;
    }
}
