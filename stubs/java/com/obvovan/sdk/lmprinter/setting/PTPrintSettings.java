// Stand-in (not the printer maker's SDK): print settings of PT (tape) printers. LabelSize's ordinal is the app's
// label index.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public class PTPrintSettings extends PrintImageSettings {
    public enum LabelSize {
        Width3_5mm, Width6mm, Width9mm, Width12mm, Width18mm, Width24mm, Width36mm, WidthHS_5_8mm, WidthHS_8_8mm,
        WidthHS_11_7mm, WidthHS_17_7mm, WidthHS_23_6mm, WidthFL_21x45mm
    }

    private LabelSize labelSize = LabelSize.Width24mm;
    private boolean autoCut = true;
    private boolean chainPrint;
    private boolean halfCut;
    private boolean specialTapePrint;
    private boolean cutmarkPrint;

    public PTPrintSettings(PrinterModel printerModel) {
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

    public boolean isChainPrint() {
        return chainPrint;
    }

    public void setChainPrint(boolean chainPrint) {
        this.chainPrint = chainPrint;
    }

    public boolean isHalfCut() {
        return halfCut;
    }

    public void setHalfCut(boolean halfCut) {
        this.halfCut = halfCut;
    }

    public boolean isSpecialTapePrint() {
        return specialTapePrint;
    }

    public void setSpecialTapePrint(boolean specialTapePrint) {
        this.specialTapePrint = specialTapePrint;
    }

    public boolean isCutmarkPrint() {
        return cutmarkPrint;
    }

    public void setCutmarkPrint(boolean cutmarkPrint) {
        this.cutmarkPrint = cutmarkPrint;
    }
}
