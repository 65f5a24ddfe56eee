/*
 * Java handle for a cable object that builds on the table object, adding native cable-cell lookup,
 * cable properties and text layout setters.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;

public class ICableObj extends ITableObj {
    /**
     * Converts the CellSide enum to its ordinal before calling native code, so the enum order
     * fixes the number sent: the first constant goes as 0, the second as 1. Reordering the
     * constants would change which side the native lookup receives.
     */
    public ITableCell getCableCellAt(Point point, ITableObj.CellSide side) {
        return getCableCellAt(point, side.ordinal());
    }

    /**
     * Package-private, so outside callers must pass a CellSide rather than a raw int.
     */
    native ITableCell getCableCellAt(Point point, int side);
    public native void getProperties(CableProperties properties);
    public native void setProperties(CableProperties properties);
    public native void setTextHAlign(TextProperties.TextHAlign align);
    public native void setTextVAlign(TextProperties.TextVAlign align);
    public native void setTextVertical(boolean vertical);
    public native void setTextLineSpace(int space);
    public native void setTextCharSpace(int space);
    public native void setTextControl(TextProperties.TextControl control);
}
