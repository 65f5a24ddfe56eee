/*
 * Serialisable, cloneable settings for a GS1 composite barcode: model, margin, parentheses
 * removal, length with auto sizing, zero fill, column count, width, character display and a PDF417
 * ratio. Every field is a primitive, so a clone shares nothing with its source.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class BcdGs1compositeProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278450L;

    public int          model;
    public boolean      margin;
    public boolean      removeParentheses;
    public boolean      auto01;
    public int          length;
    public boolean      lengthAuto;
    public boolean      zeroFill;
    public int          expColum;
    public int          width;
    public boolean      showChar;
    public int          charAlign;
    public int          pdf417Ratio;

    /**
     * Returns a new instance whose fields equal this one's, typed as BcdGs1compositeProperties.
     */
    @Override
    public BcdGs1compositeProperties clone()
    {
        BcdGs1compositeProperties obj = null;
        try
        {
            obj = (BcdGs1compositeProperties) super.clone();
            obj.model                = model;
            obj.margin               = margin;
            obj.removeParentheses    = removeParentheses;
            obj.auto01               = auto01;
            obj.length               = length;
            obj.lengthAuto           = lengthAuto;
            obj.zeroFill             = zeroFill;
            obj.expColum             = expColum;
            obj.width                = width;
            obj.showChar             = showChar;
            obj.charAlign            = charAlign;
            obj.pdf417Ratio          = pdf417Ratio;
        }
        catch(CloneNotSupportedException e)
        {
            // Converts the checked exception, which Cloneable prevents here, into an unchecked
            // error.
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
