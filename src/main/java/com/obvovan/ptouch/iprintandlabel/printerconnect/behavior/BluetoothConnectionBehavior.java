/*
 * Starts pairing with one chosen Bluetooth printer. connection() hands the item's device and the
 * pairing callback to the printer object and returns null at once, so results come only through
 * the callback. The callback therefore has to be set with setPrinterParingNotification before
 * connection() is called.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.BluetoothPrinter;
import com.obvovan.pns.connectionmanager.PrinterParingNotification;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;

import java.util.List;

public class BluetoothConnectionBehavior implements ConnectionBehavior {
    private final BluetoothPrinterItem mBluetoothPrinterItem;
    private final BluetoothPrinter bluetoothPrinter;
    private final Context mContext;
    /**
     * Null until the setter is called; it is passed to createBond exactly as it is.
     */
    private PrinterParingNotification printerParingNotification;

    public BluetoothPrinter getBluetoothPrinter() {
        return bluetoothPrinter;
    }

    public void setPrinterParingNotification(PrinterParingNotification notification) {
        this.printerParingNotification = notification;
    }

    public BluetoothConnectionBehavior(Context context, BluetoothPrinterItem
            bluetoothPrinterItem) {
        // The printer object is built from the preset Bluetooth printer list and kept for the life
        // of this behavior.
        bluetoothPrinter = new BluetoothPrinter(context, BrotherDevicePresets.BLUET_PRINTER_LIST);

        mContext = context;
        mBluetoothPrinterItem = bluetoothPrinterItem;
    }

    @Override
    public List<BasePrinterItem> connection() {
        bluetoothPrinter.createBond(mContext, mBluetoothPrinterItem.getBluetoothItem(),
                printerParingNotification);

        // Returns null rather than an empty list, so callers must not iterate the result.
        return null;
    }
}
