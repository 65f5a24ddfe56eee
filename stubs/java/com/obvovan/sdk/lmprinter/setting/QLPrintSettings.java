// Stand-in (not the printer maker's SDK): print settings of QL (label roll) printers. LabelSize's ordinal is the
// app's label index.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class QLPrintSettings extends PrintImageSettings {
    public enum LabelSize {
        DieCutW17H54, DieCutW17H87, DieCutW23H23, DieCutW29H42, DieCutW29H90, DieCutW38H90, DieCutW39H48,
        DieCutW52H29, DieCutW54H29, DieCutW60H86, DieCutW62H29, DieCutW62H60, DieCutW62H75, DieCutW62H100,
        DieCutW102H51, DieCutW102H152, DieCutW103H164, RollW12, RollW29, RollW38, RollW50, RollW54, RollW62,
        RollW62RB, RollW102, RollW103
    }

    private LabelSize labelSize = LabelSize.RollW62;
    private boolean autoCut = true;
    private boolean cutAtEnd = true;

    public QLPrintSettings(PrinterModel printerModel) {
        super(printerModel);
    }

    public LabelSize getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(LabelSize labelSize) {
        this.labelSize = labelSize;
    }

    public boolean isAutoCut() {
        return autoCut;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    public boolean isCutAtEnd() {
        return cutAtEnd;
    }

    public void setCutAtEnd(boolean cutAtEnd) {
        this.cutAtEnd = cutAtEnd;
    }
}
