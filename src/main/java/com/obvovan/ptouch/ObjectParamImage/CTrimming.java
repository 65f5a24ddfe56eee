/*
 * Holds image trimming attributes as parallel arrays. setCropFlag rewrites only index 0, the flag,
 * as true or false, leaving the shape and crop bounds unchanged.
 */
package com.obvovan.ptouch.ObjectParamImage;

public class CTrimming{
	
	//attribute
	public String[] mstTrimmingName ={"flag","shape","trimOrgX","trimOrgY","trimOrgWidth","trimOrgHeight"};	
	public String[] mstTrimmingValue ={"true","RECTANGLE","0pt","0pt","80pt","60pt"};
			
	public String[] getTrimmingName(){
		return mstTrimmingName;
	}
	
	public String[] getTrimmingValue(){
		return mstTrimmingValue;
	}
	
	public void setCropFlag(boolean isCrop)
	{
		mstTrimmingValue[0] = String.valueOf(isCrop);
	}
}
