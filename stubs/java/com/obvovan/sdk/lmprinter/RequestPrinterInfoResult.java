// Stand-in (not the printer maker's SDK): a value read from the printer (firmware version, serial number).
package com.obvovan.sdk.lmprinter;

public class RequestPrinterInfoResult<T> {
    public enum ErrorCode { NoError, NotSupported, CommunicationError }

    private final ErrorCode errorCode;
    private final T printerInfo;

    public RequestPrinterInfoResult(ErrorCode errorCode, T printerInfo) {
        this.errorCode = errorCode;
        this.printerInfo = printerInfo;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public T getPrinterInfo() {
        return printerInfo;
    }
}
