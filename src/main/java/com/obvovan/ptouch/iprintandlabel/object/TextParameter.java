/*
 * Holds text formatting choices: size, bold, italic, underline type, black-white reversal, colour,
 * and horizontal and vertical alignment. Defaults are set in the field initialisers: size 24, no
 * styling, black, top-left. Implements Serializable, so an instance can be stored or passed whole.
 * Getters and setters do no validation, so any int size and any enum value, null included, are
 * kept as given.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.TextHorizontalAlign;
import com.obvovan.ptouch.lbxwrapper.TextVerticalAlign;
import com.obvovan.ptouch.lbxwrapper.UnderLineType;

import java.io.Serializable;

public class TextParameter implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible class
     * changes; altering it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8395295427999299870L;

    /** set TextSize */
    private int TextSize = 24;
    /** set Bold true or false*/
    private boolean isBold = false;
    /** set Italic true or false*/
    private boolean isItalic = false ;
    /** set UnderLine type */
    private UnderLineType underLineType = UnderLineType.None;
    /** set BlackWhiteReversal true or false */
    private boolean isBlackWhiteReversal = false;
    /** set color. */
    private LbxObject.Color color = LbxObject.Color.BLACK;
    /** set text Horizontal Alignment */
    private TextHorizontalAlign horizontalAlign = TextHorizontalAlign.LEFT;
    /** set text Vertical Alignment */
    private TextVerticalAlign verticalAlign = TextVerticalAlign.TOP;

    /**
     * No range check; negative or zero sizes are stored as given.
     */
    public void setTextSize(int textSize) {
        TextSize = textSize;
    }

    public int getTextSize() {
        return TextSize;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isItalic() {
        return isItalic;
    }

    /**
     * Accepts null, which replaces the UnderLineType.None default.
     */
    public void setUnderLineType(UnderLineType underLineType) {
        this.underLineType = underLineType;
    }

    public UnderLineType getUnderLineType() {
        return underLineType;
    }

    public void setBlackWhiteReversal(boolean blackWhiteReversal) {
        isBlackWhiteReversal = blackWhiteReversal;
    }

    public boolean isBlackWhiteReversal() {
        return isBlackWhiteReversal;
    }

    /**
     * Accepts null, which replaces the BLACK default.
     */
    public void setColor(LbxObject.Color color) {
        this.color = color;
    }

    public LbxObject.Color getColor() {
        return color;
    }

    public void setHorizontalAlign(TextHorizontalAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public TextHorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * Accepts null, which replaces the TOP default.
     */
    public void setVerticalAlign(TextVerticalAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public TextVerticalAlign getVerticalAlign() {
        return verticalAlign;
    }
}
