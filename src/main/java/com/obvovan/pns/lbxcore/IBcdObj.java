/*
 * Java handle for a barcode-type object with native members for its property object, its text and
 * a data check on candidate text.
 */
package com.obvovan.pns.lbxcore;

public class IBcdObj extends IPtObj {
    public native void getProperties(BcdProperties properties);
    public native void setProperties(BcdProperties properties);
    public native void setText(String text, boolean valid);
    /**
     * The flag picks whether the returned text ignores formatting.
     */
    public native String getText(boolean ignoreFormat);
    public native boolean checkData(String text);
}
