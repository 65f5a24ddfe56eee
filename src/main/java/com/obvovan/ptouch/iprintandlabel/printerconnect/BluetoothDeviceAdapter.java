/*
 * Adapts a Bluetooth connection behavior to the DeviceAdapter base and accepts either a
 * single-printer behavior or a list behavior. Its helpers check which of the two was set, so they
 * can fetch the underlying Bluetooth printer and attach the matching notification type without the
 * caller knowing which kind it holds.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import com.obvovan.pns.connectionmanager.BluetoothPrinter;
import com.obvovan.pns.connectionmanager.PrinterFoundNotification;
import com.obvovan.pns.connectionmanager.PrinterParingNotification;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.BluetoothConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.BluetoothListConnectionBehavior;

import java.util.EventListener;

public class BluetoothDeviceAdapter extends DeviceAdapter {

    public BluetoothDeviceAdapter(final BluetoothConnectionBehavior bluetoothConnectionBehavior) {
        setConnectionBehavior(bluetoothConnectionBehavior);
    }

    public BluetoothDeviceAdapter(final BluetoothListConnectionBehavior bluetoothListConnectionBehavior) {
        setConnectionBehavior(bluetoothListConnectionBehavior);
    }

    /**
     * Returns null when the behavior is neither Bluetooth type, including when none was set; both
     * Bluetooth tasks skip installing a stop behavior in that case.
     */
    public BluetoothPrinter getBluetoothPrinter() {
        if (connectionBehavior instanceof BluetoothConnectionBehavior) {
            return ((BluetoothConnectionBehavior) connectionBehavior).getBluetoothPrinter();
        } else if (connectionBehavior instanceof BluetoothListConnectionBehavior) {
            return ((BluetoothListConnectionBehavior) connectionBehavior).getBluetoothPrinter();
        }
        return null;
    }

    /**
     * The parameter is typed as EventListener so either notification type can be passed. It is
     * cast to the type that the current behavior expects, and with any other behavior the call
     * does nothing.
     */
    public void setBluetoothBehaviorNotification(final EventListener printerFoundNotification) {
        if (connectionBehavior instanceof BluetoothListConnectionBehavior) {
            ((BluetoothListConnectionBehavior) connectionBehavior)
                    .setPrinterFoundNotification((PrinterFoundNotification) printerFoundNotification);
        } else if (connectionBehavior instanceof BluetoothConnectionBehavior) {
            ((BluetoothConnectionBehavior) connectionBehavior)
                    .setPrinterParingNotification((PrinterParingNotification) printerFoundNotification);
        }
    }

    @Override
    public int getPrinterType() {
        // ConnectionDeviceTask passes this value into ResultPrinterListData.
        return 3;
    }

}
