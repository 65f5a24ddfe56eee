/*
 * Serialisable pair of a vertical flag and an integer block count, both defaulting to false and
 * zero.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableFacePlateData implements Serializable {
    private static final long		serialVersionUID = 6330483640878934812L;

    public boolean				vertical;
    public int					blockCount;
}
