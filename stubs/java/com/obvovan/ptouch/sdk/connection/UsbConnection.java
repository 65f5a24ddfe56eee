// Stand-in (not the printer maker's SDK): finds the attached USB printer: the first device of the UsbManager
// whose name is the address of a USB printer of StandInPrinters.
package com.obvovan.ptouch.sdk.connection;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.obvovan.sdk.lmprinter.StandInPrinters;

public class UsbConnection {
    public static UsbDevice getUsbDevice(UsbManager manager) {
        if (manager == null || manager.getDeviceList() == null) {
            return null;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (StandInPrinters.find(StandInPrinters.Interface.usb, device.getDeviceName()) != null) {
                return device;
            }
        }
        return null;
    }
}
