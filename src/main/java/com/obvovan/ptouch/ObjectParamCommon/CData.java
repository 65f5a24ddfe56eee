/*
 * Holds a single name/value attribute pair, and setData replaces the only value, at index 0, in
 * place.
 */
package com.obvovan.ptouch.ObjectParamCommon;

public class CData
{
	public String[] mstDataName ={""};
	public String[] mstDataValue ={"123456789012"};
	
	public void setData(String stNewData)
	{
		mstDataValue[0] = stNewData;
	}
	
	public String[] getDataName()
	{
		return mstDataName;
	}
	public String[] getDataValue()
	{
		return mstDataValue;
	}
}
