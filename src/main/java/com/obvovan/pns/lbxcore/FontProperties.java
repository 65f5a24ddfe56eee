/*
 * Serializable bag of font settings: name, style flags, an RGB color split into three ints, an
 * effect from the nested enum, size, underline, strikeout and a style name.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class FontProperties implements Serializable {
    public enum FontEffect {
        NO_EFFECT,
        SHADOW_LIGHT,
        SHADOW,
        HORIZONTAL,
        OUTLINE,
        SURROUND,
        FRAMEOUT,
        REVERSAL
    };

    public String fontName;
    public boolean bold;
    public boolean italic;
    /**
     * The three color channels are separate ints, and nothing here limits their range.
     */
    public int colorR;
    public int colorG;
    public int colorB;
    public FontEffect effect;
    public int fontSize;
    public int underline;
    public int strikeout;
    /**
     * A style given as text, stored alongside the bold and italic flags.
     */
    public String fontStyle;

    private  static final long serialVersionUID = 746237856278200L;
}
