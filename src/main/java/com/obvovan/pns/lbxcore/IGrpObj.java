/*
 * Java handle for a group object whose native members list, group, ungroup and resize the objects
 * it holds.
 */
package com.obvovan.pns.lbxcore;

import java.util.ArrayList;

public class IGrpObj extends IPtObj {
    public native IPtObj[] getObjects();
    /**
     * Takes the members as an ArrayList of object handles and reports success as a boolean.
     */
    public native boolean group(ArrayList<IPtObj> objects);
    public native boolean ungroup(ArrayList<IPtObj> objects);
    public native void updateSize();
}
