package com.obvovan.ptouch.iprintandlabel.information;

import android.net.Uri;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.UsbPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;

public class PrinterSettingToolUri {

    //**********************************************************************************************
    //Common
    private static final String PRINTER_SETTING_TOOL_SCHEME = "com.obvovan.ptouch.connectiontool.shared";
    private static final String PRINTER_SETTING_TOOL_AUTHORITY = "setting";
    private static final String PRINTER_SETTING_TOOL_PATH = "/device";

    //**********************************************************************************************
    //WiDi
    private static final String PRINTER_SETTING_TOOL_WIDI = "WiDi";
    private static final String PRINTER_SETTING_TOOL_PORT = "Port";
    private static final String PRINTER_SETTING_TOOL_SSID = "SSID";
    private static final String PRINTER_SETTING_TOOL_PASSWORD = "Password";
    private static final String PRINTER_SETTING_TOOL_MODEL_NAME = "Model";
    //**********************************************************************************************
    //BT
    private static final String PRINTER_SETTING_TOOL_BLUETOOTH = "Bluetooth";
    private static final String PRINTER_SETTING_TOOL_MAC_ADDRESS = "MacAddress";
    private static final String PRINTER_SETTING_TOOL_FRIENDLY_NAME = "FriendlyName";
    //**********************************************************************************************
    //USB
    private static final String PRINTER_SETTING_TOOL_USB = "USB";

    /**
     * Application ID of the settings tool; OTHER_APPS_URI is a store-page prefix to which an
     * application ID is appended.
     */
    public static final String PRINTER_SETTING_TOOL = "com.obvovan.ptouch.connectiontool";
    public static final String OTHER_APPS_URI = "https://play.google.com/store/apps/details?id=";

    /**
     * Returns a constant false regardless of device or state.
     */
    public static boolean support() {
        return false;
    }
    /**
     * appendQueryParameter encodes both keys and values, so an SSID or password with spaces or
     * symbols survives intact; append order sets the order of the query.
     */
    private static void setWiDiPrinterToURI(final Uri.Builder builder, final WidiPrinterItem printerItem) {
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_PORT, PRINTER_SETTING_TOOL_WIDI);
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_SSID, printerItem.getSsid());
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_PASSWORD, printerItem.getPassword());
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_MODEL_NAME, printerItem.getPrinterName());
    }

    private static void setBluetoothPrinterToURI(final Uri.Builder builder, final BluetoothPrinterItem printerItem) {
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_PORT, PRINTER_SETTING_TOOL_BLUETOOTH);
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_MAC_ADDRESS, printerItem.getMacAddress());
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_FRIENDLY_NAME, printerItem.getFriendlyName());
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_MODEL_NAME, printerItem.getPrinterName());
    }

    private static void setUSBPrinterToURI(final Uri.Builder builder, final UsbPrinterItem printerItem) {
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_PORT, PRINTER_SETTING_TOOL_USB);
        builder.appendQueryParameter(PRINTER_SETTING_TOOL_MODEL_NAME, printerItem.getPrinterName());
    }

    public static Uri createUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(PRINTER_SETTING_TOOL_SCHEME);
        builder.authority(PRINTER_SETTING_TOOL_AUTHORITY);
        builder.path(PRINTER_SETTING_TOOL_PATH);

        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (device == null) {
            return builder.build();
        }
        // instanceof is false for a null printer item, so a device with no item also falls through
        // to the bare URI.
        if (device.getPrinterItem() instanceof WidiPrinterItem) {
            setWiDiPrinterToURI(builder, (WidiPrinterItem) device.getPrinterItem());
        } else if (device.getPrinterItem() instanceof BluetoothPrinterItem) {
            setBluetoothPrinterToURI(builder, (BluetoothPrinterItem) device.getPrinterItem());
        } else if (device.getPrinterItem() instanceof UsbPrinterItem) {
            setUSBPrinterToURI(builder, (UsbPrinterItem) device.getPrinterItem());
        }
        return builder.build();
    }

}
