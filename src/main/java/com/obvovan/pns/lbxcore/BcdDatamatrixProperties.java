/*
 * Serialisable, cloneable settings for a Data Matrix barcode: model, cell size, separation options
 * with a separator string, joint layout, an fnc1 flag and a macro value. Cloning copies primitives
 * and shares the one String reference.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdDatamatrixProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278440L;

    public int          model;
    public int          cellSize;
    public boolean      separate;
    public int          separateKind;
    public String       separateChar;
    public boolean      joint;
    public int          jointCount;
    public boolean      jointAuto;
    public int          jointSpace;
    public boolean      jointVertical;
    public boolean      fnc1;
    public int          macro;


    /**
     * Package-private constructor, so BcdProperties in the same package can build it. The
     * separator string starts empty, keeping it non-null before any caller sets it.
     */
    BcdDatamatrixProperties()
    {
        separateChar    = new String();
    }

    @Override
    public BcdDatamatrixProperties clone()
    {
        BcdDatamatrixProperties obj = null;
        try
        {
            obj = (BcdDatamatrixProperties) super.clone();
            obj.model           = model;
            obj.cellSize        = cellSize;
            obj.separate        = separate;
            obj.separateKind    = separateKind;
            // Shared reference; immutability of String keeps the copies from affecting each
            // other's text.
            obj.separateChar    = separateChar;
            obj.joint           = joint;
            obj.jointCount      = jointCount;
            obj.jointAuto       = jointAuto;
            obj.jointSpace      = jointSpace;
            obj.jointVertical   = jointVertical;
            obj.fnc1            = fnc1;
            obj.macro           = macro;
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
