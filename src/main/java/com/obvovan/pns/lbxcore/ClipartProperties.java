/*
 * Serialisable clipart reference: a category mode, a category name and an index within it.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class ClipartProperties implements Serializable {
    private static final long serialVersionUID = 8271351720560366517L;

    @SuppressWarnings("CEnum")
    public enum CategoryMode {
        NORMAL,
        NPE
    }

    public CategoryMode    mode;
    public String          categoryName;
    public int             index;

    /**
     * Starts the category name empty instead of null; mode stays null until assigned.
     */
    public ClipartProperties() {
        categoryName = new String();
    }
}
