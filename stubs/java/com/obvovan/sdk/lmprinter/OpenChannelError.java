// Stand-in (not the printer maker's SDK): why opening a channel failed.
package com.obvovan.sdk.lmprinter;

public class OpenChannelError {
    public enum ErrorCode { NoError, OpenStreamFailure, InsufficientPermissions }

    private final ErrorCode code;

    public OpenChannelError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
