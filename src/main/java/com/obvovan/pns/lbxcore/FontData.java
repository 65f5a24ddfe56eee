/*
 * Serializable pair of a font file path and an int index, with no behavior.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class FontData implements Serializable {
    private  static final long serialVersionUID = 746237856254300L;

    public String filePath;
    public int ttcIndex;
}
