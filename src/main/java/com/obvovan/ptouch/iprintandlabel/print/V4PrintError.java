package com.obvovan.ptouch.iprintandlabel.print;

import com.obvovan.sdk.lmprinter.PrintError;

/**
 * The Class V4PrintError.
 */
public class V4PrintError {
    /** The error code. */
    private PrintError.ErrorCode errorCode;

    /**
     * Sets the error code.
     * 
     * @param errorCode the new error code
     */
    public void setErrorCode(PrintError.ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Gets the error code.
     * 
     * @return the error code
     */
    public PrintError.ErrorCode getErrorCode() {
        // May return null until set; NoError marks a successful print.
        return errorCode;
    }
}
