/*
 * Default text alignment attributes, horizontal, vertical and in-line, as index-matched name and
 * value arrays that the getters return as they are.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CTextAlign {
    public String[] mstTextAlignName = {
            "horizontalAlignment",
            "verticalAlignment",
            "inLineAlignment"
    };

    public String[] mstTextAlignValue = {
            "LEFT",
            "CENTER",
            "BASELINE"
    };

    public String[] getTextAlignName() {
        return mstTextAlignName;
    }

    public String[] getTextAlignValue() {
        return mstTextAlignValue;
    }
}
