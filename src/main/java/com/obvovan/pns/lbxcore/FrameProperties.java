/*
 * Serializable frame settings: a category from the nested enum, an int style within it, and a flag
 * limiting stretching to the center.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class FrameProperties implements Serializable {
    public enum FrameCategory {
        SIMPLE,
        THIN_FRAMES,
        THICK_FRAMES,
        SPECIAL,
        SPECIAL2,
        SPECIAL3,
        SPECIAL4,
        SPECIAL5,
        SPECIAL6
    };

    public FrameCategory category;
    /**
     * Read together with category, as in IFrameObj calls that take a category and a style.
     */
    public int style;
    public boolean stretchCenterOnly;

    private static final long serialVersionUID = 8730152291507493460L;
}
