/*
 * Lists Widi printers by asking the printer object for the SSIDs it can see and turning each one
 * into a printer item. The size and order of the result follow getSSIDList.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.WidiPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;

import java.util.ArrayList;
import java.util.List;

public class WidiListConnectionBehavior implements ConnectionBehavior {
    private final WidiPrinter widiPrinter;

    public WidiListConnectionBehavior(Context context) {
        widiPrinter = new WidiPrinter(context, BrotherDevicePresets.WIDI_PRINTER_LIST);
    }

    @Override
    public List<BasePrinterItem> connection() {
        List<String> foundSsidList = widiPrinter.getSSIDList();
        List<BasePrinterItem> printPrinters = new ArrayList<>();

        // Each SSID string becomes one printer item, so an empty SSID list gives an empty result.
        printPrinters.addAll(WidiPrinterItem.asList(foundSsidList));

        return printPrinters;
    }
}
