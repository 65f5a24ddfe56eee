/*
 * Wraps a native drawing surface that can be attached to an Android Bitmap and that converts
 * points, rects and sizes between logical and device coordinates using native window and viewport
 * settings. The native handle lives in m_NativeContext and is released by destroy, which finalize
 * calls only when that handle is nonzero.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

// コンポーネントロジックのラップクラス
public class IPtCanvas {
	private long m_NativeContext = 0;
	private Object m_dstBitmapContext = 0;
	/**
	 * Default DPI for both axes; getDPI narrows these longs to int.
	 */
	private long m_densityDpiX = 96;
	private long m_densityDpiY = 96;
	
	static {
		System.loadLibrary("lbxcoreJNI");
	}
	
	public IPtCanvas(){
		init("", "", "");
	}
	
	public IPtCanvas(String sysColorPath, String fontPath) {
		init(sysColorPath, fontPath, new String(""));
	}

	public IPtCanvas(String sysColorPath, String fontPath, String lbxDataPath) {
		init(sysColorPath, fontPath, lbxDataPath);
	}

	public Point getDPI(){
		return new Point((int)m_densityDpiX, (int)m_densityDpiY);
	}
	
	public native void init(String sysColorPath, String fontPath, String lbxDataPath);

	public native long attach(Bitmap bmp, int x, int y);

	public native long detach();

	@Override
	protected void finalize() throws Throwable {
		// super.finalize sits in the try so that the destroy call in finally still runs if it
		// throws.
		try {
			super.finalize();
		} finally {
			if (m_NativeContext != 0) {
				this.destroy();
			}
		}
	}
	
	public native void destroy();

	public enum MappingMode {
		TEXT, ANISOTROPIC
	}

	public native MappingMode setMapMode(MappingMode newMode);

	public native void lPtoDP(Point pt);

	public native void dPtoLP(Point pt);
	
	public native void lPtoDP(Rect r);
	
	public native void dPtoLP(Rect r);
	
	public native void dPtoLPSize(int[] pt);
	
	public native void lPtoDPSize(int[] pt);

	public native void setWindowExt(int x, int y);

	public native void setViewportExt(int x, int y);

	public native void setWindowOrg(int x, int y);

	public native void setViewportOrg(int x, int y);

	public native void invalidateRect(Rect rect);
	
	public native void validateRect();

	public native int getClipBox(Rect rect);

	public native int getClipBoxDevice(Rect rect);

	public native void getCaretPos(Point pt);
	
	/**
	 * Returns void, so the size can only come back through the array argument.
	 */
	public native void getCaretSize(int[] sz);
}
