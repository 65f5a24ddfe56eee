/*
 * Java handle for a picture object whose native members count categories and their values, give a
 * maximum per category value, read or write PictProperties and draw one part.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

public class IPictObj extends IPtObj {
    public native int getCategoryCount();
    public native int getValueCount(int categoryIndex);
    /**
     * Takes both a category index and a value within it, unlike getValueCount, which takes only
     * the category.
     */
    public native int getValueMax(int categoryIndex, int categoryValue);
    public native void getProperties(PictProperties properties);
    public native void setProperties(PictProperties properties);
    public native void drawPart(IPtCanvas canvas, Rect rect, int index, int[] reducedValue);
}
