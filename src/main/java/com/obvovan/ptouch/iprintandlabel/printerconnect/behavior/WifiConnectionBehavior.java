/*
 * Searches for network printers by polling up to three times, 100 ms apart. It stops at the first
 * non-empty result, or when cancel() is called from another thread through the adapter's stop
 * behavior.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.WifiPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;

import java.util.ArrayList;
import java.util.List;

public class WifiConnectionBehavior implements ConnectionBehavior {
    private final static int WAIT_MAX_TIME = 60;
    private final static int WAIT_TIME = 100;
    private final static int NUMBER_OF_RETRIES = 3;

    private final WifiPrinter wifiPrinter;
    /**
     * Volatile because cancel() runs on a different thread from the polling loop.
     */
    private volatile boolean isCanceled = false;

    public WifiConnectionBehavior(Context context) {
        wifiPrinter = new WifiPrinter(BrotherDevicePresets.NET_PRINTER_LIST, context);
    }

    @Override
    public List<BasePrinterItem> connection() {
        List<BasePrinterItem> printPrinters = new ArrayList<>();
        int counter = 0;

        // For example, if the first two polls are empty and the third finds a printer, the list
        // returns after about 300 ms. If all three are empty, an empty list returns after the same
        // time. The cancel flag is checked only before each try, so a sleep and fetch already
        // under way still finish.
        while(printPrinters.isEmpty() && counter < NUMBER_OF_RETRIES && !isCanceled){
            counter++;
            try {
                // The sleep comes before each fetch, including the first; an interrupt only cuts
                // the wait short and the loop carries on.
                Thread.sleep(WAIT_TIME);
            } catch (InterruptedException ex) {
            }

            printPrinters.addAll(WifiPrinterItem.asList(wifiPrinter.getWiFiItemList()));
        }

        return printPrinters;
    }

    public void cancel(){
        isCanceled = true;
    }
}
