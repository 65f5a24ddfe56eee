// Stand-in (not the printer maker's SDK): the answer of PrinterDriver.getPrinterStatus().
package com.obvovan.sdk.lmprinter;

public class GetStatusResult {
    public enum ErrorCode { NoError, PrinterStatusErrorCommunicationError }

    private final ErrorCode error;
    private final PrinterStatus printerStatus;

    GetStatusResult(ErrorCode error, PrinterStatus printerStatus) {
        this.error = error;
        this.printerStatus = printerStatus;
    }

    public ErrorCode getError() {
        return error;
    }

    public PrinterStatus getPrinterStatus() {
        return printerStatus;
    }
}
