/*
 * Holds brush attributes as parallel name and value arrays. The getters return the arrays
 * themselves, so callers share them.
 */
package com.obvovan.ptouch.ObjectParamCommon;

public class CBrush {
	//attribute
	public String[] mstBrushName ={"id","color","style"};
	public String[] mstBrushValue ={"0","#000000","NULL"};
	
	public String[] getBrushName(){
		return mstBrushName;
	}
	public String[] getBrushValue(){
		return mstBrushValue;
	}
}
