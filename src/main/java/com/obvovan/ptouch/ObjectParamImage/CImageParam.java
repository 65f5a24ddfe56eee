/*
 * Builds the ordered list of start and end tags that describe an image object. Two parallel arrays
 * of 22 entries fix the sequence. The image wraps an object-style block with pen, brush and
 * expanded children, then an image-style block holding transparent, trimming, orgPos, effect and
 * mono children. The setters forward to the owned CObjectStyle and CImageStyle, and
 * makeImageTagList reads their current arrays to attach attributes to each start tag, so the
 * setters must run before the list is built.
 */
package com.obvovan.ptouch.ObjectParamImage;

import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamCommon.CObjectStyle;
import com.obvovan.ptouch.ptdocument.CTag;

import java.util.ArrayList;

public class CImageParam
{		
	//children
	CObjectStyle cObjectStyle;
	CImageStyle  cImageStyle;
	
	/**
	 * Entries at the same index in these two arrays describe one tag. Editing one array without
	 * the other breaks the pairing or the START/END nesting.
	 */
	String[] stNodeNameArray ={"image:image","pt:objectStyle","pt:pen","pt:pen","pt:brush","pt:brush","pt:expanded","pt:expanded","pt:objectStyle","image:imageStyle","image:transparent","image:transparent","image:trimming","image:trimming","image:orgPos","image:orgPos","image:effect","image:effect","image:mono","image:mono","image:imageStyle","image:image"};
	String[] stTagTypeArray  ={"START"     ,"START"         ,"START"  ,"END"   ,"START"    ,"END"     ,"START"       ,"END"         ,"END"            ,"START"            ,"START"               ,"END"               ,"START"             ,"END"             ,"START"           ,"END"            ,"START"           ,"END"            ,"START"          ,"END"           ,"END"              ,"END"};
	
	public CImageParam()
	{
		cObjectStyle = new CObjectStyle();
		cImageStyle  = new CImageStyle();
	}
	
	public void setRect(RectF drawRect)
	{
		cObjectStyle.setRect(drawRect);
	}
	
	public void setFilePath(String filePath)
	{
		// The path lands in the imageStyle originalName slot, while the fileName attribute keeps
		// its default.
		cImageStyle.setFilePath(filePath);
	}
	
	public void setCropFlag(boolean isCrop)
	{
		// Stored in the trimming flag as the text true or false.
		cImageStyle.setCropFlag(isCrop);
	}
	
	public String getObjectStartNodeName()
	{
		return stNodeNameArray[0];
	}
	
	public int getObjectNodeNum()
	{
		// Returns 22, because start and end entries are counted separately.
		return stNodeNameArray.length;
	}
	
	public void setObjectName(String stNewObjectName)
	{
		cObjectStyle.setObjectName(stNewObjectName);
	}
	
	public ArrayList<CTag> makeImageTagList()
	{
		// Each call creates new tags, so calling it twice yields two independent lists.
		ArrayList<CTag> TagList = new ArrayList<CTag>();		
		int nNodeNum = stNodeNameArray.length;
		
		for(int i = 0; i < nNodeNum; i++)
		{		
			CTag tag = null;
			String[] stNameArray = null;  
			String[] stValueArray = null; 
			if(stTagTypeArray[i].equals("START"))
			{
				tag= new CTag(CTag.Type.Start);
			}
			else if(stTagTypeArray[i].equals("END"))
			{
				tag= new CTag(CTag.Type.End);
			}
			else
			{
				// Reached only for a kind that is neither START nor END. The array holds no such
				// kind, so this branch is not taken with the present entries.
				tag= new CTag(CTag.Type.NotTag);
			}

			tag.setTagName(stNodeNameArray[i]);
			tag.setText(null);

			// Only start tags look up attributes. The image:image start and all end tags fall
			// through with null arrays and get none.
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
				else if(stNodeNameArray[i].equals("image:imageStyle"))
				{
					stNameArray = cImageStyle.getImageStyleName();
					stValueArray = cImageStyle.getImageStyleValue();
				}
				else if(stNodeNameArray[i].equals("image:transparent"))
				{
					stNameArray = cImageStyle.getTransparentName();
					stValueArray = cImageStyle.getTransparentValue();
				}
				else if(stNodeNameArray[i].equals("image:trimming"))
				{
					stNameArray = cImageStyle.getTrimmingName();
					stValueArray = cImageStyle.getTrimmingValue();
				}
				else if(stNodeNameArray[i].equals("image:orgPos"))
				{
					stNameArray = cImageStyle.getOrgPosName();
					stValueArray = cImageStyle.getOrgPosValue();
				}
				else if(stNodeNameArray[i].equals("image:effect"))
				{
					stNameArray = cImageStyle.getEffectName();
					stValueArray = cImageStyle.getEffectValue();
				}
				else if(stNodeNameArray[i].equals("image:mono"))
				{
					stNameArray = cImageStyle.getMonoName();
					stValueArray = cImageStyle.getMonoValue();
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
