/*
 * Serialisable holder for one layout choice, drawn from four same-string and different-string
 * variants, some with a half turn.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableDiecutFlagLabelData implements Serializable {
    private static final long serialVersionUID = -1470064323500810411L;
    @SuppressWarnings("CEnum")
    public enum Layout {
        SAME_STRING,
        DIFFERENT_STRING,
        HALF_TURN_SAME_STRING,
        HALF_TURN_DIFFERENT_STRING
    }

    /**
     * Null until assigned; no default is set.
     */
    public Layout				layout;
}
