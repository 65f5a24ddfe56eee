// Stand-in (not the printer maker's SDK): settings of a print job for one printer model.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public abstract class PrintSettings {
    private final PrinterModel printerModel;
    private String workPath;

    protected PrintSettings(PrinterModel printerModel) {
        this.printerModel = printerModel;
    }

    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }
}
