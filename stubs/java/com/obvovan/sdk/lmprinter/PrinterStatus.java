// Stand-in (not the printer maker's SDK): the status a printer reports, from its entry in StandInPrinters.
package com.obvovan.sdk.lmprinter;

public class PrinterStatus {
    public enum ErrorCode {
        NoError, Busy, CoverOpen, PaperJam, BatteryTrouble, BatteryEmpty, NoPaper, MotorSlow, SystemError,
        UnsupportedCharger, AnotherError, HighVoltageAdapter, TubeNotDetected, IncompatibleOptionalEquipment
    }

    /** The 32 status bytes: byte 11 is the media type code (MediaInfo.MediaType ordinal). */
    public static class RawData {
        private final byte[] statusBytes;

        RawData(byte[] statusBytes) {
            this.statusBytes = statusBytes;
        }

        public byte[] getStatusBytes() {
            return statusBytes.clone();
        }
    }

    private final ErrorCode errorCode;
    private final MediaInfo mediaInfo;
    private final RawData rawData;

    PrinterStatus(ErrorCode errorCode, MediaInfo mediaInfo) {
        this.errorCode = errorCode;
        this.mediaInfo = mediaInfo;
        byte[] bytes = new byte[32];
        bytes[0] = (byte) 0x80;
        bytes[1] = 32;
        bytes[11] = (byte) (mediaInfo != null ? mediaInfo.getMediaType().ordinal() : MediaInfo.MediaType.NoTape.ordinal());
        this.rawData = new RawData(bytes);
    }

    static PrinterStatus of(StandInPrinters.Entry printer) {
        ErrorCode code = ErrorCode.valueOf(printer.get("status", ErrorCode.NoError.name()));
        return new PrinterStatus(code, MediaInfo.of(printer));
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public RawData getRawData() {
        return rawData;
    }
}
