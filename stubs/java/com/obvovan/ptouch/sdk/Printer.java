// Stand-in (not the printer maker's SDK): the printer of the older API. It reaches the printers of
// com.obvovan.sdk.lmprinter.StandInPrinters by port and address (IP, MAC, attached UsbDevice), "prints" by writing
// the file into that setting's output folder, and computes label geometry from the label's name.
package com.obvovan.ptouch.sdk;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.obvovan.ptouch.sdk.connection.UsbConnection;
import com.obvovan.ptouch.sdk.connection.UsbConnectionSetting;
import com.obvovan.sdk.lmprinter.ChannelCredential;
import com.obvovan.sdk.lmprinter.StandInPrinters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Printer {
    private static final Pattern LABEL_NAME = Pattern.compile("W(\\d+)(?:_(\\d))?(?:H(\\d+))?$");

    private PrinterInfo printerInfo = new PrinterInfo();
    private LabelInfo labelInfo = new LabelInfo();
    private ChannelCredential credential;
    private Handler handler;
    private int messageId;
    private UsbManager usbManager;

    public Printer() {
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public boolean setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
        return true;
    }

    public LabelInfo getLabelInfo() {
        return labelInfo;
    }

    public boolean setLabelInfo(LabelInfo labelInfo) {
        this.labelInfo = labelInfo;
        return true;
    }

    public void setCredential(ChannelCredential credential) {
        this.credential = credential;
    }

    public void setMessageHandle(Handler handler, int messageId) {
        this.handler = handler;
        this.messageId = messageId;
    }

    public PrinterSpec getPrinterSpec() {
        int dpi = isQL() ? 300 : 180;
        return new PrinterSpec(dpi, dpi);
    }

    /** Geometry of the current label (labelNameIndex of the model's label list); all 0 for an unknown label. */
    public LabelParam getLabelParam() {
        LabelParam param = new LabelParam();
        Enum<?>[] names = isQL() ? LabelInfo.QL700.values() : LabelInfo.PT.values();
        if (labelInfo == null || labelInfo.labelNameIndex < 0 || labelInfo.labelNameIndex >= names.length) {
            return param;
        }
        Matcher matcher = LABEL_NAME.matcher(names[labelInfo.labelNameIndex].name());
        if (!matcher.find()) {
            return param;
        }
        float width = Integer.parseInt(matcher.group(1)) + (matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) / 10f : 0f);
        int length = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 0;
        float dotsPerMm = getPrinterSpec().mXDpi / 25.4f;
        param.labelWidth = (int) width;
        param.paperWidth = (int) width;
        param.labelLength = length;
        param.paperLength = length;
        param.physicalOffsetX = Math.round(dotsPerMm);
        param.physicalOffsetY = Math.round(dotsPerMm);
        param.imageAreaWidth = Math.max(1, Math.round((width - 2) * dotsPerMm));
        param.imageAreaLength = length > 0 ? Math.round((length - 2) * dotsPerMm) : 0;
        return param;
    }

    public UsbDevice getUsbDevice(UsbManager manager) {
        usbManager = manager;
        return UsbConnection.getUsbDevice(manager);
    }

    public String getSerialNumber() {
        StandInPrinters.Entry printer = connect();
        return printer != null ? printer.getSerial() : null;
    }

    public NetPrinter getNetPrinterInfo(String ipAddress) {
        StandInPrinters.Entry printer = StandInPrinters.find(StandInPrinters.Interface.wifi, ipAddress);
        return printer != null ? toNetPrinter(printer) : new NetPrinter();
    }

    public NetPrinter[] getNetPrinters(String modelName) {
        return getNetPrinters(new String[]{modelName});
    }

    public NetPrinter[] getNetPrinters(String[] modelNames) {
        List<String> wanted = Arrays.asList(modelNames);
        List<NetPrinter> found = new ArrayList<>();
        for (StandInPrinters.Entry printer : StandInPrinters.on(StandInPrinters.Interface.wifi)) {
            if (wanted.contains(printer.getModelName())) {
                found.add(toNetPrinter(printer));
            }
        }
        return found.toArray(new NetPrinter[0]);
    }

    public PrinterStatus printFile(String filePath) {
        sendMessage(messageId);
        PrinterStatus result = new PrinterStatus();
        result.errorCode = print(filePath);
        sendMessage(messageId + 1);
        return result;
    }

    private PrinterInfo.ErrorCode print(String filePath) {
        StandInPrinters.Entry printer = connect();
        if (printer == null) {
            return PrinterInfo.ErrorCode.ERROR_COMMUNICATION_ERROR;
        }
        if (!printer.getModelName().replace("-", "_").equals(printerInfo.printerModel.name())) {
            return PrinterInfo.ErrorCode.ERROR_NOT_SAME_MODEL;
        }
        switch (printer.get("status", "NoError")) {
            case "NoError":
                break;
            case "CoverOpen":
                return PrinterInfo.ErrorCode.ERROR_COVER_OPEN;
            case "PaperJam":
                return PrinterInfo.ErrorCode.ERROR_PAPER_JAM;
            case "NoPaper":
                return PrinterInfo.ErrorCode.ERROR_PAPER_EMPTY;
            case "BatteryEmpty":
                return PrinterInfo.ErrorCode.ERROR_BATTERY_EMPTY;
            case "Busy":
                return PrinterInfo.ErrorCode.ERROR_BUSY;
            case "HighVoltageAdapter":
                return PrinterInfo.ErrorCode.ERROR_HIGH_VOLTAGE_ADAPTER;
            default:
                return PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
        }
        File source = filePath == null ? null : new File(filePath);
        if (source == null || !source.isFile()) {
            return PrinterInfo.ErrorCode.ERROR_FILE_NOT_SUPPORTED;
        }
        String name = source.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
        try {
            File target = StandInPrinters.nextOutputFile("page", extension);
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return PrinterInfo.ErrorCode.ERROR_INTERNAL_ERROR;
        }
        return PrinterInfo.ErrorCode.ERROR_NONE;
    }

    /** The configured printer at the port and address of the PrinterInfo, null when none answers. */
    private StandInPrinters.Entry connect() {
        switch (printerInfo.port) {
            case BLUETOOTH:
                return StandInPrinters.find(StandInPrinters.Interface.bluetooth, printerInfo.macAddress);
            case USB:
                UsbManager manager = usbManager != null ? usbManager : UsbConnectionSetting.getUsbManager();
                UsbDevice device = UsbConnection.getUsbDevice(manager);
                return device != null ? StandInPrinters.find(StandInPrinters.Interface.usb, device.getDeviceName()) : null;
            default:
                return StandInPrinters.find(StandInPrinters.Interface.wifi, printerInfo.ipAddress);
        }
    }

    private boolean isQL() {
        return printerInfo.printerModel != null && printerInfo.printerModel.name().startsWith("QL");
    }

    private void sendMessage(int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what));
        }
    }

    private static NetPrinter toNetPrinter(StandInPrinters.Entry printer) {
        NetPrinter netPrinter = new NetPrinter();
        netPrinter.modelName = printer.getModelName();
        netPrinter.ipAddress = printer.getAddress();
        netPrinter.serNo = printer.get("serial", "");
        netPrinter.nodeName = printer.get("node", "");
        netPrinter.macAddress = printer.get("mac", "");
        netPrinter.location = printer.get("location", "");
        return netPrinter;
    }
}
