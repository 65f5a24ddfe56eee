/*
 * Rectangle-type object whose Shape enum crosses to native code as the enum itself, not as an
 * ordinal.
 */
package com.obvovan.pns.lbxcore;

// 四角形オブジェクトクラスのラップクラス
public class IRectObj extends IPtObj{
	
	public enum Shape{RECTANGLE, ROUND_RECTANGLE, ELLIPSE};
	
	public native Shape getShape();
	public native void setShape(Shape shape);
	public native void recalcRoundness(boolean tiny);
}
