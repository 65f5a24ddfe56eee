// Stand-in (not the printer maker's SDK): how a printer search ended.
package com.obvovan.sdk.lmprinter;

public class PrinterSearchError {
    public enum ErrorCode { NoError, AlreadySearching, Canceled, InterfaceInactive, InterfaceUnsupported, NotPermitted, UnknownError }

    private final ErrorCode code;

    public PrinterSearchError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
