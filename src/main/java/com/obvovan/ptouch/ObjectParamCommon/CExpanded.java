/*
 * Keeps the expanded attributes as parallel arrays, with each name's value at the same index.
 */
package com.obvovan.ptouch.ObjectParamCommon;

public class CExpanded
{
	public String[] mstExpandedName ={"objectName","ID","lock","templateMergeTarget","templateMergeType","templateMergeID","linkStatus","linkID"};
	public String[] mstExpandedValue ={"Symbol1","0","2","LABELLIST","NONE","0","NONE","0"};
	
	public void setObjectName(String stNewObjectName)
	{
		// Index 0 pairs with objectName, so this renames the object and leaves the other seven
		// values untouched.
		mstExpandedValue[0] = stNewObjectName; 
	}
	
	public String[] getExpandedName()
	{
		return mstExpandedName;
	}
	
	public String[] getExpandedValue()
	{
		return mstExpandedValue;
	}
}
