/*
 * Adapts a USB connection behavior, either single-device or list-based, to DeviceAdapter and
 * exposes the UsbPrinter it holds.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect;

import com.obvovan.pns.connectionmanager.UsbPrinter;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.UsbConnectionBehavior;
import com.obvovan.ptouch.iprintandlabel.printerconnect.behavior.UsbListConnectionBehavior;

public class UsbDeviceAdapter extends DeviceAdapter {

    public UsbDeviceAdapter(UsbConnectionBehavior actionBehavior) {
        setConnectionBehavior(actionBehavior);
    }

    public UsbDeviceAdapter(UsbListConnectionBehavior actionBehavior) {
        setConnectionBehavior(actionBehavior);
    }

    /**
     * Asks whichever of the two behavior types is set for its UsbPrinter; returns null when the
     * behavior is of neither type.
     */
    public UsbPrinter getUsbPrinter() {
        UsbPrinter usbPrinter = null;
        if (this.connectionBehavior instanceof UsbConnectionBehavior) {
            usbPrinter = ((UsbConnectionBehavior) this.connectionBehavior).getUsbPrinter();
        } else if (this.connectionBehavior instanceof UsbListConnectionBehavior) {
            usbPrinter = ((UsbListConnectionBehavior) this.connectionBehavior).getUsbPrinter();
        }
        return usbPrinter;
    }

    @Override
    public int getPrinterType() {
        // USB connection type
        return 4;
    }

}
