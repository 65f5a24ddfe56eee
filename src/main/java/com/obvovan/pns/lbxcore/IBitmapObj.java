/*
 * Java handle for a bitmap object; native members build it from a byte array, replace its data,
 * and report its untrimmed position as an Android Rect.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

public class IBitmapObj extends IPtObj {
    public native void getProperties(BitmapProperties properties);
    public native void setProperties(BitmapProperties properties);
    public native boolean makeObjectFromBinary(String fileName, byte[] binary);
    /**
     * Same as the two-argument overload, with an extra string passed alongside.
     */
    public native boolean makeObjectFromBinary(String fileName, byte[] binary, String moreData);
    public native void setData(byte[] binary);
    public native void setData(byte[] binary, String fileName);
    public native Rect getUntrimmedPosition();
}
