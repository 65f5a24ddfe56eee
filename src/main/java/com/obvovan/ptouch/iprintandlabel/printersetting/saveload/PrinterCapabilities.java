package com.obvovan.ptouch.iprintandlabel.printersetting.saveload;

import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * The printer capabilities for model.
 */
public class PrinterCapabilities {

    /**
     * The Paper size list that the model support.
     */
    @NonNull
    private List<MediaSize> paperSizeList = new ArrayList<>();

    /**
     * The default media size for model.
     */
    private MediaSize defaultMediaSize;

    /**
     * Set paper size list.
     *
     * @param paperSizeList the paper size list
     */
    public void setPaperSizeList(@NonNull List<MediaSize> paperSizeList) {
        // Lombok's @NonNull on the parameter makes a null argument throw NullPointerException. The
        // list is kept by reference, so later changes made by the caller show up here.
        this.paperSizeList = paperSizeList;
    }

    /**
     * Gets paper size list.
     *
     * @return the paper size list
     */
    public List<MediaSize> getPaperSizeList() {
        // Returns the live list. PrinterJobTicket pairs its positions with the model's paper size
        // index array, so reordering the list changes which size an index refers to.
        return paperSizeList;
    }

    /**
     * Sets default media size.
     *
     * @param defaultMediaSize the default media size
     */
    public void setDefaultMediaSize(MediaSize defaultMediaSize) {
        this.defaultMediaSize = defaultMediaSize;
    }

    /**
     * Gets default media size.
     *
     * @return the default media size
     */
    public MediaSize getDefaultMediaSize() {
        return defaultMediaSize;
    }
}
