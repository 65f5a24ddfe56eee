/*
 * Holds a label document as parsed sheets, each with an object list and a flat tag list, plus a
 * document-wide tag list (mTagList) that tagParse fills with the same tag objects in parse order.
 * Most accessors locate the current sheet through mCurrentSheet and then read or write attributes
 * on its "style:paper" tag (paper size, margins, orientation, IDs, colours) or its
 * "style:backGround" tag (the print rectangle). Geometry goes through CDeviceInfo, which converts
 * between "pt" strings, float points and pixels. Size and orientation changes first rewrite the
 * background tag and then rescale every object's rectangle from the print rect captured before the
 * change. addObject, deleteObject and updateLabel keep a sheet's object list and both tag lists in
 * step.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Document model for a single label, built on CDocument; sheets, the current sheet name and the
 * object counter live in the fields at the end of the class.
 */
public class CLabel extends CDocument {
	
	/**
	 * Label length limits in millimetres; they are converted with mmToPt before they are compared
	 * with point values.
	 */
	private final float MIN_EDIT_WIDTH = 24.0f;
	private final float MAX_EDIT_WIDTH = 600.0f;
	/**
	 * Label format IDs for which isVerticalLayout inverts the usual orientation rule.
	 */
	private final String[] SPECIAL_LABEL_LIST = {"274","374"}; 
	/**
	 * Aspect ratio source for auto-length sizing, in points; both stay 0 until setOriginalDrawRect
	 * has run while a background tag exists, so it must be called before updatePrintRect in
	 * auto-length mode.
	 */
	private float ORIGINAL_DRAWRECT_HEIGHT;
	private float ORIGINAL_DRAWRECT_WIDTH;

	public CLabel()
	{
		// Counter used to name new objects; tagParse raises it to the highest number found in
		// "pt:expanded" object names.
		m_nObjectNum = 0;
	}
	
	/**
	 * Records the current background height and width as plain point numbers, going through
	 * plusPtUnit so the stored value is parsed the same way as any "pt" attribute.
	 */
	public void setOriginalDrawRect() {
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
	    if(tag != null) {
	    	ORIGINAL_DRAWRECT_HEIGHT = di.getValue(di.plusPtUnit(di.getValue(tag.getAttributeValue("height"))));
	    	ORIGINAL_DRAWRECT_WIDTH  = di.getValue(di.plusPtUnit(di.getValue(tag.getAttributeValue("width"))));
	    }
	}

	/**
	 * Returns a fresh array, so resizing or reordering it does not touch the sheet's list, while
	 * the CObject elements are the ones the sheet holds.
	 */
	protected CObject[] getObjectList(){
		return getCurrentSheet().objectList.toArray(new CObject[0]);
	}
	
	/**
	 * Full label size in pixels: the print area plus the background offset on both sides, e.g.
	 * width 100pt and x 5pt give 110pt before toPix; with no background tag it stays (0,0).
	 */
	protected PointF getLabelSize() {
		PointF point = new PointF(0.0f, 0.0f);
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		if(tag != null) {
			point.x = di.getValue(tag.getAttributeValue("width")) + di.getValue(tag.getAttributeValue("x")) * 2;
			point.y = di.getValue(tag.getAttributeValue("height")) + di.getValue(tag.getAttributeValue("y")) * 2;
		}
		
		return di.toPix(point);
	}
	
	/**
	 * Same sum as getLabelSize but left in points, with no pixel conversion.
	 */
	protected PointF getLabelSizePt() {
		PointF point = new PointF(0.0f, 0.0f);
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		if(tag != null) {
			point.x = di.getValue(tag.getAttributeValue("width")) + di.getValue(tag.getAttributeValue("x")) * 2;
			point.y = di.getValue(tag.getAttributeValue("height")) + di.getValue(tag.getAttributeValue("y")) * 2;
		}
		
		return point;
	}
	
	/**
	 * A height of 0 switches the paper to auto length; any other height fixes it. Both sizes are
	 * stored as point strings converted from millimetres.
	 */
	protected void setLabelSizeMM(float width, float height) {
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
		if(tag != null) {
			if(height != 0){
				tag.setAttributeValue("autoLength", "false");
			}else{
				tag.setAttributeValue("autoLength", "true");
			}
			tag.setAttributeValue("width", di.mmToPt(width));
			tag.setAttributeValue("height", di.mmToPt(height));
		}
	}
	
	/**
	 * Inch counterpart of setLabelSizeMM with the same rule that height 0 means auto length.
	 */
	protected void setLabelSizeInch(float width, float height) {
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
		if(tag != null) {
			if(height != 0){
				tag.setAttributeValue("autoLength", "false");
			}else{
				tag.setAttributeValue("autoLength", "true");
			}
			tag.setAttributeValue("width", di.inchToPt(width));
			tag.setAttributeValue("height", di.inchToPt(height));
		}
	}
	
	/**
	 * Margins are symmetric: top is copied to bottom and left to right, so getMarginPt needs only
	 * left and top.
	 */
	protected void setMarginPt(Float left, Float top) {
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	tag.setAttributeValue("marginTop", di.plusPtUnit(top));
	    	tag.setAttributeValue("marginBottom", di.plusPtUnit(top));
	    	tag.setAttributeValue("marginLeft", di.plusPtUnit(left));
	    	tag.setAttributeValue("marginRight", di.plusPtUnit(left));
	    }
	}

	/**
	 * Returns (marginLeft, marginTop) in points, or (0,0) when the paper tag is missing.
	 */
	protected PointF getMarginPt() {
		PointF point = new PointF(0.0f, 0.0f);
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
		if(tag != null) {
			point.x = di.getValue(tag.getAttributeValue("marginLeft"));
			point.y = di.getValue(tag.getAttributeValue("marginTop"));
		}
		
		return point;
	}
	
	/**
	 * Recomputes the print rect from the paper and then maps each object proportionally from the
	 * old rect into the new one. For example, old left 10 and width 100, new left 20 and width 200
	 * give magWidth 2, so an object at left 30 moves to 20 + (30 − 10) × 2 = 60.
	 */
	protected void updateObjectRect() {
		RectF rectBefore = getPrintRect();
		
		updatePrintRect();
		
		RectF rectAfter = getPrintRect();
		
		float magWidth = rectAfter.width() / rectBefore.width();
		float magHeight = rectAfter.height() / rectBefore.height();
		
		CObject[] objList = getObjectList();
		RectF oldRect;
		RectF newRect = new RectF();
		for(int i = 0; i < objList.length; i++) {
    		oldRect = objList[i].getRect();
    		// sort() normalizes a rectangle whose left/right or top/bottom are swapped, so width()
    		// and height() are positive before scaling.
    		oldRect.sort();
    		newRect.left = rectAfter.left + (oldRect.left - rectBefore.left) * magWidth;
    		newRect.top = rectAfter.top + (oldRect.top - rectBefore.top) * magHeight;
    		newRect.right = newRect.left + oldRect.width() * magWidth;
    		newRect.bottom = newRect.top + oldRect.height() * magHeight;
    		objList[i].setRect(newRect);
		}
	}
	
	/**
	 * Derives the background (print) rect from the paper size minus twice the margins. Note that x
	 * holds marginTop and y holds marginLeft. With paper width 62, height 200, marginTop 5 and
	 * marginLeft 3, width becomes 200 − 10 = 190 and height becomes 62 − 6 = 56. Landscape writes
	 * x=5, y=3, 190×56, and portrait writes the transposed x=3, y=5, 56×190.
	 */
	protected void updatePrintRect() {
	    String x = "";
	    String y = "";
	    String width = "";
	    String height = "";
	    float autoLength = 0.0f;

	    CSheet sheet = getCurrentSheet();
	    CDeviceInfo di = new CDeviceInfo();
	    
	    // get margin
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	x = tag.getAttributeValue("marginTop");
	    	y = tag.getAttributeValue("marginLeft");
	    	
	    	// Each local already carries its "pt" suffix, so it can be written straight into the
	    	// background attributes below.
	    	width = di.plusPtUnit(di.getValue(tag.getAttributeValue("height")) - 2 * di.getValue(x));
	    	height = di.plusPtUnit(di.getValue(tag.getAttributeValue("width")) - 2 * di.getValue(y));
	    }
	    
	    // update style:backGround
	    tag = CTag.getTagByName(sheet.tagList, "style:backGround");
	    // portrait
	    if(getOrientation().equals("portrait")){
		    if(tag != null) {
		    	tag.setAttributeValue("x", y);
		    	tag.setAttributeValue("y", x);
		    	// In portrait auto length, the long side is scaled from the short side with the
		    	// ratio saved by setOriginalDrawRect, so the recorded aspect is kept.
		    	if(getAutoLength()){
		    		tag.setAttributeValue("height", di.plusPtUnit(di.getValue(height) * ORIGINAL_DRAWRECT_HEIGHT / ORIGINAL_DRAWRECT_WIDTH));
		    	}else{
		    		tag.setAttributeValue("height", width);
		    	}
		    	tag.setAttributeValue("width", height);
		    }
	    }
	    //landscape
	    else{
	    	if(tag != null) {
	    		tag.setAttributeValue("x", x);
	    		tag.setAttributeValue("y", y);
	    		if(getAutoLength()){
	    			// In landscape auto length, the length is the short side times the saved
	    			// width/height ratio, then clamped so that length plus both margins stays
	    			// between 24 mm (about 68.03pt) and 600 mm (about 1700.79pt).
	    			autoLength = di.getValue(height) * ORIGINAL_DRAWRECT_WIDTH / ORIGINAL_DRAWRECT_HEIGHT;
		            // consider minimum and maximum length
		            float fMinWidth;
		            float fMaxWidth;
		            
		            // mmToPt returns a string ending in "pt", so the suffix is stripped before
		            // Float.valueOf parses it.
		            String stTmp = di.mmToPt(MIN_EDIT_WIDTH).replaceAll("pt", "");
			        fMinWidth = Float.valueOf(stTmp);
			        fMaxWidth = Float.valueOf(di.mmToPt(MAX_EDIT_WIDTH).replaceAll("pt", ""));
		            // Example: with x = 5pt the lower bound is 68.03 − 10 = 58.03pt, so an auto
		            // length of 40pt is raised to 58.03pt.
		            if (autoLength < fMinWidth - 2 * di.getValue(x)){
		                autoLength = fMinWidth - 2 * di.getValue(x);
		            }
		            else if(autoLength > fMaxWidth - 2 * di.getValue(x)){
		                autoLength = fMaxWidth - 2 * di.getValue(x);
		            }
	    			tag.setAttributeValue("width", di.plusPtUnit(autoLength));
	    		}else{
	    			tag.setAttributeValue("width", width);
	    		}
	    		tag.setAttributeValue("height", height);
	    	}
	    }
	}

	/**
	 * Print rect in pixels built from the background x, y, width and height; it is an empty rect
	 * when the tag is missing.
	 */
	protected RectF getPrintRect() {
		RectF rect = new RectF();
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		if(tag != null) {
			rect.left = di.getValue(tag.getAttributeValue("x"));
			rect.top = di.getValue(tag.getAttributeValue("y"));
			rect.right = rect.left + di.getValue(tag.getAttributeValue("width"));
			rect.bottom = rect.top + di.getValue(tag.getAttributeValue("height"));
		}
		
		return di.toPix(rect);
	}
	
	/**
	 * Same rectangle as getPrintRect but kept in points.
	 */
	protected RectF getPrintRectPt() {
		RectF rect = new RectF();
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		if(tag != null) {
			rect.left = di.getValue(tag.getAttributeValue("x"));
			rect.top = di.getValue(tag.getAttributeValue("y"));
			rect.right = rect.left + di.getValue(tag.getAttributeValue("width"));
			rect.bottom = rect.top + di.getValue(tag.getAttributeValue("height"));
		}
		
		return rect;
	}
	
	/**
	 * toPT turns a pixel rect into four point strings in x, y, width, height order, matching the
	 * attribute writes below.
	 */
	protected void setPrintRect(RectF rect) {
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		String[] rectString = di.toPT(rect);
		if(tag != null) {
			tag.setAttributeValue("x", rectString[0]);
			tag.setAttributeValue("y", rectString[1]);
			tag.setAttributeValue("width", rectString[2]);
			tag.setAttributeValue("height", rectString[3]);
		}
	}
	
	/**
	 * Point-based counterpart of setPrintRect, using ptToPT so no pixel conversion happens.
	 */
	protected void setPrintRectPt(RectF rect) {
		CSheet sheet = getCurrentSheet();
		CDeviceInfo di = new CDeviceInfo();
		
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		String[] rectString = di.ptToPT(rect);
		if(tag != null) {
			tag.setAttributeValue("x", rectString[0]);
			tag.setAttributeValue("y", rectString[1]);
			tag.setAttributeValue("width", rectString[2]);
			tag.setAttributeValue("height", rectString[3]);
		}
	}
	
	/**
	 * Fits the print rect's right edge to the rightmost object plus one pixel, then clamps the
	 * total label width (width plus the left offset on both sides) to the 24–600 mm range in
	 * pixels. Finally it re-records the original draw rect, so later auto-length sizing uses the
	 * new aspect ratio. With no objects, temp stays 0 and the right edge becomes 1 before
	 * clamping.
	 */
	protected void stretchPrintRectInLandscape() {
	    float temp = 0.0f;
		CObject[] objList = getObjectList();
		RectF printRect = getPrintRect();
		for (CObject obj : objList) {
			if (obj.getRect().right > temp) {
				temp = obj.getRect().right;
			}
		}
		printRect.right = temp + 1;
		
		CDeviceInfo di = new CDeviceInfo();
        String stTmp = di.mmToPt(MIN_EDIT_WIDTH).replaceAll("pt", "");
	    float minWidthPt = Float.valueOf(stTmp);
	    float maxWidthPt = Float.valueOf(di.mmToPt(MAX_EDIT_WIDTH).replaceAll("pt", ""));
        // Example: left 10px and minimum 200px give right = 190, so width 180 plus 2 × 10 equals
        // exactly the minimum.
        if (printRect.width()+ printRect.left*2 <= di.toPixX(minWidthPt)) {
        	printRect.right = di.toPixX(minWidthPt) - printRect.left;  
    	} else if (printRect.width() + printRect.left*2 >= di.toPixX(maxWidthPt)) {
    		printRect.right = di.toPixX(maxWidthPt) - printRect.left;  
    	}
    	setPrintRect(printRect);
    	setOriginalDrawRect();
	}
	
	/**
	 * Portrait counterpart that moves only the bottom edge to the lowest object plus one pixel; it
	 * does no min/max clamping and does not refresh the original draw rect.
	 */
	protected void stretchPrintRectInPortrait() {
	    float temp = 0.0f;
		CObject[] objList = getObjectList();
		RectF printRect = getPrintRect();
		for (int i=0; i< objList.length; i++){
			if (objList[i].getRect().bottom > temp) {
				temp = objList[i].getRect().bottom;
			}
		}
		printRect.bottom = temp + 1;
		setPrintRect(printRect);
	}
	
	/**
	 * Boolean.parseBoolean yields false for a missing attribute or any text other than "true"
	 * (ignoring case), so only an explicit true enables auto length.
	 */
	protected boolean getAutoLength() {
		boolean bRet = false;
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	bRet = Boolean.parseBoolean(tag.getAttributeValue("autoLength"));
	    }
	    return bRet;
	}
	
	protected void setAutoLength(boolean isAuto) {
		CSheet sheet = getCurrentSheet();
		CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	tag.setAttributeValue("autoLength", String.valueOf(isAuto));
	    }
	}
	
	protected String getOrientation() {
		String orientation = "";
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	orientation = tag.getAttributeValue("orientation");
	    }
	    return orientation;
	}
	
	/**
	 * The pixel print rect must be captured before changeOrientationDrawRect swaps its axes,
	 * because the object rescale needs both the old and the new rectangle.
	 */
	protected void setOrientation(String orientation) {
		
		
		if (isChangeOrientation(orientation)) {
			RectF rectBefore = getPrintRect();
			
			changeOrientationDrawRect(orientation);
			
			changeOrientationObjectRect(rectBefore);
		}
	}
	
	/**
	 * Changes the orientation and transposes the background only; object rectangles are left where
	 * they are.
	 */
	protected void setOrientationForSimpleLabel(String orientation) {
		if (isChangeOrientation(orientation)) {
			changeOrientationDrawRect(orientation);
		}		
	}
	
	/**
	 * Any difference from the stored orientation string counts as a change, including values other
	 * than "portrait".
	 */
	private boolean isChangeOrientation(String orientation) {
		String orientationBefore = getOrientation();
		if (!orientationBefore.equals(orientation)) {
			return true;
		}else {
			return false;
		}		
	}
	
	/**
	 * Writes the new orientation and transposes the background by swapping x with y and width with
	 * height; for example, 10,5 with 190×56 becomes 5,10 with 56×190.
	 */
	private void changeOrientationDrawRect(String orientation) {	
		CSheet sheet = getCurrentSheet();

		CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
		if (tag != null) {
			tag.setAttributeValue("orientation", orientation);
		}

		tag = CTag.getTagByName(sheet.tagList, "style:backGround");
		if (tag != null) {
			String temp;
			temp = tag.getAttributeValue("x");
			tag.setAttributeValue("x", tag.getAttributeValue("y"));
			tag.setAttributeValue("y", temp);
			
			temp = tag.getAttributeValue("width");
			tag.setAttributeValue("width", tag.getAttributeValue("height"));
			tag.setAttributeValue("height", temp);
		}
	}
	
	/**
	 * Scales object positions and sizes per axis from the old print rect into the transposed one
	 * without rotating them. From 190×56 to 56×190, magWidth is about 0.295 and magHeight about
	 * 3.39. Unlike updateObjectRect, the object rects are not sorted first.
	 */
	private void changeOrientationObjectRect(RectF rectBefore) {
		RectF rectAfter = getPrintRect();

		float magWidth = rectAfter.width() / rectBefore.width();
		float magHeight = rectAfter.height() / rectBefore.height();

		CObject[] objList = getObjectList();
		RectF oldRect;
		RectF newRect = new RectF();
		for (int i = 0; i < objList.length; i++) {
			oldRect = objList[i].getRect();
			newRect.left = rectAfter.left	+ (oldRect.left - rectBefore.left) * magWidth;
			newRect.top = rectAfter.top	+ (oldRect.top - rectBefore.top) * magHeight;
			newRect.right = newRect.left + oldRect.width() * magWidth;
			newRect.bottom = newRect.top + oldRect.height() * magHeight;
			objList[i].setRect(newRect);
		}
	}
	
	protected String getPrinterID() {
		String id = "";
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	id = tag.getAttributeValue("printerID");
	    }
	    return id;
	}
	
	protected void setPrinterID(String id) {
		CSheet sheet = getCurrentSheet();
		CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	tag.setAttributeValue("printerID", id);
	    }
	}
	
	protected String getLabelID() {
		String id = "";
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	id = tag.getAttributeValue("format");
	    }
	    return id;
	}
	
	protected void setLabelID(String id) {
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	tag.setAttributeValue("format", id);
	    }
	}

	/**
	 * Picks the sheet whose first tag's first attribute value equals mCurrentSheet, which tagParse
	 * takes from the "currentSheet" attribute of pt:body. It returns null when no sheet matches,
	 * so callers rely on a matching sheet having been parsed.
	 */
	private CSheet getCurrentSheet(){
		int i;
		CSheet sheet = null;
		int nCount = mSheetList.size();
		for(i = 0; i < nCount; i++){
			if(mSheetList.get(i).tagList.get(0).mAttributeValue.get(0).equals(mCurrentSheet)){
				sheet = mSheetList.get(i);
				break;
			}
		}
		return sheet;
	}
	
	/**
	 * Reads the generator attribute of the pt:document tag in the document-wide list rather than
	 * in a sheet.
	 */
	protected String getLibraryVersion() {
		String version = "";
	    CTag tag = CTag.getTagByName(mTagList, "pt:document");
	    if(tag != null) {
	    	version = tag.getAttributeValue("generator");
	    }
	    return version;
	}
	
	protected void setLibraryVersion(String version) {
	    CTag tag = CTag.getTagByName(mTagList, "pt:document");
	    if(tag != null) {
	    	tag.setAttributeValue("generator", version);
	    }
	}
	
	/**
	 * Walks the pull-parser events into mTagList. A style:sheet start hands the subtree to a new
	 * CSheet and appends the sheet's tags instead of its own start tag. A pt:body start records
	 * currentSheet and falls through so the body tag is stored too. A start or end tag that fails
	 * to save is skipped, but a failing text node or sheet aborts with false. Parser exceptions
	 * leave the result false.
	 */
	@Override
	public boolean tagParse(XmlPullParser parser) {

		boolean result = false;
		try{
			int eventType = parser.getEventType();
			
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String nodeName = parser.getName();
				CTag tag;
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					
					if(nodeName.equals("style:sheet")){
						CSheet sheet = new CSheet();
						if(!sheet.saveSheet(parser)){
							return false;
						}
						mSheetList.add(sheet);
						copyTagList(sheet.tagList, mTagList);
						// This break leaves the switch, so no separate CTag is created for the
						// style:sheet start tag itself.
						break;
					}else if(nodeName.equals("pt:body")) {
						int count;
						count = parser.getAttributeCount();
						for(int i = 0; i < count; i ++) {
							if(parser.getAttributeName(i).equals("currentSheet")) {
								mCurrentSheet = parser.getAttributeValue(i);
								break;
							}
						}
					}
					
					tag = new CTag(CTag.Type.Start);
					if(tag.saveTag(parser)){
						mTagList.add(tag);
					 }
					break;
			        
				case XmlPullParser.END_TAG:
					tag = new CTag(CTag.Type.End);
					 if(tag.saveTag(parser)){
						 mTagList.add(tag);
					 }
					break;
			        
				case XmlPullParser.TEXT:
					tag = new CTag(CTag.Type.NotTag);
					if(!tag.saveTag(parser)){
						return false;
					}
					mTagList.add(tag);
					break;
				}
				// Advancing happens once per loop, after whatever the sheet parser consumed.
				eventType = parser.next();
			}
			
			int i,nObjectNum;
			String stObjectNum,stTagName;
			// Second pass: makes the object counter at least the largest number embedded in any
			// pt:expanded objectName, so new names continue from loaded ones.
			for(i = 0; i < mTagList.size(); i++){
				// get tag name
				stTagName = mTagList.get(i).getTagName();
				if (stTagName != null) {
					// process for expand tag
					if (stTagName.equals("pt:expanded")) {
						// get object name for expanded tag
						stObjectNum = mTagList.get(i).getAttributeValue("objectName");
						// Keeps only the digits, e.g. "Text12" becomes "12" and then 12; a name
						// without digits is ignored.
						stObjectNum = stObjectNum.replaceAll("[^0-9]", "");
						if (!"".equals(stObjectNum)) {
							// get object number for expanded tag
							nObjectNum = Integer.parseInt(stObjectNum);
							if (nObjectNum >= m_nObjectNum) {
								m_nObjectNum = nObjectNum;
							}
						}
					}
				}
			}
			result = true;

		} catch (XmlPullParserException e) {
	
	    } catch (IOException e) {
	
	    }
		return result;
	}
	
	/**
	 * Appends the same CTag references, so a tag object reached through the sheet and through
	 * mTagList is one instance.
	 */
	private void copyTagList(ArrayList<CTag> src, ArrayList<CTag> dst){
		for(int i = 0; i < src.size(); i++){
			dst.add(src.get(i));
		}
	}
	
	/**
	 * Names the object from its type and the current counter, then inserts it into the current
	 * sheet's object list and tag list and into mTagList. The counter is not advanced here;
	 * callers use addObjectNum, or else two objects get the same name.
	 */
	public boolean addObject(CObject obj) {

		// add Object to object list
	    int i;
    	obj.setObjectName(obj.getObjectType() + String.valueOf(m_nObjectNum));
		int nCount = mSheetList.size();
		for(i = 0; i < nCount; i++){
			if(mSheetList.get(i).tagList.get(0).mAttributeValue.get(0).equals(mCurrentSheet)){
				mSheetList.get(i).setObjectList(addObjectInfo(mSheetList.get(i).getObjectList(), obj));
				mSheetList.get(i).setTagList(addTagInfo(mSheetList.get(i).getTagList(), obj));
				break;
			}
		}
		mTagList = addTagInfo(mTagList, obj);
		return true;
	}
	
	/**
	 * Removes the object by name from the current sheet's object list and from both tag lists,
	 * using the object's start node name to find its tag block.
	 */
	public boolean deleteObject(CObject obj) {
		String stObjectName = obj.getObjectName();
		int i;
		int nCount = mSheetList.size();
		for(i = 0; i < nCount; i++){
			if(mSheetList.get(i).tagList.get(0).mAttributeValue.get(0).equals(mCurrentSheet)){
				mSheetList.get(i).setObjectList(deleteObjectInfo(mSheetList.get(i).getObjectList(), stObjectName));
				mSheetList.get(i).setTagList(deleteTagInfo(mSheetList.get(i).getTagList(), stObjectName, obj));
				break;
			}
		}
		mTagList = deleteTagInfo(mTagList, stObjectName, obj);
		return true;
	}
	
	/**
	 * Removes the first object whose name matches. If none matches, nPos stays 0 and the first
	 * object is removed, and an empty list makes remove(0) throw IndexOutOfBoundsException.
	 */
	private ArrayList<CObject> deleteObjectInfo(ArrayList<CObject> ObjectList, String stObjectName){
		int i;
		int nPos = 0;
		for (i = 0; i < ObjectList.size(); i++) {
			if(ObjectList.get(i).getObjectName() != null) {
				if (ObjectList.get(i).getObjectName().equals(stObjectName)) {
					nPos = i;
					break;
				}
			}
		}
		ObjectList.remove(nPos);
		return ObjectList;		
	}

	/**
	 * Pairs successive tags named like the object's start node into blocks and counts every tag
	 * from the opening one to the closing one inclusive. At each closing tag it checks the block's
	 * pt:expanded objectName; on a match it stops and removes that many tags at pos. For example,
	 * [objects, text, expanded "Text3", data, /text] with target Text3 gives pos 1 and nodeNum 4,
	 * which removes indices 1–4. Without a match, nothing is removed.
	 */
	private ArrayList<CTag> deleteTagInfo(ArrayList<CTag> TagList, String stObjectName, CObject obj){
		int i;
		int pos = -1;		
		int nodeNum = 0;
		boolean isTargetTag = false;
		String stStartNodeName = obj.getObjectStartNodeName();
		
		for (i = 0; i < TagList.size(); i++) {
			if(TagList.get(i).getTagName() != null) {
				if (TagList.get(i).getTagName().equals(stStartNodeName)) {
					if(pos != -1){
						nodeNum++;
						CTag expanded = CTag.getTagByName(new ArrayList<CTag>(TagList.subList(pos, i + 1)), "pt:expanded");
						if(stObjectName.equals(expanded == null ? "" : expanded.getAttributeValue("objectName"))){
							break;
						}
						// Resetting isTargetTag here means the toggle at the next opening tag
						// always turns it back on.
						pos = -1;
						nodeNum = 0;
						isTargetTag = false;
					}else{
						pos = i;
						if(!isTargetTag){
							isTargetTag = true;
						}else{
							isTargetTag = false;
						}
					}
				}
				if(isTargetTag){
					nodeNum++;
				}
			}else{
				if(pos != -1){
					nodeNum++;
				}
			}
		}
		for(i = 0; i < nodeNum; i++){
			TagList.remove(pos);
		}
		return TagList;		
	}
	
	/**
	 * Mutates and returns the given list. It stores a fresh tag list on the object and puts frames
	 * at the front, so they come first in the list, while other objects are appended.
	 */
	private ArrayList<CObject> addObjectInfo(ArrayList<CObject> ObjectList, CObject obj){
		ArrayList<CObject> newObjectList = new ArrayList<CObject>();
		ArrayList<CTag> addTagList = new ArrayList<CTag>();
		
		newObjectList = ObjectList;
		addTagList = obj.makeObjectTagList();
		obj.setTagList(addTagList);
		// add frame object to object head
		if (obj.getObjectType() == CObject.ObjectType.Frame) {
			newObjectList.add(0, obj);
		}else{
			newObjectList.add(obj);
		}
		return newObjectList;
	}

	/**
	 * Finds where the object's tags go: a Frame goes just after the first pt:objects tag, and
	 * anything else goes at the second pt:objects tag, the end of the section; with fewer than
	 * two, nPos stays 0. It then copies the old tags around nNodeNum new ones. With size 6, nPos 5
	 * and nNodeNum 3, slots 0–4 are old, 5–7 are new and 8 is old[5].
	 */
	private ArrayList<CTag> addTagInfo(ArrayList<CTag> TagList, CObject obj){
		int i,nCount;
		int nPos = 0;
		int nNodeNum;
		ArrayList<CTag> newTagList = new ArrayList<CTag>();
		ArrayList<CTag> addTagList = new ArrayList<CTag>();
		
		// This is a second call to makeObjectTagList, separate from the list addObjectInfo stored
		// on the object.
		addTagList = obj.makeObjectTagList();
		nCount = 0;
		for (i = 0; i < TagList.size(); i++) {
			if(TagList.get(i).getTagName() != null) {
				if (TagList.get(i).getTagName().equals("pt:objects")) {
					nCount++;
					  // add frame object to object head
					if (obj.getObjectType() == CObject.ObjectType.Frame) {
						nPos = i + 1;
						break;
					}
				}
				if(nCount == 2){
					if(i != 0){
						nPos = i;
					}else{
						nPos = 0;
					}
					break;
				}
			}
		}

		nNodeNum = obj.getObjectNodeNum();
		for(i = 0; i < TagList.size() + nNodeNum; i++){
			if(i < nPos){
				newTagList.add(TagList.get(i));
			}else if(i > nPos + nNodeNum - 1){
				newTagList.add(TagList.get(i - nNodeNum));
			}else{
				newTagList.add(addTagList.get(i - nPos));
			}
		}
		return newTagList;		
	}
	
	public float getMaxLabelWidth() {
		return MAX_EDIT_WIDTH;		
	}
	
	public float getMinLabelWidth() {
		return MIN_EDIT_WIDTH;		
	}
	
	/**
	 * Point equivalents of the 600 mm and 24 mm limits (mm ÷ 25.4 × 72), given as literals.
	 */
	public float getMaxLabelWidthPt() {
		return 1700.7874f;
	}
	
	public float getMinLabelWidthPt() {
		return 68.031494f;
	}

	public int getObjectNum() {
		return m_nObjectNum;		
	}
	
	/**
	 * Advances the naming counter; pair it with addObject so each new object name is unique.
	 */
	public void addObjectNum() {
		m_nObjectNum++;	
	}
	
	protected String getUserPattern() {
		String id = "";
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
	    if(tag != null) {
	    	id = tag.getAttributeValue("userPattern");
	    }
	    return id;
	}
	
	protected void setUserPattern(String id) {
		CSheet sheet = getCurrentSheet();
		CTag tag = CTag.getTagByName(sheet.tagList, "style:backGround");
	    if(tag != null) {
	    	tag.setAttributeValue("userPattern", id);
	    }
	}
	
	// rebuild the tag lists from the current sheet's objects
	public void updateLabel(){
		CSheet sheet = getCurrentSheet();
		ArrayList<CTag> oldTagList = sheet.getTagList();
		ArrayList<CTag> newTagList = new ArrayList<CTag>();
		
		newTagList = updateTagListforObject(oldTagList);
		sheet.setTagList(newTagList);

		mTagList = updateTagListforObject(mTagList);
	}

	/**
	 * Copies tags outside the pt:objects pair unchanged and, at the first tag inside, writes every
	 * object's current tags instead. i advances by the number of tags written and is then stepped
	 * back one for the loop increment, so exactly as many old tags are skipped as new ones are
	 * written. The closing pt:objects is therefore found only when the old section has the same
	 * length.
	 */
	private ArrayList<CTag> updateTagListforObject(ArrayList<CTag> oldTagList){
		ArrayList<CTag> newTagList = new ArrayList<CTag>();
		CSheet sheet = getCurrentSheet();
		ArrayList<CObject> objectList = sheet.getObjectList();
		boolean isWriteObjectTag = false;
		int i;		
		String tagName;
		for(i = 0; i < oldTagList.size(); i++){
			tagName = oldTagList.get(i).getTagName();
			if(tagName != null && tagName.equals("pt:objects")){
				if(!isWriteObjectTag){
					isWriteObjectTag = true;
				}else{
					isWriteObjectTag = false;
				}
				newTagList.add(oldTagList.get(i));
			}else{
				if(!isWriteObjectTag){
					newTagList.add(oldTagList.get(i));
				}else{
					for(CObject obj : objectList) {
						for(CTag attributeTag : obj.mTagList){
							newTagList.add(attributeTag);
							i ++;
						}
					}
					i = i - 1;
				}
			}
		}
		return newTagList;
	}

	/**
	 * Acts as an exclusive-or of portrait and special label: portrait with an ordinary label is
	 * vertical, and landscape with format "274" or "374" is vertical too.
	 */
	public boolean isVerticalLayout() {
		boolean result = false;
		
		if (getOrientation().equals("portrait")) {
			if (!isSpecialLabel()) {
				result = true;
			}
		} else {
			if (isSpecialLabel()) {
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean isSpecialLabel() {
		String labelID = getLabelID();

		return Arrays.asList(SPECIAL_LABEL_LIST).contains(labelID);
	}
	
	/**
	 * Adds a leading '#' when missing, e.g. "FF0000" becomes "#FF0000", and writes paperColor on
	 * the current sheet's paper tag.
	 */
	public void setLabelColor(String labelColor) {
		if(!labelColor.startsWith("#")) {
            StringBuilder stringBuilder = new StringBuilder(labelColor);
            stringBuilder.insert(0,"#");
            labelColor = new String(stringBuilder);
		}
		
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	tag.setAttributeValue("paperColor", labelColor);
	    }
	}
	
	/**
	 * Reads from the document-wide list, which holds the sheet's tag objects added during parsing.
	 */
	public String getLabelColor() {
		String labelColor = "";
		CTag tag = CTag.getTagByName(this.mTagList, "style:paper");
		
	    if(tag != null) {
	    	labelColor = tag.getAttributeValue("paperColor");
	    }
		
		return labelColor;
	}
	
	/**
	 * Same '#' normalization as setLabelColor, stored as paperInk.
	 */
	public void setInkColor(String inkColor) {
		if(!inkColor.startsWith("#")) {
            StringBuilder stringBuilder = new StringBuilder(inkColor);
            stringBuilder.insert(0,"#");
            inkColor = new String(stringBuilder);
		}
		
		CSheet sheet = getCurrentSheet();
	    CTag tag = CTag.getTagByName(sheet.tagList, "style:paper");
	    if(tag != null) {
	    	tag.setAttributeValue("paperInk", inkColor);
	    }
	}
	
	public String getInkColor() {
		String inkColor = "";
		CTag tag = CTag.getTagByName(this.mTagList, "style:paper");
		
	    if(tag != null) {
	    	inkColor = tag.getAttributeValue("paperInk");
	    }
	    
	    return inkColor;
	}
	
	public String getBackgroundStyle() {
		String style = "";
		CTag tag = CTag.getTagByName(this.mTagList, "style:backGround");
		
	    if(tag != null) {
	    	style = tag.getAttributeValue("brushStyle");
	    }
	    
	    return style;
	}
	
	/**
	 * Falls back to 0 when the brushId attribute is missing or not an integer, since
	 * Integer.parseInt throws NumberFormatException for both.
	 */
	public int getBackgroundBrushId() {
		int brushId = 0;
		CTag tag = CTag.getTagByName(this.mTagList, "style:backGround");
		
	    if(tag != null) {
	    	String str = tag.getAttributeValue("brushId");
	    	try {
	    		brushId = Integer.parseInt(str);
	    	} catch (NumberFormatException e) {
	    	}
	    }
	    
	    return brushId;
	}
	
	public String getBackgroundFillColor() {
		String fillColor = "";
		CTag tag = CTag.getTagByName(this.mTagList, "style:backGround");
		
	    if(tag != null) {
	    	fillColor = tag.getAttributeValue("color");
	    }
	    
	    return fillColor;
	}
	
	/**
	 * Per-sheet state: the parsed objects and the sheet's flat tag list, both filled by saveSheet
	 * through CObject.createObjectList and replaced wholesale by the setters.
	 */
	private class CSheet {
		public ArrayList<CObject> objectList = new ArrayList<CObject>();	
		private ArrayList<CTag> tagList = new ArrayList<CTag>();

		  private boolean saveSheet(XmlPullParser parser) {
		    return CObject.createObjectList("style:sheet", parser, objectList, tagList);
		  }
		  
		private void setObjectList(ArrayList<CObject> newObjectList) {
			objectList = newObjectList;
		}
		
		private ArrayList<CObject> getObjectList() {
			return objectList;
		}
		
		private void setTagList(ArrayList<CTag> newTagList) {
			tagList = newTagList;
		}
		
		private ArrayList<CTag> getTagList() {
			return tagList;
		}
	}
	
	/**
	 * Every parsed sheet in document order; getCurrentSheet selects one of them by mCurrentSheet.
	 */
	private ArrayList<CSheet> mSheetList = new ArrayList<CSheet>();
    private String mCurrentSheet;
	
	private int m_nObjectNum;
}
