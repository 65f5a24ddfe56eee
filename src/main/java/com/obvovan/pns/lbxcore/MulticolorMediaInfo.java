/*
 * Plain serializable record of two names, two integers and a color array.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class MulticolorMediaInfo  implements Serializable{
	public String shortName=new String();
	public String longName=new String();
	public int id;
	public int num;
	/**
	 * The length comes from native code, which the static block loads before any instance can be
	 * built.
	 */
	public int[] colors=new int[getMaxColorCounts()];

    public native int getMaxColorCounts();
    static {
        System.loadLibrary("lbxcoreJNI");
    }
}
