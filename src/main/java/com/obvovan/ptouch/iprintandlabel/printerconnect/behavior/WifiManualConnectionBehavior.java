/*
 * Looks up one network printer at an address the user entered and returns it as a one-item list,
 * or an empty list when the lookup returns null.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.WifiItem;
import com.obvovan.pns.connectionmanager.WifiPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiManualConnectionBehavior implements ConnectionBehavior {
    private final WifiPrinter wifiPrinter;
    private final String inputAddress;

    public WifiManualConnectionBehavior(Context context, String address) {
        wifiPrinter = new WifiPrinter(BrotherDevicePresets.NET_PRINTER_LIST, context);
        inputAddress = address;
    }

    @Override
    public List<BasePrinterItem> connection() {
        List<BasePrinterItem> printPrinters = new ArrayList<>();

        // The address is passed unchanged; this class does no parsing or checking of it.
        WifiItem item = wifiPrinter.getWiFiItem(inputAddress);

        if (item != null) {
            // The single item is wrapped in a list so that it goes through the same item
            // conversion the search behavior uses.
            printPrinters.addAll(WifiPrinterItem.asList(Collections.singletonList(item)));
        }

        return printPrinters;
    }
}
