/*
 * Serialisable holder of a single autoSize flag, false by default.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CablePvcTubeData implements Serializable {

    private static final long serialVersionUID = 3711164631094499993L;

    public boolean autoSize;
}
