/*
 * Serialisable colour record holding separate red, green and blue integers for pen, brush and
 * background colours, all zero by default.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class ColorProperties implements Serializable {
    private static final long		serialVersionUID = 8271351720560366686L;

    public int						penColorR;
    public int						penColorG;
    public int						penColorB;
    public int						brushColorR;
    public int						brushColorG;
    public int						brushColorB;
    public int						backgroundColorR;
    public int						backgroundColorG;
    public int						backgroundColorB;

}
