/*
 * Holds four image effect attributes as parallel name/value arrays. The getters return the arrays
 * without copying, so callers share them.
 */
package com.obvovan.ptouch.ObjectParamImage;

public class CEffect
{
	//attribute
	public String[] mstEffectName ={"effect","brightness","contrast","photoIndex"};	
	public String[] mstEffectValue ={"NONE","50","50","4"};
			
	public String[] getEffectName()
	{
		return mstEffectName;
	}
	
	public String[] getEffectValue()
	{
		return mstEffectValue;
	}
}
