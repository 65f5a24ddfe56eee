/*
 * Serialisable, cloneable settings for a DataBar barcode: model, length and width, margin,
 * character display and alignment, and a column count. All fields are primitives, so a clone is
 * fully independent.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdDatabarProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278430L;

    public boolean  auto01;
    public boolean  margin;
    public int      model;
    public int      length;
    public int      width;
    public int      charAlign;
    public boolean  showChar;
    public boolean  lengthAuto;
    public int      expColum;


    /**
     * Covariant override returning BcdDatabarProperties. A CloneNotSupportedException is turned
     * into an InternalError.
     */
    @Override
    public BcdDatabarProperties clone() {
        BcdDatabarProperties obj = null;
        try
        {
            obj = (BcdDatabarProperties) super.clone();
            obj.auto01          = auto01;
            obj.margin          = margin;
            obj.model           = model;
            obj.length          = length;
            obj.width           = width;
            obj.charAlign       = charAlign;
            obj.showChar        = showChar;
            obj.lengthAuto      = lengthAuto;
            obj.expColum        = expColum;

        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
