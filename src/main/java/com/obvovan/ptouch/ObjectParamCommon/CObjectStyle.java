/*
 * Collects the common style attributes of a drawn object together with its pen, brush and expanded
 * children, each created once in the constructor. The accessors hand back the live arrays of this
 * object and its children. That lets a tag builder read all four attribute groups through one
 * object.
 */
package com.obvovan.ptouch.ObjectParamCommon;

import android.graphics.RectF;

public class CObjectStyle {

	//attribute
	public String[] mstObjectStyleName ={"ropMode","angle","anchor","flip","x","y","backColor","width","height"};
	public String[] mstObjectStyleValue ={"COPYPEN","0","TOPLEFT","NONE","5.6pt","8.4pt","#FFFFFF","37.8pt","51.2pt"};
	
	//children
	public CPen cPen;
	public CBrush cBrush;
	public CExpanded cExpanded;
	
	public CObjectStyle(){
		cPen = new CPen();
		cBrush = new CBrush();
		cExpanded = new CExpanded();
	}
	
	public void setRect(RectF drawRect)
	{
		// Writes the rectangle in points into the slots paired with height, width, y and x. For
		// example, left 10, top 20, right 50 and bottom 80 give x 10.0pt, y 20.0pt, width 40.0pt
		// and height 60.0pt.
		mstObjectStyleValue[8] = String.valueOf(drawRect.height())+"pt";
		mstObjectStyleValue[7] = String.valueOf(drawRect.width())+"pt";
		mstObjectStyleValue[5] = String.valueOf(drawRect.top)+"pt";
		mstObjectStyleValue[4] = String.valueOf(drawRect.left)+"pt";
	}
	
	public void setObjectName(String stNewObjectName)
	{
		cExpanded.setObjectName(stNewObjectName);
	}
	
	public String[] getObjectStyleName()
	{
		return mstObjectStyleName;
	}
	
	public String[] getObjectStyleValue()
	{
		return mstObjectStyleValue;
	}
	
	public String[] getPenName()
	{
		return cPen.getPenName();
	}
	
	public String[] getPenValue()
	{
		return cPen.getPenValue();
	}
	
	public String[] getBrushName()
	{
		return cBrush.getBrushName();
	}
	
	public String[] getBrushValue()
	{
		return cBrush.getBrushValue();
	}
	
	public String[] getExpandedName()
	{
		return cExpanded.getExpandedName();
	}
	
	public String[] getExpandedValue()
	{
		return cExpanded.getExpandedValue();
	}
}
