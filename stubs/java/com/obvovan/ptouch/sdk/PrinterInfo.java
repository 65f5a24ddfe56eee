// Stand-in (not the printer maker's SDK): settings of a printer and a job in the older API.
package com.obvovan.ptouch.sdk;

public class PrinterInfo {
    public enum Model {
        PT_E550W, PT_P750W, PT_D800W, PT_E850TKW, PT_P900W, PT_P950NW, PT_E800W,
        QL_580N, QL_710W, QL_720NW, QL_800, QL_810W, QL_820NWB
    }

    public enum Port { NET, BLUETOOTH, USB }

    public enum PrintMode { ORIGINAL, FIT_TO_PAPER }

    public enum Halftone { THRESHOLD, ERRORDIFFUSION }

    public enum Orientation { PORTRAIT, LANDSCAPE }

    public enum Align { LEFT, CENTER, RIGHT }

    public enum VAlign { TOP, MIDDLE, BOTTOM }

    public enum ErrorCode {
        ERROR_NONE, ERROR_COMMUNICATION_ERROR, ERROR_INTERNAL_ERROR, ERROR_FILE_NOT_SUPPORTED, ERROR_OUT_OF_MEMORY,
        ERROR_NO_ADDRESS, ERROR_BROTHER_PRINTER_NOT_FOUND, ERROR_CREATE_SOCKET_FAILED, ERROR_CONNECT_SOCKET_FAILED,
        ERROR_NOT_MATCH_ADDRESS, ERROR_NOT_SAME_MODEL, ERROR_PAPER_JAM, ERROR_FEED_OR_CASSETTE_EMPTY, ERROR_PAPER_EMPTY,
        ERROR_BATTERY_EMPTY, ERROR_COVER_OPEN, ERROR_WRONG_LABEL, ERROR_OVERHEAT, ERROR_HIGH_VOLTAGE_ADAPTER, ERROR_BUSY,
        ERROR_NO_CASSETTE, ERROR_BUFFER_FULL
    }

    public Model printerModel = Model.QL_720NW;
    public Port port = Port.NET;
    public String ipAddress = "";
    public String macAddress = "";
    public PrintMode printMode = PrintMode.ORIGINAL;
    public Halftone halftone = Halftone.THRESHOLD;
    public Orientation orientation = Orientation.LANDSCAPE;
    public Align align = Align.CENTER;
    public VAlign valign = VAlign.MIDDLE;
    public int numberOfCopies = 1;

    public PrinterInfo() {
    }
}
