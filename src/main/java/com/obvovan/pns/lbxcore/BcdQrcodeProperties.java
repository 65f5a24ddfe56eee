/*
 * Serialisable, cloneable settings for a QR code: model, character-set value, mode, version with
 * auto and mouse-driven flags, error-correction level, mask, cell size, separation options with a
 * separator string, and joint layout. Cloning is shallow, so the separator string is shared.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdQrcodeProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278480L;

    public int          model;
    public int          mbcs;
    public int          mode;
    public int          version;
    public boolean      verAuto;
    public boolean      verByMouse;
    public int          eccLevel;
    public int          mask;
    public int          cellSize;
    public boolean      separate;
    public int          separateKind;
    public String       separateChar;
    public boolean      joint;
    public int          jointCount;
    public boolean      jointAuto;
    public int          jointSpace;
    public boolean      jointVertical;

    /**
     * Package-private, so only classes in this package such as BcdProperties can create it. The
     * separator string starts non-null and empty.
     */
    BcdQrcodeProperties()
    {
        separateChar    = new String();
    }

    @Override
    public BcdQrcodeProperties clone() {

        BcdQrcodeProperties obj = null;
        try
        {
            // Object.clone has copied every field here; the list below assigns them in a different
            // order from their declaration, which has no effect on the result.
            obj = (BcdQrcodeProperties) super.clone();
            obj.mbcs            = mbcs;
            obj.verByMouse      = verByMouse;
            obj.verAuto         = verAuto;
            obj.version         = version;
            obj.model           = model;
            obj.eccLevel        = eccLevel;
            obj.mode            = mode;
            obj.mask            = mask;
            obj.cellSize        = cellSize;
            obj.separate        = separate;
            obj.separateKind    = separateKind;
            // Reference copy of an immutable String, so the copies stay independent.
            obj.separateChar    = separateChar;
            obj.joint           = joint;
            obj.jointCount      = jointCount;
            obj.jointAuto       = jointAuto;
            obj.jointSpace      = jointSpace;
            obj.jointVertical   = jointVertical;
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
