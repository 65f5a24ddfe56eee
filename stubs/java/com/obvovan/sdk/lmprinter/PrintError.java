// Stand-in (not the printer maker's SDK): the result of a print.
package com.obvovan.sdk.lmprinter;

public class PrintError {
    public enum ErrorCode {
        NoError, ChannelErrorStreamStatusError, PrinterModelError, PrintSettingsError, PrintSettingsNotSupportError,
        SetLabelSizeError, TubeSettingError, UnknownError,
        PrinterStatusErrorCommunicationError, PrinterStatusErrorPrinterTurnedOff, PrinterStatusErrorOverHeat,
        PrinterStatusErrorPaperEmpty, PrinterStatusErrorPaperJam, PrinterStatusErrorCoverOpen,
        PrinterStatusErrorExpansionBufferFull, PrinterStatusErrorMediaCannotBeFed, PrinterStatusErrorBusy,
        PrinterStatusErrorHighVoltageAdapter, PrinterStatusErrorBatteryWeak,
        PrinterStatusErrorIncompatibleOptionalEquipment, PrinterStatusErrorMotorSlow
    }

    private final ErrorCode code;

    public PrintError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
