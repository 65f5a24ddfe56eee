// Stand-in (not the printer maker's SDK): the result of a print of the older API.
package com.obvovan.ptouch.sdk;

public class PrinterStatus {
    public PrinterInfo.ErrorCode errorCode = PrinterInfo.ErrorCode.ERROR_NONE;

    public PrinterStatus() {
    }
}
