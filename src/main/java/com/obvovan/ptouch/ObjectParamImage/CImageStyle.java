/*
 * Groups the image-style attributes with five child attribute sets: transparent, trimming, orgPos,
 * effect and mono, all created in the constructor. Each getter returns its own name/value array or
 * a child's array directly, so the image tag builder can read the whole image-style block through
 * this one object. setFilePath and setCropFlag are its two setters.
 */
package com.obvovan.ptouch.ObjectParamImage;

public class CImageStyle
{
	//children
	CTransparent cTransparent;
	CTrimming    cTrimming;
	COrgPos      cOrgPos;
	CEffect      cEffect;
	CMono        cMono;
	
	//attribute
	public String[] mstImageStyleName ={"originalName","alignInText","firstMerge","fileName"};	
	public String[] mstImageStyleValue ={"","LEFT","true","Object0.jpg"};
	
	public CImageStyle()
	{
		cTransparent = new CTransparent();
		cTrimming    = new CTrimming();
		cOrgPos      = new COrgPos();
		cEffect      = new CEffect();
		cMono        = new CMono();		
	}
	
	public String[] getImageStyleName()
	{
		return mstImageStyleName;
	}
	
	public String[] getImageStyleValue()
	{
		return mstImageStyleValue;
	}
	
	public String[] getTransparentName()
	{
		return cTransparent.getTransparentName();
	}
	
	public String[] getTransparentValue()
	{
		return cTransparent.getTransparentValue();
	}
	
	public String[] getTrimmingName()
	{
		return cTrimming.getTrimmingName();
	}
	
	public String[] getTrimmingValue()
	{
		return cTrimming.getTrimmingValue();
	}
	
	public String[] getOrgPosName()
	{
		return cOrgPos.getOrgPosName();
	}
	
	public String[] getOrgPosValue()
	{
		return cOrgPos.getOrgPosValue();
	}
	
	public String[] getEffectName()
	{
		return cEffect.getEffectName();
	}
	
	public String[] getEffectValue()
	{
		return cEffect.getEffectValue();
	}
	
	public String[] getMonoName()
	{
		return cMono.getMonoName();
	}
	
	public String[] getMonoValue()
	{
		return cMono.getMonoValue();
	}
	
	public void setFilePath(String filePath)
	{
		// Index 0 pairs with originalName, so the path is stored as originalName while fileName
		// keeps Object0.jpg.
		mstImageStyleValue[0] = filePath;
	}
	
	public void setCropFlag(boolean isCrop)
	{
		cTrimming.setCropFlag(isCrop);
	}
}
