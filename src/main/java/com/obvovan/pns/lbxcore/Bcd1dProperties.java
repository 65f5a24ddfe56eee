/*
 * Serialisable, cloneable set of integer and boolean settings for a one-dimensional barcode, such
 * as length, width, ratio, character display and check-digit options. Every field is a primitive,
 * so a clone shares no state with its source.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

@SuppressWarnings("CloneDoesntCallSuperClone")
public class Bcd1dProperties implements Serializable, Cloneable{
    private static final long serialVersionUID = 746237856278410L;

    public int length;
    public int width;
    public int ratio;
    public int charAlign;
    public boolean showChar;
    public boolean margin;
    public boolean checkDigit;
    public boolean lengthAuto;
    public int checkDigitKind;
    public boolean removeParentheses;
    public boolean equalizeBar;
    public boolean bearerBar;
    public boolean zeroFill;
    public int codaBarStartStop;


    /**
     * Covariant override returning Bcd1dProperties, so callers need no cast.
     */
    @Override
    public Bcd1dProperties clone() {
        Bcd1dProperties obj = null;
        try
        {
            // Object.clone allocates the copy with every field already copied. Because all fields
            // are primitives, the assignments below store the same values again.
            obj = (Bcd1dProperties) super.clone();
            obj.length                  = length;
            obj.width                   = width;
            obj.ratio                   = ratio;
            obj.charAlign               = charAlign;
            obj.showChar                = showChar;
            obj.margin                  = margin;
            obj.checkDigit              = checkDigit;
            obj.lengthAuto              = lengthAuto;
            obj.checkDigitKind          = checkDigitKind;
            obj.removeParentheses       = removeParentheses;
            obj.equalizeBar             = equalizeBar;
            obj.bearerBar               = bearerBar;
            obj.zeroFill                = zeroFill;
            obj.codaBarStartStop        = codaBarStartStop;

        }
        catch(CloneNotSupportedException e)
        {
            // Not reached while the class implements Cloneable. Wrapping the checked exception in
            // an error lets clone omit a throws clause.
            throw new InternalError(e.toString());
        }

        return(obj);
    }
}
