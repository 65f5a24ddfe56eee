/*
 * Serialisable, cloneable settings for an Aztec barcode: model, cell size, error-correction level,
 * symbol size with its auto options, separation, joint layout and a message identifier. Cloning is
 * shallow, so the two String fields are shared with the source, which strings tolerate because
 * they are immutable.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdAzteccodeProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278420L;

    public int          model;
    public int          cellSize;
    public int          eccLevel;
    public int          symbolSize;
    public boolean      symbolSizeAuto;
    public boolean      symbolSizeByMouse;
    public boolean      separate;
    public int          separateKind;
    public String       separateChar;
    public boolean      joint;
    public int          jointCount;
    public boolean      jointAuto;
    public int          jointSpace;
    public boolean      jointVertical;
    public String       messageID;


    /**
     * Package-private, so only code in this package can create instances. Both String fields start
     * empty rather than null.
     */
    BcdAzteccodeProperties()
    {
        separateChar    = new String();
        messageID       = new String();
    }

    @Override
    public BcdAzteccodeProperties clone()
    {
        BcdAzteccodeProperties obj = null;
        try
        {
            obj = (BcdAzteccodeProperties) super.clone();
            obj.model               = model;
            obj.cellSize            = cellSize;
            obj.eccLevel            = eccLevel;
            obj.symbolSize          = symbolSize;
            obj.symbolSizeAuto      = symbolSizeAuto;
            obj.symbolSizeByMouse   = symbolSizeByMouse;
            obj.separate            = separate;
            obj.separateKind        = separateKind;
            // Copies the reference, not the text. Reassigning the field on one copy later leaves
            // the other untouched.
            obj.separateChar        = separateChar;
            obj.joint               = joint;
            obj.jointCount          = jointCount;
            obj.jointAuto           = jointAuto;
            obj.jointSpace          = jointSpace;
            obj.jointVertical       = jointVertical;
            obj.messageID           = messageID;
        }
        catch(CloneNotSupportedException e)
        {
            // Only reachable if Cloneable were dropped from the class declaration.
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
