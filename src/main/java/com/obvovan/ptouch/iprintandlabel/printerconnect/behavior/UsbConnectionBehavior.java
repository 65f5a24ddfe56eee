/*
 * Reports the attached USB printer as a list. The list is empty unless the printer object yields
 * an item and addSerialNumber succeeds for it.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;

import com.obvovan.pns.connectionmanager.UsbItem;
import com.obvovan.pns.connectionmanager.UsbPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;

import java.util.ArrayList;
import java.util.List;

public class UsbConnectionBehavior implements ConnectionBehavior {
    private final UsbPrinter usbPrinter;

    public UsbPrinter getUsbPrinter() {
        return usbPrinter;
    }

    public UsbConnectionBehavior(Context context) {
        usbPrinter = new UsbPrinter(context, BrotherDevicePresets.USB_PRINTER_LIST);
    }

    @Override
    public List<BasePrinterItem> connection() {
        List<BasePrinterItem> printPrinters = new ArrayList<>();
        UsbItem usbItem = usbPrinter.getUsbItem();

        if (usbItem != null) {
            // The item is added only when addSerialNumber returns true; otherwise an empty list is
            // returned.
            if (usbPrinter.addSerialNumber(usbItem)) {
                printPrinters.addAll(UsbPrinterItem.asList(usbItem));
            }
        }

        // Never null; an empty list means no usable printer was found.
        return printPrinters;
    }
}
