/*
 * Holds pen, brush, fill and arrow drawing settings as plain public int and boolean fields of a
 * serializable value object with no behavior of its own.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class DrawProperties implements Serializable {
    public int penStyle;
    public int penWidth;
    public int brushStyle;
    public int brushHatch;
    public int fillMethod;
    public int arrowEnd;
    public int arrowBgn;
    public boolean noFill;
    public boolean reverse;

    /**
     * Fixed serialization id, so stored instances keep loading as long as the field layout stays
     * compatible.
     */
    private  static final long serialVersionUID = 746237856278400L;
}
