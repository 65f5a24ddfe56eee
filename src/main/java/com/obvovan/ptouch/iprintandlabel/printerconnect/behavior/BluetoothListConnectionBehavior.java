/*
 * Starts a Bluetooth search for printers in the preset list. Found printers arrive through the
 * callback set by setPrinterFoundNotification, and connection() returns null instead of a list.
 * getBluetoothPrinter exposes the printer object so that a stop behavior can cancel this same
 * search.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.BluetoothPrinter;
import com.obvovan.pns.connectionmanager.PrinterFoundNotification;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;

import java.util.List;

public class BluetoothListConnectionBehavior implements ConnectionBehavior {
    private final BluetoothPrinter bluetoothPrinter;
    private final Context mContext;
    /**
     * Null until set; the search receives whatever value it holds when connection() runs.
     */
    private PrinterFoundNotification printerFoundNotification;

    public BluetoothPrinter getBluetoothPrinter() {
        return bluetoothPrinter;
    }

    public void setPrinterFoundNotification(PrinterFoundNotification notification) {
        this.printerFoundNotification = notification;
    }

    public BluetoothListConnectionBehavior(Context context) {
        bluetoothPrinter = new BluetoothPrinter(context, BrotherDevicePresets.BLUET_PRINTER_LIST);
        mContext = context;
    }

    @Override
    public List<BasePrinterItem> connection() {
        bluetoothPrinter.searchPrinters(mContext, printerFoundNotification);

        // Returns null, not an empty list; results come only through the found-printer callback.
        return null;
    }
}
