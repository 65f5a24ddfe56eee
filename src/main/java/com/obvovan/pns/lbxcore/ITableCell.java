/*
 * Wraps one native table cell by handle, independently of IPtObj: equality compares handles,
 * finalize calls destroy when the handle is nonzero, and objects are assigned to the cell or
 * removed from it through native calls.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;

// 表セルクラスのラップクラス
public class ITableCell {
	private long m_NativeContext = 0;
	
	static {
		System.loadLibrary("lbxcoreJNI");
	}

	@Override
	public boolean equals(Object obj) {
		// Null or any other class returns false, so an IPtObj wrapper is never equal to a cell.
		if (!(obj instanceof ITableCell)) {
			return false;
		}
		ITableCell cell = (ITableCell)obj;
		return m_NativeContext == cell.m_NativeContext;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
		} finally {
			if (m_NativeContext != 0) {
				this.destroy();
			}
		}
	}

	public native void destroy();

	public native boolean assignObj(IPtObj ptobj);

	public native boolean removeObj();

	public native Point getAddress();

	public native Point getSpan();

	public native void setColorProperties(ColorProperties props);
	public native void getColorProperties(ColorProperties props);

	public native void setDrawProperties(DrawProperties props);
	public native void getDrawProperties(DrawProperties props);

	public native ITextObj getTextObject(boolean autoCreate);

	public native boolean isEmptyCell();

}
