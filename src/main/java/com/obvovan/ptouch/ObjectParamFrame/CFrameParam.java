/*
 * Builds the ordered list of start and end tags that describe a frame object. Two parallel arrays
 * fix the tag sequence: a frame wraps an object-style block with pen, brush and expanded children,
 * followed by a frame-style block. The setters forward to the owned CObjectStyle and CFrameStyle.
 * MakeFrameTagList then reads their current name/value arrays to fill in the attributes of each
 * start tag, so setters called before it are reflected in the tags it builds.
 */
package com.obvovan.ptouch.ObjectParamFrame;

import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamCommon.CObjectStyle;
import com.obvovan.ptouch.ptdocument.CTag;

import java.util.ArrayList;

public class CFrameParam
{	
	//children
	CObjectStyle  cObjectStyle;
	CFrameStyle   cFrameStyle;

	/**
	 * A tag name and a tag kind at the same index form one entry. Both arrays must keep the same
	 * length, 12 here, and keep START and END properly nested.
	 */
	String[] stNodeNameArray ={"draw:frame","pt:objectStyle","pt:pen","pt:pen","pt:brush","pt:brush","pt:expanded","pt:expanded","pt:objectStyle","draw:frameStyle","draw:frameStyle","draw:frame"};
	String[] stTagTypeArray  ={"START"     ,"START"         ,"START"  ,"END"   ,"START"    ,"END"     ,"START"       ,"END"         ,"END"            , "START"          , "END"            ,"END"};
	
	public CFrameParam()
	{
		cObjectStyle = new CObjectStyle();
		cFrameStyle  = new CFrameStyle();
	}

	public void setStyle(String stNewStyle)
	{
		cFrameStyle.setStyle(stNewStyle);
	}
	
	public void setStretchCenter(boolean isStretch)
	{
		cFrameStyle.setStretchCenter(isStretch);
	}
	
	public void setCategory(String stNewCategory)
	{
		cFrameStyle.setCategory(stNewCategory);
	}
	
	public void setRect(RectF drawRect)
	{
		cObjectStyle.setRect(drawRect);
	}
	
	public void setObjectName(String stNewObjectName)
	{
		cObjectStyle.setObjectName(stNewObjectName);
	}
	
	public String getObjectStartNodeName()
	{
		return stNodeNameArray[0];		
	}
	
	public int getObjectNodeNum()
	{
		// Counts every start and end entry separately, so this returns 12, not the number of
		// elements.
		return stNodeNameArray.length;
	}
	
	public ArrayList<CTag> MakeFrameTagList()
	{
		// Each call creates new tags, so two calls give two independent lists.
		ArrayList<CTag> TagList = new ArrayList<CTag>();		
		int nNodeNum = stNodeNameArray.length;
		
		for(int i = 0; i < nNodeNum; i++)
		{		
			CTag tag = null;
			String[] stNameArray = null;  
			String[] stValueArray = null; 
			// Any kind other than START, including an unexpected string, becomes an end tag.
			if(stTagTypeArray[i].equals("START"))
			{
				tag= new CTag(CTag.Type.Start);
			}
			else
			{
				tag= new CTag(CTag.Type.End);
			}
			tag.setTagName(stNodeNameArray[i]);
			tag.setText(null);

			// Only start tags receive attributes. The draw:frame start matches no branch and end
			// tags skip this block, so both carry none.
			if(stTagTypeArray[i].equals("START"))
			{
				if(stNodeNameArray[i].equals("pt:objectStyle"))
				{
					stNameArray = cObjectStyle.getObjectStyleName();
					stValueArray = cObjectStyle.getObjectStyleValue();
				}
				else if(stNodeNameArray[i].equals("pt:pen"))
				{
					stNameArray = cObjectStyle.getPenName();
					stValueArray = cObjectStyle.getPenValue();
				}
				else if(stNodeNameArray[i].equals("pt:brush"))
				{
					stNameArray = cObjectStyle.getBrushName();
					stValueArray = cObjectStyle.getBrushValue();
				}
				else if(stNodeNameArray[i].equals("pt:expanded"))
				{
					stNameArray = cObjectStyle.getExpandedName();
					stValueArray = cObjectStyle.getExpandedValue();
				}
				else if(stNodeNameArray[i].equals("draw:frameStyle"))
				{
					stNameArray = cFrameStyle.getFrameStyleName();
					stValueArray = cFrameStyle.getFrameStyleValue();
				}	
			}

			if( (stNameArray != null) && (stValueArray != null) )
			{
				tag.setAttributeForAddObj(stNameArray,stValueArray);
			}
			TagList.add(tag);
		}

		return TagList;
	}

}
