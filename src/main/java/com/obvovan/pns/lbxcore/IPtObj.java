/*
 * Wraps one native drawing object through the handle in m_NativeContext. Each public method that
 * takes a SelectMode passes its ordinal to a package-private native overload of the same name, so
 * callers use the enum while native code receives 0, 1 or 2. Identity is the native handle: equals
 * compares handles, and finalize calls destroy when the handle is nonzero. The shape, table, text
 * and symbol subclasses add their own native methods on top of the same handle.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;

// オブジェクトクラスのラップクラス
public class IPtObj {
	private long m_NativeContext = 0;
	
	static {
		System.loadLibrary("lbxcoreJNI");
	}
	
	/**
	 * Ordinals NORMAL 0, SELECTED 1, ACTIVE 2 are the values the wrappers below send to native
	 * code, so reordering or inserting constants changes what native code receives.
	 */
	public enum SelectMode {
		NORMAL, SELECTED, ACTIVE
	}

	public int hitTest(Point pt, IPtCanvas comp, int priorty, int zoom,
			SelectMode selectMode) {
		return hitTest(pt, comp, priorty, zoom, selectMode.ordinal());
	}

	public Point getHandle(int n, SelectMode selectMode) {
		return getHandle(n, selectMode.ordinal());
	}

	public int getHandleCount(SelectMode selectMode) {
		return getHandleCount(selectMode.ordinal());
	}

	public Rect getHandleRect(int n, int zoom, int ptsize,
			SelectMode selectMode) {
		return getHandleRect(n, zoom, ptsize, selectMode.ordinal());
	}

	public int getHandleCursor(int n, SelectMode selectMode) {
		return getHandleCursor(n, selectMode.ordinal());
	}

	public void drawHandle(IPtCanvas compPtCanvas, SelectMode selectMode,
			int nHandle) {
		drawHandle(compPtCanvas, selectMode.ordinal(), nHandle);
	}

	/**
	 * The SelectMode here is named casePaste but is converted by ordinal like the others.
	 */
	public boolean moveHandleTo(IPtCanvas comp, int nHandle, Point point,
			SelectMode casePaste, boolean withDrawing) {
		return moveHandleTo(comp, nHandle, point, casePaste.ordinal(),
				withDrawing);
	}

	public void drawTrackerHandle(IPtCanvas compCanvas, int rdParentAngle,
			Point ptPParentSize, SelectMode selectMode, Rect rcHandlePos,
			boolean isMover) {
		drawTrackerHandle(compCanvas, rdParentAngle, ptPParentSize,
				selectMode.ordinal(), rcHandlePos, isMover);
	}

	public Point getShiftPoint(int nChildHandle, Point ptAmt,
			SelectMode selectMode, Rect rcGuideline) {
		return getShiftPoint(nChildHandle, ptAmt, selectMode.ordinal(),
				rcGuideline);
	}
	
	// ネイティブ側の実体が同じかどうかで比較する
	@Override
	public boolean equals(Object o) {
		// Null and non-IPtObj arguments fail here; any subclass instance passes, so an ITextObj
		// and an IPtObj wrapping the same handle compare equal.
		if (!(o instanceof IPtObj)) {
			return false;
		}
		IPtObj ptobj = (IPtObj)o;
		// Two wrappers whose handles are both 0 also compare equal.
		return m_NativeContext == ptobj.m_NativeContext;
	}

	@Override
	protected void finalize() throws Throwable {
		// super.finalize sits in the try so that the native release in finally still runs if it
		// throws.
		try {
			super.finalize();
		} finally {
			if (m_NativeContext != 0) {
				this.destroy();
			}
		}
	}
	
	native int hitTest(Point pt, IPtCanvas comp, int priorty, int zoom,
			int selectModeI);

	public native void destroy();
	
	/**
	 * Declared to return IPtObj rather than Object, the covariant return Java allows when
	 * overriding clone.
	 */
	@Override
	public native IPtObj clone();

	/**
	 * 文字列を返す
	 * @param withFieldStr - true の場合はフィールドを展開
	 * @return String
	 */
	public native String getText(boolean withFieldStr);

	public native void setText(String text, boolean invalidate);

	public native IPtObj getTopParent();

	public native IPtObj getParent();

	public native void setParent(IPtObj parentObj);

	public native int getAngle();

	//オブジェクトの回転
	public native void rotate(int rdSum);
	
	public native boolean moveTo(int x, int y);

	public native void drawTracker(IPtCanvas compCanvas, Rect ptBounds);

	native void drawTrackerHandle(IPtCanvas compCanvas, int rdParentAngle,
			Point ptPParentSize, int selectModeI, Rect rcHandlePos,
			boolean isMover);

	native void drawHandle(IPtCanvas compPtCanvas, int selectModeI,
			int nHandle);

	native int getHandleCursor(int n, int selectModeI);

	native Point getHandle(int n, int selectModeI);

	native int getHandleCount(int selectModeI);

	native boolean moveHandleTo(IPtCanvas comp, int nHandle, Point point,
			int selectModeI, boolean withDrawing);

	native Rect getHandleRect(int n, int zoom, int ptsize, int selectModeI);

	native Point getShiftPoint(int nChildHandle, Point ptAmt,
			int selectModeI, Rect rcGuideline);
	public enum ObjectType {
		BARCODE, SYMBOL, RECT, POLY, FRAME, BITMAP, CLIPART, PICTURE, MONTAGE, CABLE, TABLE, ARRANGE_TEXT, DATE_TIME,
		TEXT, CALENDAR, BACKGROUND, GROUP, SINE
	};

	/**
	 * The overloads differ only in the type of data1 or data2 (long, Rect, Point or IPtObj), so
	 * the argument types pick which native entry runs; queryObjectToPtObj returns an object
	 * instead of a long.
	 */
	public native long queryObject(int idCmd, long data1, long data2);
	public native long queryObject(int idCmd, long data1, Rect data2);
	public native long queryObject(int idCmd, long data1, Point data2);
	public native long queryObject(int idCmd, IPtObj ptobj, long data2);
	public native IPtObj queryObjectToPtObj(int idCmd, long data1, long data2);

	public native boolean intersects(Rect rct);

	public native boolean isLock();

	/**
	 * 移動ロック（子）かどうか
	 * @return boolean
	 */
	public native boolean isMoveLock();

	public native void setDrawProperties(DrawProperties props);
	/**
	 * Each getter returns void and takes a properties object from the caller, so values can only
	 * come back by filling that object; the other property pairs below follow the same pattern.
	 */
	public native void getDrawProperties(DrawProperties props);

	public native void setPosProperties(PosProperties props);
	public native void getPosProperties(PosProperties props);

	public native void setColorProperties(ColorProperties props);
	public native void getColorProperties(ColorProperties props);

	public native void setDbMergeProperties(DbMergeProperties props);
	public native void getDbMergeProperties(DbMergeProperties props);

	public native void setExtraProperties(ExtraProperties props);
	public native void getExtraProperties(ExtraProperties props);

	public native void invalidate(IPtCanvas comp);

	public native void remove();

	/**
	 * 指定した座標に移動（相対移動ではない） invalidate済み
	 */
	public native boolean moveToPosition(Rect rect);
	
	public native String getClassName();
	
	public native int getLinkID();
	
	public native int getLinkState();
	
	public native Rect getPosition();

	public native Rect getMoveHandleRect(int n, Point pt, Rect movable);
	
}
