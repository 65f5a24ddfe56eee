// Stand-in (not the printer maker's SDK): the UsbManager the USB connection uses.
package com.obvovan.ptouch.sdk.connection;

import android.hardware.usb.UsbManager;

public class UsbConnectionSetting {
    private static UsbManager usbManager;

    public static void setUsbManager(UsbManager manager) {
        usbManager = manager;
    }

    public static UsbManager getUsbManager() {
        return usbManager;
    }
}
