/*
 * Serialisable flag-cable settings: a layout enum combining direction with same-string or
 * different-string text, plus integer diameter and flag length.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableFlagData implements Serializable {
    private static final long serialVersionUID = 6121114554931533807L;
    @SuppressWarnings("CEnum")
    public enum Layout {
        HORIZONTAL_SAME_STRING,
        HORIZONTAL_DIFFERENT_STRING,
        VERTICAL_SAME_STRING,
        VERTICAL_DIFFERENT_STRING
    }

    /**
     * No default is assigned, so it stays null until set.
     */
    public Layout layout;
    public int diameter;
    public int flagLength;
}
