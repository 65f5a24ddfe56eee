/*
 * Mutable holder for one image: its name, raw bytes, size rectangle, a changed flag, and a
 * trimming flag with its rectangle. Setters store references directly, so caller and holder share
 * the same array and Rect objects, and nothing links the trimming flag to the trimming rectangle.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * object encapsulates Image parameters
 */
public class ImageParams {
    private String imageName;
    /**
     * The array reference is kept as passed; later writes to the caller's array show through
     * getBitmapData.
     */
    private byte[] bitmapData;
    private RectF imageSize;
    private boolean isChangeImage;
    private boolean isTrimming;
    private Rect trimmingRect;

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
    public String getImageName() {
        return imageName;
    }


    public void setBitmapData(byte[] bitmapData) {
        this.bitmapData = bitmapData;
    }
    public byte[] getBitmapData() {
        return bitmapData;
    }


    public void setImageSize(RectF imageSize) {
        this.imageSize = imageSize;
    }
    public RectF getImageSize() {
        return imageSize;
    }


    public void setChangeImage(boolean changeImage) {
        isChangeImage = changeImage;
    }
    public boolean isChangeImage() {
        return isChangeImage;
    }


    public void setTrimming(boolean trimming) {
        isTrimming = trimming;
    }
    public boolean isTrimming() {
        return isTrimming;
    }


    /**
     * Stored regardless of isTrimming; the rectangle can be non-null while trimming is false, or
     * the reverse.
     */
    public void setTrimmingRect(Rect trimmingRect) {
        this.trimmingRect = trimmingRect;
    }
    public Rect getTrimmingRect() {
        return trimmingRect;
    }


}
