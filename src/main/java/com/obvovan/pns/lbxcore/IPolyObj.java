/*
 * Wraps a native polygon-type object: its shape is stored natively as an int and mapped to the
 * Shape enum here, and its points are read or added through native calls.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;

// ポリゴンクラスのラップクラス
public class IPolyObj extends IPtObj {

	/**
	 * 形状を示す。
	 * <p> POLYGON: 閉じている </p>
	 * <p> POLYLINE: 閉じていない </p>
	 * <p> LINE: 2点のみの線 </p>
	 */
	public enum Shape{POLYGON, POLYLINE, LINE};
	
	public Shape getShape(){
		int v = getShapeInt();
		if(v==1) return Shape.POLYLINE;
		else if(v==2) return Shape.LINE;
		else return Shape.POLYGON;
	}
	
	public void setShape(Shape v){
		setShape(v.ordinal());
	}
	
	@Override
	public int getHandleCount(IPtObj.SelectMode selectMode){
		return getHandleCount(selectMode.ordinal());
	}

	@Override
	native int getHandleCount(int selectMode);

	native int getShapeInt();
	public native void setShape(int v);

	// 各点情報
	public native int getPointCount();
	public native Point getPoint(int i);

	public native void setPointCount(int i);
	public native void addPoint(Point pos, boolean withCheckPos);
}
