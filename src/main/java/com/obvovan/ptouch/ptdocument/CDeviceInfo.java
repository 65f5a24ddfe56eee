package com.obvovan.ptouch.ptdocument;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.math.BigDecimal;

/**
 * All fields are static, so every instance shares one set of paths, DPIs and version, and a fresh
 * new CDeviceInfo() reads values set through any other instance. The pixel conversions read mDM,
 * so setDisplayMetrics must be called before any of them.
 */
public class CDeviceInfo 
{
	static protected DisplayMetrics mDM;
	static protected float mPrintDpi; 
	static protected String mFolderPath = "";
	static protected String mLibVersion = "";
	static protected String mFontPath = "";
	static protected String mFramePath = "";
	static final protected String VERSION_INFO = "BrotherLbxLibrary For Android Ver.1.0.1";
	
	/**
	 * @fn	setFontPath
	 * @brief	Set Font Path for draw font
	 * @param[in] path Font Path
	 */
	public void setFontPath(String path)
	{
		mFontPath =  path;
	}

	/**
	 * @fn	getFontPath
	 * @brief	Get Font Path for draw font
	 * @return  Font Path
	 */
	public String getFontPath()
	{
		return mFontPath;
	}
	
	/**
	 * @fn	setFramePath
	 * @brief	Set Frame Folder Path
	 * @param[in] path Frame Folder Path
	 */
	public void setFramePath(String path)
	{
		mFramePath =  path;
	}

	/**
	 * @fn	getFramePath
	 * @brief	Get Frame Folder Path
	 * @return  Frame Folder Path
	 */
	public String getFramePath()
	{
		return mFramePath;
	}

	/**
	 * @fn	setDisplayDpi
	 * @brief	Set Display Dpi
	 * @param[in] point Display Dpi
	 */
	public void setDisplayDpi( PointF point )
	{
		// Writes into the DisplayMetrics object given to setDisplayMetrics, so the caller's object
		// changes as well.
		mDM.xdpi = point.x;
		mDM.ydpi = point.y;
	}	
	
	/**
	 * @fn	getDisplayDpi
	 * @brief	Get Display Dpi
	 * @return  Display Dpi
	 */
	public PointF getDisplayDpi()
	{
		// A new PointF on each call; changing it does not touch the stored DPI.
		PointF DispDpi = new PointF(0, 0);
		DispDpi.x = mDM.xdpi;
		DispDpi.y = mDM.ydpi;
		return DispDpi;
	}

	/**
	 * @fn	setPrintDpi
	 * @brief	Set Print Dpi
	 * @param[in] dpi Print Dpi
	 */
	public void setPrintDpi( float dpi )
	{
		mPrintDpi = dpi;
	}	
	
	/**
	 * @fn	getPrintDpi
	 * @brief	Get Print Dpi
	 * @return  Print Dpi
	 */
	public float getPrintDpi()
	{
		return mPrintDpi;
	}

	/**
	 * @fn	setFolderPath
	 * @brief	set Print Folder Path
	 * @param[in] path Print Folder Path
	 */
	public void setFolderPath( String path )
	{
		mFolderPath = path;
	}	
	
	/**
	 * @fn	getFolderPath
	 * @brief	Get Print Folder Path
	 * @return  Print Folder Path
	 */
	public String getFolderPath()
	{
		return mFolderPath;
	}

	/**
	 * @fn	setDisplayMetrics
	 * @brief	Set Display Metrics
	 * @param[in] dm Display Metrics
	 */
	public void setDisplayMetrics( DisplayMetrics dm )
	{
		mDM = dm;
	}	

	/**
	 * @fn	getDisplayMetrics
	 * @brief	Get Display Metrics
	 * @return  Display Metrics
	 */
	public DisplayMetrics getDisplayMetrics()
	{
		return mDM;
	}	
	
	/**
	 * @fn	setLibraryVersion
	 * @brief	Set Library Version
	 * @param[in] ver Version
	 */
	public void setLibraryVersion( String ver )
	{
		mLibVersion = ver;
	}
	
	/**
	 * @fn	getLibraryVersion
	 * @brief	Get Library Version
	 * @return  Version
	 */
	public String getLibraryVersion()
	{
		return mLibVersion;
	}
	
	/**
	 * @fn	getValue
	 * @brief	Get value from the string(Android only)
	 * @param[in] x
	 * @return  value
	 */
	public float getValue( String x )
	{
		// Keeps the text before the first 'p', so "28.35pt" gives 28.35. Input without a 'p' makes
		// indexOf return -1 and substring throw.
		String temp = x.substring(0, x.indexOf("p"));
		return Float.parseFloat(temp);
	}	
	
	/**
	 * @fn	toPix
	 * @brief	Convert point unit to pixel unit.
	 * @param[in] lbxP (x,y) point data
	 * @return  Converted data (pixel)
	 */
	public PointF toPix(PointF lbxP) {
		PointF androidP = new PointF(0, 0);
		androidP.x = toPixX(lbxP.x);
		androidP.y = toPixY(lbxP.y);
		return androidP;
	}

	/**
	 * @fn	toPix
	 * @brief	Convert point rect to pixel rect.
	 * @param[in] lbxR rect data
	 * @return  Converted data (pixel)
	 */
	public RectF toPix(RectF lbxR) {
		RectF androidR = new RectF();
		androidR.left = toPixX(lbxR.left);
		androidR.top = toPixY(lbxR.top);
		androidR.right = toPixX(lbxR.right);
		androidR.bottom = toPixY(lbxR.bottom);
		return androidR;
	}
	
	/**
	 * @fn	toPtRect
	 * @brief	Convert pixel rect to point rect.
	 * @param[in] lbxR rect data
	 * @return  Converted data
	 */
	public RectF toPtRect( RectF lbxR ){
		// Goes through the "pt" string form, so each edge comes back rounded to two decimals.
		RectF androidR = new RectF();
		androidR.left = getValue(toPtX(lbxR.left));
		androidR.top = getValue(toPtY(lbxR.top));
		androidR.right = getValue(toPtX(lbxR.right));
		androidR.bottom = getValue(toPtY(lbxR.bottom));
		return androidR;
	}
	  
	/**
	 * @fn	toPixY
	 * @brief	Convert point Y data to pixel Y data
	 * @param[in] lbxY y data
	 * @return  Converted data (y)
	 */
	public Float toPixY(Float lbxY) {
		Float androidY = 0.0f;
		// 72 points per inch: 36pt at 320 dpi is 36 / 72 * 320 = 160 px. A null argument throws on
		// unboxing.
		androidY = lbxY / 72f * mDM.ydpi;
		return androidY;
	}
	
	/**
	 * @fn	toPixX
	 * @brief	Convert point X data to pixel X data
	 * @param[in] lbxX x data
	 * @return  Converted data (x)
	 */
    public Float toPixX(Float lbxX) {
		Float androidX = 0.0f;
		androidX = lbxX / 72f * mDM.xdpi;
		return androidX;
	}

    /**
     * @fn  toPtX
     * @brief   Convert pixel X data to point X data
     * @param[in]   androidX pixel value
     * @return  Converted data (x)
     */
    public String toPtX(Float androidX) {
        Float lbxX = 0.0f;
        // Inverse of toPixX: 160 px at 320 dpi gives 36.0, returned as "36.0pt".
        lbxX = androidX * 72f / mDM.xdpi;
        return plusPtUnit(lbxX);
    }

    /**
     * @fn  toPtY
     * @brief   Convert pixel Y data to point Y data
     * @param[in]  androidY pixel value
     * @return  Converted data (y)
     */
    public String toPtY(Float androidY) {
        Float lbxY = 0.0f;
        lbxY = androidY * 72f / mDM.ydpi;
        return plusPtUnit(lbxY);
    }
    
    /**
     * @fn  pixToPtForCrop
     * @brief   Convert rect pixel unit to pt unit for crop
     * @param[in] rect
     * @return  converted data
     */
	public String[] pixToPtForCrop( RectF pix ){
		// Plain division by 10, independent of DPI; CImage.getCropRectPt multiplies by 10 to undo
		// it. A left edge of 123 px gives "12.3pt".
		String temp[] = { plusPtUnit(pix.left/10),
		plusPtUnit(pix.top/10),
		plusPtUnit(pix.width()/10),
		plusPtUnit(pix.height()/10) };
		return temp;
	}
	   
    /**
     * @fn  toPT
     * @brief   Convert point unit to pt unit
     * @param[in] point
     * @return  converted data
     */
	public String[] toPT( PointF androidP ) {
        String temp[] = {toPtX(androidP.x), toPtY(androidP.y)};
        return temp;
    }

    /**
     * @fn  toPT
     * @brief   Convert rect unit to pt unit
     * @param[in] rect
     * @return  converted data
     */
	public String[] toPT( RectF androidR ) {
        // Returns the origin plus width and height, not right and bottom.
        String temp[] = {toPtX(androidR.left),
        toPtY(androidR.top),
        toPtX(androidR.width()),
        toPtY(androidR.height())};
        return temp;
    }

	/**
     * @fn  ptToPT
     * @brief   change point rect to pt rect
     * @param[in] point rect
     * @return  converted data
     */
	public String[] ptToPT( RectF pt ) {
        String temp[] = {plusPtUnit(pt.left),
        plusPtUnit(pt.top),
        plusPtUnit(pt.width()),
        plusPtUnit(pt.height())};
        return temp;
    }
	
	/**
     * @fn  mmToPt
     * @brief   Convert mm to point
     * @param[in] data mm
     * @return  converted data
     */
	public String mmToPt( float mm ) {
		// 25.4 mm per inch: 10 mm gives 28.346..., returned as "28.35pt".
		Float pt = (float) (72.0f * mm / 25.4); 
		return plusPtUnit(pt);
	}
	  
	/**
     * @fn  inchToPt
     * @brief   Convert inch to point
     * @param[in] data inch
     * @return  converted data
     */
	public String inchToPt( float inch ){
		Float pt = 72.0f * inch;
		return plusPtUnit(pt);
	}
  
	/**
     * @fn  plusPtUnit
     * @brief   Add pt for point unit
     * @param[in] Length
     * @return  converted data
     */
	public String plusPtUnit( Float pt ){
		// Rounds half-up to two decimals, then prints the value as a float, so 12.3456 gives
		// "12.35pt" and 2 gives "2.0pt". A null argument throws on unboxing.
		BigDecimal bdPt = new BigDecimal(pt).setScale(2, BigDecimal.ROUND_HALF_UP);
		String temp = String.valueOf(bdPt.floatValue());
		return temp + "pt";
	}
}
