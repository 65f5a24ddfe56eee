/*
 * Java handle for a background object that reads and writes a BackgroundProperties object through
 * native calls.
 */
package com.obvovan.pns.lbxcore;

public class IBkgrObj extends IPtObj {
    public native void getProperties(BackgroundProperties properties);
    public native void setProperties(BackgroundProperties properties);
}
