package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A container that delegates drawing to its child objects. It holds no parameters of its own, so
 * the parameter overrides return null, "", 0 or do nothing.
 */
public class CGroup  extends CObject {

	protected ArrayList<CObject> mObjectList = new ArrayList<CObject>();

	/**
	 * Constructor
	 */
	public CGroup() {
		super();
		mObjectType = ObjectType.Group;
	}
	
	@Override
	protected boolean saveObject(XmlPullParser xpp) {
		boolean bRet = false;
		CTag tag;
		//　Start Tag 取得
		tag = new CTag(CTag.Type.Start);
		// The start tag is kept and the parser is moved past it before the children are read with
		// "pt:group" as the node name.
		if( tag.saveTag( xpp ) == true ){
			mTagList.add(tag);
			try {
				xpp.next();
			} catch (XmlPullParserException e) {
				return bRet;
			} catch (IOException e) {
				return bRet;
			}	
			//
			//　Object List
			//
			bRet = createObjectList( "pt:group", xpp, mObjectList, mTagList );
		}
		return bRet;
	}
	
	@Override
	public ArrayList<CTag> makeObjectTagList() {
	
		// Callers receive null, not an empty list.
		return null;
	}
	
	@Override
	public String getObjectStartNodeName() {
		return "";
	}

	@Override
	public int getObjectNodeNum() {
		return 0;
	}
	
	@Override
	public void setObjectName(String stNewObjectName) {
		return;
	}

	/**
	 * Draws every object of the group.
	 * @param[in] canvas drawing canvas.
	 * @param[in] scale  drawing magnification
	 * @param[in] objColor color(AARRGGBB); color=0x01XXXXXX→Nothing has done; color=0 →black.
	 * @param[in] labelColor label frame & text color(AARRGGBB), color=0x01XXXXXX→Nothing has done; color=0 →black.
	 * @return  drawing result (true:draw, false:error or not draw)
	 */	
	@Override
	public boolean drawObject( android.graphics.Canvas canvas, float scale, int objColor, int labelColor, boolean enableAntiAlias)
	{
		// An empty group counts as drawn.
		if(mObjectList.size() <= 0)
		{
			return true;
		}

		for(int i=0; i < mObjectList.size(); i++)
		{
			// Stops at the first child that fails, so later children are not drawn.
			if(!mObjectList.get(i).drawObject(canvas, scale, objColor, labelColor, enableAntiAlias ))return false ;
		}
		return true;
	}

	/**
	 * Draws every object of the group; the print dpi is not used.
	 */
	@Override
	public boolean drawObject(android.graphics.Canvas canvas, float scale, int objColor, int labelColor, boolean enableAntiAlias , android.graphics.PointF PrintDpi)
	{
		if(mObjectList.size() <= 0)
		{
			return true;
		}

		for(int i=0; i < mObjectList.size(); i++)
		{
			// Calls the overload without PrintDpi, so children never receive it.
			if(!mObjectList.get(i).drawObject(canvas, scale, objColor, labelColor, enableAntiAlias ))return false ;
		}
		return true;
	}

	/**
	 * @fn	drawObject
	 * @brief	draw contents to canvas
	 * @param[in] canvas android Canvas
	 * @param[in] mag magnification for drawing to canvas
	 * @param[in] enableAntiAlias anti alias flag
	 * @return  true: success, false: fail
	 */
	@Override
	@SuppressWarnings({"unused"})
	public boolean drawObject(android.graphics.Canvas canvas, float mag, boolean enableAntiAlias){
		if( mObjectList.size() > 0 ){
			int objectNum = mObjectList.size();
			for( int i=0; i < objectNum; i++ ){
				if( !mObjectList.get(i).drawObject(canvas, mag, enableAntiAlias) ){
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public RectF getFrameInsideRect(PointF PrintDpi) {
		return null;
	}
}
