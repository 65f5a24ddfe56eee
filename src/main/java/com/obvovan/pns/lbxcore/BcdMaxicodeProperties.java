/*
 * Serialisable, cloneable settings for a MaxiCode barcode: a model plus joint options for count,
 * spacing and direction. All five fields are primitives, so a clone is independent.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdMaxicodeProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278460L;

    public int          model;
    public boolean      jointVertical;
    public int          jointSpace;
    public boolean      joint;
    public int          jointCount;


    /**
     * Covariant clone; failure to clone surfaces as an InternalError, not a checked exception.
     */
    @Override
    public BcdMaxicodeProperties clone() {
        BcdMaxicodeProperties obj = null;
        try
        {
            obj = (BcdMaxicodeProperties) super.clone();
            obj.model           = model;
            obj.jointVertical   = jointVertical;
            obj.jointSpace      = jointSpace;
            obj.joint           = joint;
            obj.jointCount      = jointCount;
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
