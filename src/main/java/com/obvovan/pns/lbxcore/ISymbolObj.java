/*
 * Symbol object wrapper adding native sizing, partial drawing onto an IPtCanvas and property
 * exchange through a caller-supplied SymbolProperties.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

// シンボルクラスのラップクラス
public class ISymbolObj extends IPtObj {
	
	public native void initSize();
	public native void drawPart(IPtCanvas hdc, Rect rcClip, String strGenuineID, int nMinor);
	public native int getMaxIndex(String strGenuineID);
	public native void setProperties(SymbolProperties props);
	public native void getProperties(SymbolProperties props);
}
