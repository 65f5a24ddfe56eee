/*
 * Serialisable settings for a patch-panel style cable label: a UI type, block length, reverse
 * flag, separator style, a vector of integer multipliers and a vertical flag. The constructor
 * creates the vector, so it starts empty rather than null.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;
import java.util.Vector;

public class CablePatchPanelData implements Serializable {
    private static final long serialVersionUID = 1688319047373211684L;

    @SuppressWarnings("CEnum")
    public enum Separator{
        NONE,
        TIC,
        DASH,
        LINE,
        BOLD,
        FRAME
    }

    @SuppressWarnings("CEnum")
    public enum UIType
    {
        /**
         * Each constant carries an explicit id that getValue returns. For example, BREAKER_BOX
         * gives 1; the ids are independent of declaration order.
         */
        PATCH_PANEL(0),
        BREAKER_BOX(1),
        TERMINAL_BLOCK(2);

        private int mId;

        UIType(int id) {
            mId = id;
        }

        public int getValue() {
            return mId;
        }
    }

    public UIType 						uiType;
    public int							blockLength;
    public boolean 						reverse;
    public Separator 					separator;
    /**
     * Vector is synchronised and Serializable, so its Integer elements are written with the
     * object.
     */
    public Vector<Integer> 				multipliers;
    public boolean                      vertical;

    public CablePatchPanelData()
    {
        multipliers = new Vector<>();
    }
}
