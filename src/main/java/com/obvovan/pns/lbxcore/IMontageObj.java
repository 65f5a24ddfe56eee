/*
 * Java handle for a montage object with native members that count features and values, read or
 * write MontageProperties, give the maximum for one value and draw a part.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

public class IMontageObj extends IPtObj {
    public native int getFeatureCount();
    public native int getValueCount();
    public native void getProperties(MontageProperties properties);
    public native void setProperties(MontageProperties properties);
    public native int getValueMax(int index);
    /**
     * Draws one part into rect from an index, an int array and a sheet number.
     */
    public native void drawPart(IPtCanvas canvas, Rect rect, int index, int[] reducedValue, int sheet);
}
