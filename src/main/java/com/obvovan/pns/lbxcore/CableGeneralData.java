/*
 * Serialisable holder of two flags, vertical and autoSize, both false by default.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableGeneralData implements Serializable {
    private static final long serialVersionUID = 1680624995595972335L;

    public boolean vertical;
    public boolean autoSize;
}
