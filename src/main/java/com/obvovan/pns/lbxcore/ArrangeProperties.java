/*
 * Plain serialisable record of arrangement settings with no behaviour. It holds a category, an
 * orientation, horizontal and vertical alignment enums, a data string, two flags, and integer
 * widths, offsets, gaps and angles.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class ArrangeProperties implements Serializable {
    /**
     * Fixed stream identifier. Changing it makes instances serialised earlier fail to load with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 119147728586609436L;

    public ArrangeCategory category;
    public ArrangeOrient orient;
    public ArrangeAlignment alignment;
    public String data;
    public boolean direction;
    public boolean fixRate;
    public int charWidth;
    public int offsetFromBaseline;
    public int charGap;
    public int startAngle;
    public int endAngle;
    public ArrangeVerticalAlignment verticalAlignment;

    /**
     * Enum values serialise by constant name. Renaming a constant breaks reading older streams,
     * but reordering constants does not.
     */
    @SuppressWarnings("CEnum")
    public enum ArrangeCategory{
        LINE,
        POLYLINE,
        CIRCLE,
        RECTANGLE,
        ARC_LINE,
        SINE_LINE
    }
    @SuppressWarnings("CEnum")
    public enum ArrangeOrient{
        ONLINE,
        REVERSE_ONLINE,
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }
    @SuppressWarnings("CEnum")
    public enum ArrangeAlignment{
        LEFT,
        CENTER,
        RIGHT,
        KINTOU
    }
    @SuppressWarnings("CEnum")
    public enum ArrangeVerticalAlignment{
        TOP,
        CENTER,
        BOTTOM
    }
}
