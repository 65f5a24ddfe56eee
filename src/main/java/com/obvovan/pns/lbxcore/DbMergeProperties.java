/*
 * Serialisable merge binding: a merge field name and an integer record offset, null and zero by
 * default.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class DbMergeProperties implements Serializable {
    private static final long serialVersionUID = 119147728586608176L;

    public String       mergeField;
    public int          recordOffset;

}
