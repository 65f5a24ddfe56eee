// Stand-in (not the printer maker's SDK): how an image is laid on the label.
package com.obvovan.sdk.lmprinter.setting;

import com.obvovan.sdk.lmprinter.PrinterModel;

public abstract class PrintImageSettings extends PrintSettings {
    public enum HorizontalAlignment { Left, Center, Right }

    public enum VerticalAlignment { Top, Center, Bottom }

    public enum Halftone { PatternDither, ErrorDiffusion, Threshold }

    public enum Orientation { Portrait, Landscape }

    public enum PrintQuality { Best, Fast }

    private HorizontalAlignment hAlignment = HorizontalAlignment.Center;
    private VerticalAlignment vAlignment = VerticalAlignment.Center;
    private Halftone halftone = Halftone.Threshold;
    private int numCopies = 1;
    private Orientation printOrientation = Orientation.Portrait;
    private PrintQuality printQuality = PrintQuality.Best;

    protected PrintImageSettings(PrinterModel printerModel) {
        super(printerModel);
    }

    public HorizontalAlignment getHAlignment() {
        return hAlignment;
    }

    public void setHAlignment(HorizontalAlignment hAlignment) {
        this.hAlignment = hAlignment;
    }

    public VerticalAlignment getVAlignment() {
        return vAlignment;
    }

    public void setVAlignment(VerticalAlignment vAlignment) {
        this.vAlignment = vAlignment;
    }

    public Halftone getHalftone() {
        return halftone;
    }

    public void setHalftone(Halftone halftone) {
        this.halftone = halftone;
    }

    public int getNumCopies() {
        return numCopies;
    }

    public void setNumCopies(int numCopies) {
        this.numCopies = numCopies;
    }

    public Orientation getPrintOrientation() {
        return printOrientation;
    }

    public void setPrintOrientation(Orientation printOrientation) {
        this.printOrientation = printOrientation;
    }

    public PrintQuality getPrintQuality() {
        return printQuality;
    }

    public void setPrintQuality(PrintQuality printQuality) {
        this.printQuality = printQuality;
    }
}
