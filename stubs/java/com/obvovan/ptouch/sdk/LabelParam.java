// Stand-in (not the printer maker's SDK): geometry of a label: sizes in mm (length 0 = continuous), printable area
// and offsets in printer dots.
package com.obvovan.ptouch.sdk;

public class LabelParam {
    public int labelWidth;
    public int labelLength;
    public int paperWidth;
    public int paperLength;
    public int imageAreaWidth;
    public int imageAreaLength;
    public int physicalOffsetX;
    public int physicalOffsetY;
}
