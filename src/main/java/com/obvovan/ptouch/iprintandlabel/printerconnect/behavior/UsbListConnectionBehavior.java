/*
 * Reports the attached USB printer as a list, like the plain USB behavior, but also requires the
 * app to hold permission for an attached device. The checks run in order: an item must exist,
 * permission must be granted, and addSerialNumber must succeed. If any check fails, the result is
 * an empty list.
 */
package com.obvovan.ptouch.iprintandlabel.printerconnect.behavior;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.obvovan.pns.connectionmanager.UsbItem;
import com.obvovan.pns.connectionmanager.UsbPrinter;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BrotherDevicePresets;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbListConnectionBehavior implements ConnectionBehavior {
    private final UsbPrinter usbPrinter;
    private final Context mContext;

    public UsbPrinter getUsbPrinter() {
        return usbPrinter;
    }

    public UsbListConnectionBehavior(Context context) {
        mContext = context;
        usbPrinter = new UsbPrinter(context, BrotherDevicePresets.USB_PRINTER_LIST);
    }

    @Override
    public List<BasePrinterItem> connection() {
        List<BasePrinterItem> printPrinters = new ArrayList<>();
        UsbItem usbItem = usbPrinter.getUsbItem();

        if (usbItem != null) {
            // The permission check runs only after an item exists, so with no printer attached the
            // system service is never queried.
            if (checkUSBPermission()) {
                if (usbPrinter.addSerialNumber(usbItem)) {
                    printPrinters.addAll(UsbPrinterItem.asList(usbItem));
                }
            }
        }

        return printPrinters;
    }

    /**
     * Asks the system UsbManager for the attached devices and checks permission on one of them.
     */
    private boolean checkUSBPermission() {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        UsbDevice currentDevice = null;

        // The loop keeps the last device the map yields. With two devices attached, only that one
        // is checked, and a HashMap defines no order.
        for (UsbDevice device : deviceList.values()) {
            currentDevice = device;
        }

        // With no device attached, currentDevice stays null and the short-circuit returns false
        // without calling hasPermission.
        return currentDevice != null && usbManager.hasPermission(currentDevice);
    }
}
