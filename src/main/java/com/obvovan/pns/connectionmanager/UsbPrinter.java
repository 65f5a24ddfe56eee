package com.obvovan.pns.connectionmanager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the printer of the supported models attached over USB.
 */
public class UsbPrinter {
    private final Context context;
    private final List<String> modelNames;

    /**
     * @param context    context
     * @param modelNames the models that can be used over USB, as "QL-820NWB"
     */
    public UsbPrinter(Context context, List<String> modelNames) {
        this.context = context;
        this.modelNames = new ArrayList<>(modelNames);
    }

    /**
     * @return the attached printer of a supported model (without its serial number), null if there is none
     */
    public UsbItem getUsbItem() {
        UsbDevice device = findDevice();
        if (device == null) {
            return null;
        }
        UsbItem item = new UsbItem();
        item.setModelName(getModelName(device));
        return item;
    }

    /**
     * Reads the serial number of the attached printer into the item; needs the USB permission for it.
     *
     * @return true if the serial number was read
     */
    public boolean addSerialNumber(UsbItem item) {
        UsbDevice device = findDevice();
        UsbManager usbManager = getUsbManager();
        if (device == null || usbManager == null || !usbManager.hasPermission(device)
                || !getModelName(device).equals(item.getModelName())) {
            return false;
        }
        String serialNumber;
        try {
            serialNumber = device.getSerialNumber();
        } catch (SecurityException e) {
            return false;
        }
        if (TextUtils.isEmpty(serialNumber)) {
            return false;
        }
        item.setSerialNumber(serialNumber);
        return true;
    }

    private UsbManager getUsbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    private UsbDevice findDevice() {
        UsbManager usbManager = getUsbManager();
        if (usbManager == null) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (getModelName(device) != null) {
                return device;
            }
        }
        return null;
    }

    /** @return the supported model the device's product name names, null if none */
    private String getModelName(UsbDevice device) {
        String productName = device.getProductName();
        if (productName == null) {
            return null;
        }
        String found = null;
        for (String modelName : modelNames) {
            // the longest name contained: a "QL-820NWB" is not taken for a "QL-820"
            if (productName.contains(modelName) && (found == null || modelName.length() > found.length())) {
                found = modelName;
            }
        }
        return found;
    }
}
