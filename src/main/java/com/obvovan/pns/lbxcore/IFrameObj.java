/*
 * Java handle for a frame object; native members give a frame style's basic size and count, draw a
 * category and style into a rect, read or write FrameProperties, and report the inner rect.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;
import android.util.Size;

public class IFrameObj extends IPtObj {
    /**
     * Returns an Android Size for the category and style pair, matching the two fields of
     * FrameProperties.
     */
    public native Size getBasicSize(FrameProperties.FrameCategory category, int style);
    public native int getMaxIndex(FrameProperties.FrameCategory category);
    public native void drawPart(IPtCanvas canvas, Rect rect, FrameProperties.FrameCategory category, int style);
    public native void getProperties(FrameProperties properties);
    public native void setProperties(FrameProperties properties);
    public native Rect getInsideRect();
    /**
     * Overload taking a flag that changes how the inner rect is computed.
     */
    public native Rect getInsideRect(boolean des);
}
