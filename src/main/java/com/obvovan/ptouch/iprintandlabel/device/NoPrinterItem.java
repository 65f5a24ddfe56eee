/*
 * Placeholder row for a printer list, carrying display text and a caller-chosen view type. The
 * text is used both as the printer name and as value, and the serial number is left empty. getType
 * returns the view type given to the constructor, so the type code comes from the caller rather
 * than from a fixed constant.
 */
package com.obvovan.ptouch.iprintandlabel.device;

import com.obvovan.ptouch.sdk.PrinterInfo;

public class NoPrinterItem extends BasePrinterItem {
    private int recyclerItemType;
    private String value;
    /**
     * Null unless the three-argument constructor is used.
     */
    private PrinterInfo.Port port = null;
    /**
     * True by default, so the progress bar is shown until a caller turns it off.
     */
    private boolean isProgressBarShowEnabled = true;

    public NoPrinterItem(String value, int viewType) {
        super(value, EMPTY_STRING);
        this.recyclerItemType = viewType;
        this.value = value;
    }

    public NoPrinterItem(String value, int viewType, PrinterInfo.Port port) {
        super(value, EMPTY_STRING);
        this.recyclerItemType = viewType;
        this.value = value;
        this.port = port;
    }

    public void setProgressBarShowEnabled(final boolean progressBarShowEnabled) {
        isProgressBarShowEnabled = progressBarShowEnabled;
    }

    public boolean isProgressBarShowEnabled() {
        return isProgressBarShowEnabled;
    }

    public int getRecyclerItemType() {
        return recyclerItemType;
    }

    public String getValue() {
        return value;
    }

    public PrinterInfo.Port getPort() {
        return port;
    }

    @Override
    public Integer getType() {
        return recyclerItemType;
    }
}
