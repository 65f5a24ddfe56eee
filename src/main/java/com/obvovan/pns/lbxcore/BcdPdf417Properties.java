/*
 * Serialisable, cloneable settings for a PDF417 barcode: model, error-correction level, width and
 * aspect ratio, column and row counts each with an auto flag, and joint options. Every field is a
 * primitive, so cloning yields an independent copy.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdPdf417Properties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278470L;

    public int          model;
    public int          eccLevel;
    public int          width;
    public int          aspectRatio;
    public int          column;
    public boolean      columnAuto;
    public int          row;
    public boolean      rowAuto;
    public boolean      joint;
    public int          jointCount;
    public int          jointSpace;
    public boolean      jointVertical;


    /**
     * Returns a BcdPdf417Properties copy; the explicit assignments repeat what Object.clone has
     * already copied.
     */
    @Override
    public BcdPdf417Properties clone() {
        BcdPdf417Properties obj = null;
        try
        {
            obj = (BcdPdf417Properties) super.clone();
            obj.model           = model;
            obj.eccLevel        = eccLevel;
            obj.width           = width;
            obj.aspectRatio     = aspectRatio;
            obj.column          = column;
            obj.columnAuto      = columnAuto;
            obj.row             = row;
            obj.rowAuto         = rowAuto;
            obj.joint           = joint;
            obj.jointCount      = jointCount;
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
