/*
 * Serialisable holder of a single autoSize flag, false by default.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableHeatShrinkData implements Serializable {
    private static final long serialVersionUID = 199187444182413997L;

    public boolean autoSize;
}
