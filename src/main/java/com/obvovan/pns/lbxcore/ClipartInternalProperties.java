/*
 * Serialisable pair of a category id and an index, zero by default or set through the two-argument
 * constructor.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so the runtime derives one from the class structure,
 * and changing its members changes that identifier.
 */
public class ClipartInternalProperties implements Serializable {
    public int categoryId;
    public int index;

    public ClipartInternalProperties() {
        this.categoryId = 0;
        this.index = 0;
    }

    public ClipartInternalProperties(int categoryId, int index) {
        this.categoryId = categoryId;
        this.index = index;
    }
}
