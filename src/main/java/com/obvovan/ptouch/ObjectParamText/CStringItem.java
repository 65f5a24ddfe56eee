/*
 * Holds the attribute name and value arrays for a string item tag, a single character length entry
 * that defaults to 12 and has no setter.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CStringItem {
    public String[] mstStringItemName = {
            "charLen"
    };
    public String[] mstStringItemValue = {
            "12"
    };

    CLogFont cLogFont = new CLogFont();
    CFontExt cFontExt = new CFontExt();

    public String[] getStringItemName(){
        return mstStringItemName;
    }
    public String[] getStringItemValue(){
        return mstStringItemValue;
    }


}
