/*
 * Default font extension attributes as index-matched name and value arrays; the getters hand back
 * the arrays themselves, so a caller writing into them changes every later read.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CFontExt {
    public String[] mstFontExtName = {
            "effect",
            "underline",
            "strikeout",
            "size",
            "orgSize",
            "textColor"
    };
    public String[] mstFontExtValue = {
            "NOEFFECT",
            "0",
            "0",
            "24pt",
            "144pt",
            "#000000"
    };

    public String[] getFontExtName() {
        return mstFontExtName;
    }
    public String[] getFontExtValue() {
        return mstFontExtValue;
    }
}
