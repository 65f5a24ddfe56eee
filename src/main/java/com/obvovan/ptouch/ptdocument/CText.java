package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.obvovan.ptouch.ObjectParamText.CTextParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages Text Object.
 * 
 */
public class CText extends CObject {

	public static Map<String, CTextFontName> sTextFontNameMap = new HashMap<String, CTextFontName>() {
		{
			put("美杉ゴシックL",		new CTextFontName("美杉ゴシックL",		"misugigothicl"));
			put("美杉ゴシックM",		new CTextFontName("美杉ゴシックM",		"misugigothicm"));
			put("美杉ゴシックB",		new CTextFontName("美杉ゴシックB",		"misugigothicb"));
			put("桃花丸ゴシックL",		new CTextFontName("桃花丸ゴシックL",		"toukamarugothicl"));
			put("和桜明朝M",			new CTextFontName("和桜明朝M",			"wazakuraminchom"));
			put("和桜明朝B",			new CTextFontName("和桜明朝B",			"wazakuraminchob"));
			put("CopperplateTMed",		new CTextFontName("CopperplateTMed",	"copperplatetmed"));
			put("DomCasualD",			new CTextFontName("DomCasualD",			"domcasuald"));
			put("FetteMitD",			new CTextFontName("FetteMitD",			"fettemitd"));
			put("FuturaT",				new CTextFontName("FuturaT",			"futurat"));
			put("ImpactURW",			new CTextFontName("ImpactURW",			"impacturw"));
			put("Atlanta",				new CTextFontName("Atlanta",			"atlanta"));
			put("Bermuda Script",		new CTextFontName("Bermuda Script",		"bermudascript"));
			put("Brougham",				new CTextFontName("Brougham",			"brougham"));
			put("Brunei",				new CTextFontName("Brunei",				"brunei"));
			put("Brussels",				new CTextFontName("Brussels",			"brussels"));
			put("Brussels Condensed",	new CTextFontName("Brussels Condensed",	"brusselscondensed"));
			put("Calgary",				new CTextFontName("Calgary",			"calgary"));
			put("Connecticut",			new CTextFontName("Connecticut",		"connecticut"));
			put("Copenhagen",			new CTextFontName("Copenhagen",			"copenhagen"));
			put("Guatemala",			new CTextFontName("Guatemala",			"guatemala"));
			put("Helsinki",				new CTextFontName("Helsinki",			"helsinki"));
			put("Helsinki Narrow",		new CTextFontName("Helsinki Narrow",	"helsinkinarrow"));
			put("Oklahoma",				new CTextFontName("Oklahoma",			"oklahoma"));
			put("Portugal",				new CTextFontName("Portugal",			"portugal"));
			put("San Diego",			new CTextFontName("San Diego",			"sandiego"));
			put("Utah Condensed",		new CTextFontName("Utah Condensed",		"utahcondensed"));
			put("Utah",					new CTextFontName("Utah",				"utah"));
		}
	};

	private CTextParam mTextParam = new CTextParam();
	
	private TextObjectDraw mTextObjectDraw;
	/**
	 * Object Constructor.
	 */
	public CText() {
		this.mObjectType = CObject.ObjectType.Text; 
		// maximum width of text object is 600.0mm
		mMaxWidth = 600.0f / 25.4f * 72.0f;	
	}

	/**
	 * Add new Object Parameter.
	 */
	public void setAddObjectParam(RectF Rect, String stFontName, String stData, String stSize, int nObjectNum)
	{
		mTextParam.setRect(Rect);
		mTextParam.setFontName(stFontName);
		mTextParam.setData(stData);
		mTextParam.setSizePt(stSize);
		mTextParam.setObjectName("Text" + String.valueOf(nObjectNum));
	}

	public String getText() {
		String text = "";
		for(int i=0; i<mTagList.size(); i++) {
			if(mTagList.get(i).mTagName.equals("pt:data")) {
				text = mTagList.get(i+1).mText;
				break;
			}
		}
		return text;
	}

	public void setText(String text) {
		for(int i=0; i<mTagList.size(); i++) {
			if(mTagList.get(i).mTagName.equals("pt:data")) {
				mTagList.get(i+1).mText = text;
				break;
			}
		}
	}

	public void setCharLen(int charLen)
	{
		CTag tag = CTag.getTagByName(mTagList, "text:stringItem");
		if(tag != null) {
			tag.setAttributeValue("charLen", String.valueOf(charLen));
		}
	}
	
	/**
	 * Horizontal alignment of object.
	 * In this function,
	 * the value of alignment is read and
	 * referenced from textAlign tag. 
	 * 
	 * @return "LEFT", "RIGHT", "CENTER" or "EQUALLEN".
	 */
	public String getHorizontalAlignment() {
		String alignment = "";
		CTag tag = CTag.getTagByName(mTagList, "text:textAlign");
		if(tag != null) {
			alignment = tag.getAttributeValue("horizontalAlignment");
		}
		return alignment;
	}

	/**
	 * Set horizontal alignment to object.
	 * In this function,
	 * the value of alignment is saved in
	 * textAlign tag.
	 * 
	 * @param alignment "LEFT", "RIGHT", "CENTER" or "EQUALLEN".
	 */
	public void setHorizontalAlignment(String alignment) {
		CTag tag = CTag.getTagByName(mTagList, "text:textAlign");
		if(tag != null) {
			tag.setAttributeValue("horizontalAlignment", alignment);
		}
	}
	
	/**
	 * Vertical alignment of object.
	 * In this function,
	 * the value of alignment is read and
	 * referenced from textAlign tag. 
	 * 
	 * @return "TOP", "BOTTOM" or "CENTER".
	 */
	public String getVerticalAlignment() {
		String alignment = "";
		CTag tag = CTag.getTagByName(mTagList, "text:textAlign");
		if(tag != null) {
			alignment = tag.getAttributeValue("verticalAlignment");
		}
		return alignment;
	}

	/**
	 * Set vertical alignment to object.
	 * In this function,
	 * the value of alignment is saved in
	 * textAlign tag.
	 * 
	 * @param alignment "TOP", "BOTTOM" or "CENTER".
	 */
	public void setVerticalAlignment(String alignment) {
		CTag tag = CTag.getTagByName(mTagList, "text:textAlign");
		if(tag != null) {
			tag.setAttributeValue("verticalAlignment", alignment);
		}
	}

	public String getTextControl()
	{
		String textControl = "";
		CTag tag = CTag.getTagByName(mTagList, "text:textControl");
		if(tag != null) {
			textControl = tag.getAttributeValue("control");
		}
		return textControl;	
	}
	
	public void setTextControl(String control) {
		CTag tag = CTag.getTagByName(mTagList, "text:textControl");
		if(tag != null) {
			tag.setAttributeValue("control", control);
		}
	}
	
	/**
	 * Get the text size of object.
	 * In this function,
	 * the value of size is read and
	 * referenced from textStyle tag.
	 * 
	 * @return Text size in pixel.
	 */
	public Float getTextSize() {
		Float size = 0.0f;
		CTag tag = CTag.getTagByName(mTagList, "text:textStyle");
		if(tag != null) {
			size = mDi.toPixY(mDi.getValue(tag.getAttributeValue("orgPoint")));
		}
		return size;
	}
	
	/**
	 * Get the latest value of text size of object.
	 * If the text object is initialized,
	 * then return the value of text size from TextObjectDraw object,
	 * else return a default size of 1/72 inch in display pixels.
	 * 
	 * @return Latest text size value of the object.
	 */
	public Float getLatestTextSize() {
		if (mTextObjectDraw != null) {
			return mTextObjectDraw.mTextSize;
		}
		else {
			float DEFAULT_TEXT_SIZE = 1.0f / 72.0f;
			return DEFAULT_TEXT_SIZE * mDi.getDisplayDpi().x;
		}
	}
	
	/**
	 * Set the text size of object.
	 * In this function,
	 * the value of size is saved in
	 * textStyle tag in string type.
	 * 
	 * @param size Text size in pixel.
	 */
	public void setTextSize(Float size) {
		CTag tag = CTag.getTagByName(mTagList, "text:textStyle");
		if(tag != null) {
			tag.setAttributeValue("orgPoint", mDi.toPtY(size));
		}

	}

	public String getTextSizePT() {
		String size = "";
		CTag tag = CTag.getTagByName(mTagList, "text:textStyle");
		if(tag != null) {
			size = tag.getAttributeValue("orgPoint");
		}
		return size;
	}

	public void setTextSizePT(String size) {
		CTag tag = CTag.getTagByName(mTagList, "text:textStyle");
		if(tag != null) {
			tag.setAttributeValue("orgPoint", size);
		}
	}

	public Float getCharSpace() {
		float space = 0.0f;
		CTag tag = CTag.getTagByName(mTagList, "text:textStyle");
		if (tag != null) {
			String spaceText = tag.getAttributeValue("charSpace");
			try {
				space = Float.parseFloat(spaceText) / 100;
			} catch(NumberFormatException e) {
			}
		}
		return space;
	}

	public Float getLineSpace() {
		float space = 0.0f;
		CTag tag = CTag.getTagByName(mTagList, "text:textStyle");
		if (tag != null) {
			String spaceText = tag.getAttributeValue("lineSpace");
			try {
				space = Float.parseFloat(spaceText) / 100;
			} catch(NumberFormatException e) {
			}
		}
		return space;
	}

	/**
	 * Determine the object is bold or not.
	 * In this function,
	 * if the attribute of weight in logFont tag is 700,
	 * then bold = true. 
	 * 
	 * @return true:bold false:regular.
	 */
	public boolean getBold() {
		boolean bRet = false;
		CTag tag = CTag.getTagByName(mTagList, "text:logFont");
		if(tag != null) {
			if(tag.getAttributeValue("weight").equals("700")) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Set the style of text bold or not.
	 * In this function,
	 * if the value of bold is true,
	 * the attribute of weight in logFont tag is set to 700,
	 * else then the attribute of weight in logFont tag is set to 400.
	 * 
	 * @param bold true:bold false:regular
	 */
	public void setBold(boolean bold) {
		CTag tag = CTag.getTagByName(mTagList, "text:logFont");
		if(tag != null) {
			if(bold) {
				tag.setAttributeValue("weight", "700");
			}
			else {			
				tag.setAttributeValue("weight", "400");
			}
		}
	}


	/**
	 * Determine the object is italic or not.
	 * In this function,
	 * the attribute of italic in logFont tag is true then italic = true.
	 * 
	 * @return true:italic false:regular.
	 */
	public boolean getItalic() {
		boolean bRet = false;
		CTag tag;
		tag = CTag.getTagByName(mTagList, "text:logFont");
		if(tag != null) {
			bRet = Boolean.parseBoolean(tag.getAttributeValue("italic"));
		}
		return bRet;
	}

	/**
	 * Set the style of text italic or not.
	 * In this function,
	 * the attribute of italic in logFont tag is set to true if "italic" is true. 
	 * 
	 * @param italic true:italic false:regular
	 */
	public void setItalic(boolean italic) {
		CTag tag;
		tag = CTag.getTagByName(mTagList, "text:logFont");
		if(tag != null) {
			tag.setAttributeValue("italic", Boolean.toString(italic));
		}
	}

	public String getEffect()
	{
		String effect = "";
		CTag tag = CTag.getTagByName(mTagList, "text:fontExt");
		if(tag != null) {
			effect = tag.getAttributeValue("effect");
		}
		return effect;
	}
	
	/**
	 * Transform coordinate from the one before rotation to after rotation.
	 * 
	 * @param oldRect Rectangle before transform.
	 * @return Rectangle after transform.
	 */
	private RectF afterRotation(RectF oldRect) {
		RectF newRect = new RectF(oldRect);
		float angle = getAngle();
		PointF displayDpi = mDi.getDisplayDpi();
		float magXtoY = displayDpi.y / displayDpi.x;
		float magYtoX = displayDpi.x / displayDpi.y;
		
		if (angle == 90.0) {
			newRect.left   = oldRect.top * magYtoX;
			newRect.right  = (oldRect.top + oldRect.height()) * magYtoX;
			newRect.bottom = -oldRect.left * magXtoY;
			newRect.top    = (-oldRect.left - oldRect.width()) * magXtoY;
		}
		else if (angle == 180.0) {
			newRect.left   = -oldRect.left - oldRect.width();
			newRect.right  = -oldRect.left;
			newRect.bottom = -oldRect.top;
			newRect.top    = -oldRect.top - oldRect.height();
		}
		else if (angle == 270.0) {
			newRect.left   = (-oldRect.top - oldRect.height()) * magYtoX;
			newRect.right  = -oldRect.top * magYtoX;
			newRect.bottom = (oldRect.left + oldRect.width()) * magXtoY;
			newRect.top =    oldRect.left * magXtoY;
		}
		
		return newRect;
	}
	
	/**
	 * Transform coordinate from the one after rotation to before rotation.
	 * 
	 * @param oldRect Rectangle after transform.
	 * @return Rectangle before transform.
	 */
	private RectF beforeRotation(RectF oldRect) {
		RectF newRect = new RectF(oldRect);
		float angle = getAngle();
		PointF displayDpi = mDi.getDisplayDpi();
		float magXtoY = displayDpi.y / displayDpi.x;
		float magYtoX = displayDpi.x / displayDpi.y;
		
		if (angle == 90.0) {
			newRect.left   = (-oldRect.top - oldRect.height()) * magYtoX;
			newRect.right  = -oldRect.top * magYtoX;
			newRect.bottom = (oldRect.left + oldRect.width()) * magXtoY;
			newRect.top    = oldRect.left * magXtoY;
		}
		else if (angle == 180.0) {
			newRect.left   = -oldRect.left - oldRect.width();
			newRect.right  = -oldRect.left;
			newRect.bottom = -oldRect.top;
			newRect.top    = -oldRect.top - oldRect.height();
		}
		else if (angle == 270.0) {
			newRect.left    = oldRect.top * magYtoX;
			newRect.right = (oldRect.top + oldRect.height()) * magYtoX;
			newRect.bottom = -oldRect.left * magXtoY;
			newRect.top    = (-oldRect.left - oldRect.width()) * magXtoY;
		}
		
		return newRect;
	}
	
	public String getFontName() {
		String font = "";
		CTag tag = CTag.getTagByName(mTagList, "text:logFont");
		if(tag != null) {
			font = tag.getAttributeValue("name");
			if (sTextFontNameMap.containsKey(font)) {
				if (getBold() && getItalic()) {
					font = sTextFontNameMap.get(font).getBoldItalicFontName();
				}
				else if (getBold()) {
					font = sTextFontNameMap.get(font).getBoldFontName();
				}
				else if (getItalic()) {
					font = sTextFontNameMap.get(font).getItalicFontName();
				}
				else {
					font = sTextFontNameMap.get(font).getRegularFontName();
				}
			}
		}
		return font;
	}

	public void setFontName(String font) {
		CTag tag = CTag.getTagByName(mTagList, "text:logFont");
		if(tag != null) {
			for (Map.Entry<String, CTextFontName> entry : sTextFontNameMap.entrySet()) {
				if (entry.getValue().isSameFont(font)) {
					font = entry.getKey();
				}
			}
			tag.setAttributeValue("name", font);
		}
	}

	public RectF getDrawRect(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {
		float angle = getAngle();
		
		canvas.save();
		
		getRect();
		if (angle != 0.0) {			
			canvas.rotate(angle);
			// Transform coordinate from the one before rotation to after rotation.
			this.setRect(afterRotation(this.getRect()));
		}
	
		// TextObjectDraw.DrawInfo の作成
		TextObjectDraw.DrawInfo drawInfo = new TextObjectDraw.DrawInfo();
		drawInfo.mText = getText();
		drawInfo.mTextSize = getTextSize();
		drawInfo.mIsBold = getBold();
		drawInfo.mIsItalic = getItalic();
		String tmpstr = getEffect();
		if( tmpstr.equals("REVERSAL") )	drawInfo.mEffect = 1;
		else if( tmpstr.equals("OUTLINE") )	drawInfo.mEffect = 2;
		else	drawInfo.mEffect = 0;
		drawInfo.mCharSpace = getCharSpace();
		drawInfo.mLineSpace = getLineSpace();
		tmpstr = getHorizontalAlignment();
		if( tmpstr.equals("LEFT") )	drawInfo.mAlign = 0;
		else if( tmpstr.equals("CENTER") )	drawInfo.mAlign = 1;
		else if( tmpstr.equals("RIGHT") )	drawInfo.mAlign = 2;
		else if( tmpstr.equals("EQUALLEN") )	drawInfo.mAlign = 3;
		else	drawInfo.mAlign = 0;
		tmpstr = getVerticalAlignment();
		if( tmpstr.equals("TOP") )	drawInfo.mVerticalAlign = 0;
		else if( tmpstr.equals("CENTER") )	drawInfo.mVerticalAlign = 1;
		else if( tmpstr.equals("BOTTOM") )	drawInfo.mVerticalAlign = 2;
		else	drawInfo.mVerticalAlign = 1;	
		tmpstr = getTextControl();
		if( tmpstr.equals("FIXEDFRAME") )	drawInfo.mControl = 1;
		else if( tmpstr.equals("LONGTEXTFIXED") )	drawInfo.mControl = 2;
		else if( tmpstr.equals("AUTOLEN") )	drawInfo.mControl = 3;
		else if( tmpstr.equals("LONGTEXT") )	drawInfo.mControl = 4;
		else	drawInfo.mControl = 0;
		drawInfo.mObjectRect = getRect();
		drawInfo.mDisplayMetrics = mDi.getDisplayMetrics();
		drawInfo.mPrintDpi = mDi.getPrintDpi();
		drawInfo.mFontPath = mDi.getFontPath() + getFontName() + ".ttf";
		drawInfo.mObjColor = getColor(objColor, labelColor);
		drawInfo.mLabelColor = getColor(labelColor, objColor);
		drawInfo.mEnableAntiAlias = enableAntiAlias;
		
		// TextObjectDraw の作成
		mTextObjectDraw = new TextObjectDraw(drawInfo, mMaxWidth);
		mTextObjectDraw.setDisplayRate(mag * 100.0f);

		RectF rectf = mTextObjectDraw.draw(canvas);

		canvas.restore();
		if (tmpstr.equals("AUTOLEN") || tmpstr.equals("LONGTEXT") ){
			rectf = beforeRotation(rectf);
		} else {
			if (angle != 0.0) {
				rectf = beforeRotation(rectf);
			}
		}
		return rectf;
	}

	public RectF getDrawRect(Canvas canvas, float mag, boolean enableAntiAlias) {
		return getDrawRect(canvas, mag, Color.BLACK, Color.WHITE, enableAntiAlias);
	}

	@Override
	public boolean drawObject(Canvas canvas, float mag, boolean enableAntiAlias) {
		setRect(getDrawRect(canvas, mag, Color.BLACK, Color.WHITE, enableAntiAlias));
		return true;
	}

	@Override
	public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {
		setRect(getDrawRect(canvas, mag, objColor, labelColor, enableAntiAlias));
		return true;
	}

	@Override
	public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias, PointF printDpi) {
		setRect(getDrawRect(canvas, mag, objColor, labelColor, enableAntiAlias));
		return true;
	}

	@Override
	public ArrayList<CTag> makeObjectTagList() {		
		return mTextParam.MakeTextTagList();
	}

	@Override
	public String getObjectStartNodeName() {
		return mTextParam.getObjectStartNodeName();
	}

	@Override
	public int getObjectNodeNum() {
		return mTextParam.getObjectNodeNum();
	}

	@Override
	public void setObjectName(String stNewObjectName) {
		mTextParam.setObjectName(stNewObjectName);
	}

	@Override
	public RectF getFrameInsideRect(PointF PrintDpi) {
		return null;
	}

	/**
	 * 描画枠/角度を考慮しないテキストの最大幅を計算して返す
	 */
	public float getObjectWidthPt(float mag, String text, String fontName, float size) {
		float width = 0.0f;
		if (text.equals("")) {
			width = TextObjectDraw.getMinTextSize();
		}
		else if (mTextObjectDraw != null) {
			updateText();
			width = mDi.getValue(mDi.toPtX(mTextObjectDraw.getStringMaxLength()));
		}
		else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			String fontPath = mDi.getFontPath() + fontName + ".ttf";
			File file = new File(fontPath);
			if (file.exists()) {
				paint.setTypeface(Typeface.createFromFile(fontPath));
			}
			else {
				paint.setTypeface(Typeface.DEFAULT);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(mDi.toPixY(size) * mag);
			width = mDi.getValue(mDi.toPtX(paint.measureText(text)));
		}
		return width;
	}
	
	/**
	 * 描画枠/角度を考慮しないテキストの最大高さを計算して返す
	 */
	public float getObjectHeightPt(float mag, String text, String fontName, float size) {
		float height = 0.0f;
		if (text.equals("")) {
			height = TextObjectDraw.getMinTextSize();
		}
		else if (mTextObjectDraw != null) {
			updateText();
			height = mDi.getValue(mDi.toPtY(mTextObjectDraw.getStringMaxHeight()));
		}
		else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			String fontPath = mDi.getFontPath() + fontName + ".ttf";
			File file = new File(fontPath);
			if (file.exists()) {
				paint.setTypeface(Typeface.createFromFile(fontPath));
			}
			else {
				paint.setTypeface(Typeface.DEFAULT);
			}			
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(mDi.toPixY(size) * mag);
			height = mDi.getValue(mDi.toPtY(paint.getFontMetrics(null)));
		}
		return height;
	}
	
	static public float getMinTextSize() {
		return TextObjectDraw.getMinTextSize();
	}

	public void updateText() {
		if (mTextObjectDraw != null) {
			mTextObjectDraw.mDrawRect = getRect();
			mTextObjectDraw.mTextSize = getLatestTextSize();
			mTextObjectDraw.mTextSizeMax = getTextSize();
			mTextObjectDraw.setFontInfo(getBold(), getItalic(), mDi.getFontPath() + getFontName() + ".ttf");
			String tmpstr = getHorizontalAlignment();
			if( tmpstr.equals("LEFT") )	mTextObjectDraw.mAlignType = 0;
			else if( tmpstr.equals("CENTER") )	mTextObjectDraw.mAlignType = 1;
			else if( tmpstr.equals("RIGHT") )	mTextObjectDraw.mAlignType = 2;
			else mTextObjectDraw.mAlignType = 0;
			tmpstr = getVerticalAlignment();
			if( tmpstr.equals("TOP") )	mTextObjectDraw.mVerticalAlignType = 0;
			else if( tmpstr.equals("CENTER") )	mTextObjectDraw.mVerticalAlignType = 1;
			else if( tmpstr.equals("BOTTOM") )	mTextObjectDraw.mVerticalAlignType = 2;
			else mTextObjectDraw.mVerticalAlignType = 1;
			
			tmpstr = getTextControl();
			if( tmpstr.equals("FIXEDFRAME") )	mTextObjectDraw.mControlType = 1;
			else if( tmpstr.equals("LONGTEXTFIXED") )	mTextObjectDraw.mControlType = 2;
			else if( tmpstr.equals("AUTOLEN") )	mTextObjectDraw.mControlType = 3;
			else if( tmpstr.equals("LONGTEXT") )	mTextObjectDraw.mControlType = 4;
			else mTextObjectDraw.mControlType = 0;

			// points (1/72 inch) to display pixels
			mTextObjectDraw.mMaxFrameWidth = (mMaxWidth / 72.0f) * mDi.getDisplayDpi().x;
			mTextObjectDraw.makeDrawText(getText());
		}
	}

	public void setIsInputting(Boolean value) {
		mTextObjectDraw.isInputting = value;
	}

	@Override
	public void updateLinkObjectData(CObject parentObject) {
		CText parentText = (CText)parentObject;
		this.setText(parentText.getText());
	}

	@Override
	public void updateLinkObjectProperties(CObject parentObject) {
		CText parentText = (CText)parentObject;
		this.setFontName(parentText.getFontName());
		this.setTextSizePT(parentText.getTextSizePT());
		this.setBold(parentText.getBold());
		this.setItalic(parentText.getItalic());
	}
}
