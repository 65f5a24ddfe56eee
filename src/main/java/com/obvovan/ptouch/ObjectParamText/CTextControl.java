/*
 * Default text control attributes as index-matched name and value arrays; with no setter, the six
 * values reach the tag list unchanged unless a caller writes into a returned array.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CTextControl {
    public String[] mstTextControlName = {
            "control",
            "clipFrame",
            "aspectNormal",
            "shrink",
            "autoLF",
            "avoidImage"
    };
    public String[] mstTextControlValue = {
            "AUTOLEN",
            "false",
            "true",
            "true",
            "true",
            "false"
    };

    public String[] getTextControlName() {
        return mstTextControlName;
    }
    public String[] getTextControlValue() {
        return mstTextControlValue;
    }
}
