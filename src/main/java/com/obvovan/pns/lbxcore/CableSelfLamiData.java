/*
 * Serialisable holder of one autoSize flag, false unless set.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableSelfLamiData implements Serializable {
    private static final long serialVersionUID = 299187444182413997L;

    public boolean 	autoSize;
}
