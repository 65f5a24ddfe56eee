/*
 * Holds frame style attributes as parallel name/value arrays. The three setters overwrite the
 * category, stretchCenter and style slots at indexes 0, 1 and 2.
 */
package com.obvovan.ptouch.ObjectParamFrame;

public class CFrameStyle {
	
	//attribute
	public String[] mstFrameStyleName ={"category","stretchCenter","style"};	
	public String[] mstFrameStyleValue ={"THIN","true","10"};
			
	public void setCategory(String stNewCategory)
	{
		mstFrameStyleValue[0] = stNewCategory;
	}
	
	public void setStretchCenter(boolean isStretch)
	{
		// The boolean is stored as the text true or false.
		mstFrameStyleValue[1] = String.valueOf(isStretch);
	}
	
	public void setStyle(String stNewStyle)
	{
		mstFrameStyleValue[2] = stNewStyle;
	}
	
	public String[] getFrameStyleName(){
		return mstFrameStyleName;
	}
	
	public String[] getFrameStyleValue(){
		return mstFrameStyleValue;
	}

}
