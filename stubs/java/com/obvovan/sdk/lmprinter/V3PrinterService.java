// Stand-in (not the printer maker's SDK): the connection behind a PrinterDriver. It finds the configured printer
// (StandInPrinters) at the channel's address: Wi-Fi by IP; Bluetooth by MAC among the adapter's bonded devices;
// BLE by local name; USB by the name of an attached UsbDevice, which needs the USB permission.
package com.obvovan.sdk.lmprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.connection.UsbConnection;

import java.util.Set;

public class V3PrinterService {
    private final Printer printer;
    private StandInPrinters.Interface type;
    private String address;
    private BluetoothAdapter bluetoothAdapter;
    private UsbManager usbManager;

    public V3PrinterService(Printer printer) {
        this.printer = printer;
    }

    public Printer getPrinter() {
        return printer;
    }

    public void setIpAddress(String ipAddress) {
        type = StandInPrinters.Interface.wifi;
        address = ipAddress;
    }

    public void setBluetoothAdapter(BluetoothAdapter adapter, String macAddress) {
        type = StandInPrinters.Interface.bluetooth;
        bluetoothAdapter = adapter;
        address = macAddress;
    }

    public void setBluetoothAdapter(BluetoothAdapter adapter, Context context, long timeoutMillis, String localName) {
        type = StandInPrinters.Interface.ble;
        bluetoothAdapter = adapter;
        address = localName;
    }

    public void setUsbManager(UsbManager manager) {
        type = StandInPrinters.Interface.usb;
        usbManager = manager;
    }

    /** The configured printer this connection reaches, null when none answers. */
    StandInPrinters.Entry connect() {
        if (type == null) {
            return null;
        }
        switch (type) {
            case bluetooth:
                return bluetoothAdapter != null && isBonded(bluetoothAdapter, address)
                        ? StandInPrinters.find(type, address) : null;
            case ble:
                return bluetoothAdapter != null && bluetoothAdapter.isEnabled() ? StandInPrinters.find(type, address) : null;
            case usb:
                if (usbManager == null) {
                    return null;
                }
                UsbDevice device = UsbConnection.getUsbDevice(usbManager);
                if (device == null) {
                    return null;
                }
                if (!usbManager.hasPermission(device)) {
                    throw new SecurityException("no USB permission for " + device.getDeviceName());
                }
                return StandInPrinters.find(type, device.getDeviceName());
            default:
                return StandInPrinters.find(type, address);
        }
    }

    private static boolean isBonded(BluetoothAdapter adapter, String macAddress) {
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        if (bonded == null || macAddress == null) {
            return false;
        }
        for (BluetoothDevice device : bonded) {
            if (macAddress.equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
