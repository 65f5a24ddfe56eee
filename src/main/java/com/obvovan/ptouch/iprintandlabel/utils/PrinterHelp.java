/*
 * Builds a printer driver for a saved device: getPort classifies the device's printer item by its
 * class, and getPrinterDriver opens a USB, Wi-Fi or Bluetooth channel to match. One shared
 * instance is kept per process, holding the application context so it can reach the USB system
 * service.
 */
package com.obvovan.ptouch.iprintandlabel.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.device.BasePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WifiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.sdk.lmprinter.Channel;
import com.obvovan.sdk.lmprinter.PrinterDriver;
import com.obvovan.sdk.lmprinter.PrinterDriverGenerator;

public class PrinterHelp {
    private final Context mContext;
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile PrinterHelp instance;

    private PrinterHelp(Context mContext) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an activity alive.
        this.mContext = mContext.getApplicationContext();
    }

    public static PrinterHelp getInstance(Context context) {
        if (instance == null) {
            synchronized (PrinterHelp.class) {
                if (instance == null) {
                    instance = new PrinterHelp(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no channel could be chosen, for example a NET port whose item is neither a
     * WifiPrinterItem nor a WidiPrinterItem.
     */
    public PrinterDriver getPrinterDriver(Device device) {
        Channel channel = null;
        BasePrinterItem basePrinterItem = device.getPrinterItem();
        PrinterInfo.Port port = getPort(basePrinterItem);
        switch (port) {
            case USB:
                channel = Channel.newUsbChannel((UsbManager) mContext.getSystemService(Context.USB_SERVICE));
                break;
            case NET:
                if (basePrinterItem instanceof WifiPrinterItem) {
                    channel = Channel.newWifiChannel(((WifiPrinterItem) basePrinterItem).getIpAddress());
                } else if (basePrinterItem instanceof WidiPrinterItem) {
                    channel = Channel.newWifiChannel(((WidiPrinterItem) basePrinterItem).getIpAddress());
                }
                break;
            case BLUETOOTH:
                BluetoothAdapter bluetoothAdapter = BrPrintLabelApp.getInstance().getBluetoothAdapter();
                // The cast holds because getPort reports BLUETOOTH only for a
                // BluetoothPrinterItem.
                channel = Channel.newBluetoothChannel(((BluetoothPrinterItem) basePrinterItem).getMacAddress(), bluetoothAdapter);
                break;
            default:
                break;
        }
        if (channel == null) {
            return null;
        }
        return PrinterDriverGenerator.openChannel(channel).getDriver();
    }

    /**
     * NET is the fallback: any item that is not Bluetooth or USB, a null item included, is treated
     * as a network printer.
     */
    public PrinterInfo.Port getPort(BasePrinterItem basePrinterItem) {
        PrinterInfo.Port port = PrinterInfo.Port.NET;
        if (basePrinterItem instanceof BluetoothPrinterItem) {
            port = PrinterInfo.Port.BLUETOOTH;
        } else if (basePrinterItem instanceof UsbPrinterItem) {
            port = PrinterInfo.Port.USB;
        }
        return port;
    }
}
