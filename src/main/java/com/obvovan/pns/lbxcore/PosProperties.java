/*
 * Serializable placement data: an Android Rect plus integer flip, angle and anchor settings.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

import java.io.Serializable;

public class PosProperties implements Serializable {
	private static final long serialVersionUID = 746237856278100L;
	public Rect pos = new Rect();
	public int flip;
	public int angle;
    public int anchor;
}
