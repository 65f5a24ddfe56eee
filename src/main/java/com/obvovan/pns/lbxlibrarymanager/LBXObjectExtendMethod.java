/*
 * Static helpers that let editor code read, change and draw label objects without handling the
 * concrete document classes. Most methods take an LBXObjectBase wrapper, check its LBXObjectType,
 * cast getCObject() to the matching class (CText, CImage, CBarcode, CSymbol, CFrame, CDatetime or
 * CRect) and forward the call. When the wrapper is null or of another type, a getter returns a
 * fallback (null, 0, false, or "LEFT" for horizontal alignment) and a setter does nothing. A few
 * methods instead walk the object list of an LBXFileWrapper document, for hit-testing, the
 * simple-label fix-up and the first-image path. The rest build the DrawInfo behind the
 * MyTextObjectDraw text editor, keep a shared CDeviceInfo for unit conversion, and hold the static
 * frame catalogue that getFrameObjectList hands out.
 */
package com.obvovan.pns.lbxlibrarymanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.obvovan.pns.Common;
import com.obvovan.pns.dialogmanager.FontParams;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase.LBXObjectType;
import com.obvovan.ptouch.bpac.IObject;
import com.obvovan.ptouch.ptdocument.CBarcode;
import com.obvovan.ptouch.ptdocument.CDatetime;
import com.obvovan.ptouch.ptdocument.CDeviceInfo;
import com.obvovan.ptouch.ptdocument.CFrame;
import com.obvovan.ptouch.ptdocument.CFrame.FrameType;
import com.obvovan.ptouch.ptdocument.CImage;
import com.obvovan.ptouch.ptdocument.CObject;
import com.obvovan.ptouch.ptdocument.CObject.ObjectType;
import com.obvovan.ptouch.ptdocument.CRect;
import com.obvovan.ptouch.ptdocument.CSymbol;
import com.obvovan.ptouch.ptdocument.CText;
import com.obvovan.ptouch.ptdocument.TextObjectDraw;
import com.obvovan.ptouch.ptdocument.TextObjectDraw.DrawInfo;

import java.util.ArrayList;
import java.util.List;

public class LBXObjectExtendMethod {
	/**
	 * Smallest image side in millimetres. The image magnification limits that follow span 0.0 to
	 * 1.0, and the default equals the maximum.
	 */
	public static final float MIN_IMAGE_SIZE_MM = 1.41f;
	public static final float MIN_IMAGE_MAGNIFICATION = 0.0f;
	public static final float MAX_IMAGE_MAGNIFICATION = 1.0f;
	public static final float DEFAULT_IMAGE_MAGNIFICATION = 1.0f;
	/**
	 * Smallest symbol size in points. The symbol magnification limits that follow span 0.0 to 1.0,
	 * and the default equals the maximum, as for images.
	 */
	public static final float MIN_SYMBOL_SIZE_PT = 4.0f;
	public static final float MIN_SYMBOL_MAGNIFICATION = 0.0f;
	public static final float MAX_SYMBOL_MAGNIFICATION = 1.0f;
	public static final float DEFAULT_SYMBOL_MAGNIFICATION = 1.0f;
	
    /**
     * Draws a Rect object and returns CRect.drawObject's result. It returns false without drawing
     * when objBase is null or wraps any other type, so callers cannot tell "not a rectangle" apart
     * from a failed draw.
     */
    public static boolean drawRectObject(LBXObjectBase objBase, Canvas canvas, float mag, RectF screenRectDpi, boolean enableAntiAlias) {
    	boolean drawResult = false;
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Rect)) {
    		CRect rect = ((CRect)objBase.getCObject());
    		drawResult = rect.drawObject(canvas, mag, screenRectDpi, enableAntiAlias);
    	}
    	return drawResult;
    }
    
	/**
	 * Applies textControl to the first Text object in document order only, because the loop breaks
	 * after the first match. For example, with objects [Image, Text, Text], only index 1 changes.
	 * When the document uses auto length, that object is also forced to LEFT alignment. A document
	 * with no Text object is left untouched.
	 */
	public static void fixSimpleLabel(LBXFileWrapper mLbx, String textControl) {
		IObject[] objs = mLbx.getIDocument().getObjectList();
		boolean isAutoLen = mLbx.getAutoLength();
        for (IObject obj : objs) {
        	if (obj.getObjectType() != CObject.ObjectType.Text) {
        		continue;
        	}
        	CText texObj = (CText) obj.getObject();
        	
        	texObj.setTextControl(textControl);
			if (isAutoLen) {  
				texObj.setHorizontalAlignment("LEFT");
			}
			break;
        }
	}

    /**
     * Hit-tests the point (x, y) against the document's objects and returns a new LBXObjectBase
     * wrapping the topmost hit, or null when nothing is hit. The count comes from
     * lbx.getObjectList() but the objects are read from lbx.getIDocument().getObjectList(), so
     * both lists must have the same length and order.
     */
    public static LBXObjectBase getTappedObject(LBXFileWrapper lbx, float x, float y) {
    	LBXObjectBase tappedObject = null;
    	int objCount = lbx.getObjectList().length;
    	
		IObject[] objs = lbx.getIDocument().getObjectList();
		
    	// Search the touch object from Z-order front.
    	// So, search for the object with the last as the beginning.
		for (int index = objCount - 1; index >= 0; --index) {
			ObjectType objType = objs[index].getObjectType();
			// Only these six types can be tapped. Rect objects and any other type are passed over
			// even when they contain the point, so a tap can fall through them to an object lower
			// in the Z-order.
			if ( (objType == CObject.ObjectType.Text)
				 || (objType == CObject.ObjectType.Image)
				 || (objType == CObject.ObjectType.Barcode)
				 || (objType == CObject.ObjectType.Symbol)
				 || (objType == CObject.ObjectType.Datetime)
				 || (objType == CObject.ObjectType.Frame)
					) {
				// A tap on the edge follows RectF.contains, which includes the left and top edges
				// and excludes the right and bottom edges. For example, with Text objects at index
				// 0 and 2 both containing the point, the loop starts at the end and returns index
				// 2.
				if (objs[index].getRect().contains(x, y)) {
					tappedObject = new LBXObjectBase(objs[index]);
					break;
				}
			}
		}
		return tappedObject;
    }
    
	/**
	 * Returns the text of a Text object, or null when objBase is null or not Text.
	 */
	public static String getTextString(LBXObjectBase objBase) {
    	String textString = null;
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
    		CText cText = (CText)objBase.getCObject();
    		textString = cText.getText();
    	}
        return textString;
    }
    
	/**
	 * Returns true only when the text was stored. This lets a caller tell whether objBase really
	 * was a Text object.
	 */
	public static boolean setTextString(LBXObjectBase objBase, String textString) {
		boolean setResult = false;
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
    		CText cText = (CText)objBase.getCObject();
    		cText.setText(textString);
    		setResult = true;
    	}
		return setResult;
    }

		  /**
		   * Like setTextString, but first switches the object's text control to LONGTEXTFIXED and
		   * then sets the text. Returns false and changes nothing for a null or non-Text wrapper.
		   */
		  public static boolean setLinkTextString(LBXObjectBase objBase, String textString) {
		      boolean setResult = false;
		      if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
		          CText cText = (CText)objBase.getCObject();
		          cText.setTextControl("LONGTEXTFIXED");
		          cText.setText(textString);
		          setResult = true;
		      }
		      return setResult;
		  }
    
	/**
	 * Stores the size string exactly as given. getTextFontParams later reads it back only if it
	 * ends in "pt", ignoring case.
	 */
	public static void setTextSizePT(LBXObjectBase objBase, String textSizePT) {
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
    		CText cText = (CText)objBase.getCObject();
    		cText.setTextSizePT(textSizePT);
    	}
    }
    

	/**
	 * Builds a FontParams from a Text object's alignment, bold, italic and point size. Font file
	 * name and path are always blank here. Returns null for a null or non-Text wrapper.
	 */
	public static FontParams getTextFontParams(LBXObjectBase objBase) {
		FontParams fontParams = null;
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
    		CText cText = (CText)objBase.getCObject();
    		float fontSize = 0;
			String textSizePT = cText.getTextSizePT();
			// Only a string ending in "pt" (any case) is parsed. For example, "12.5pt" becomes
			// 12.5 and "12.0PT" becomes 12.0, but "12" leaves fontSize at 0. A non-numeric prefix
			// such as "abpt" makes Float.parseFloat throw NumberFormatException. getTextSizePT()
			// must not return null, because toLowerCase is called on it.
			if (textSizePT.toLowerCase().endsWith("pt")) {
				fontSize = Float.parseFloat(textSizePT.substring(0, textSizePT.length()-2));
			}
			fontParams = new FontParams();
			fontParams.setAlign(cText.getHorizontalAlignment());
			fontParams.setBold(cText.getBold());
			fontParams.setFontFileName("");
			fontParams.setFontPath("");
			fontParams.setFontSize(fontSize);
			fontParams.setItalic(cText.getItalic());
    	}
    	return fontParams;
	}
	
	public static void setTextHorizontalAlignment(LBXObjectBase objBase, String hAlign) {
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
    		CText cText = (CText)objBase.getCObject();
    		cText.setHorizontalAlignment(hAlign);
    	}
    }
	
	/**
	 * Unlike the other getters, this falls back to "LEFT" instead of null. createDrawInfo depends
	 * on that, since it calls equals on the result.
	 */
	public static String getTextHorizontalAlignment(LBXObjectBase objBase) {
		String hAlign = "LEFT";
    	if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Text)) {
    		CText cText = (CText)objBase.getCObject();
    		hAlign = cText.getHorizontalAlignment();
    	}
    	return hAlign;
	}

	/**
	 * Copies italic, bold and a non-zero size from fontParams to a Text or Datetime object. The
	 * font name and path in fontParams are not applied. fontParams must be non-null whenever
	 * objBase is, or the first isItalic() call throws.
	 */
	public static void setTextFont(LBXObjectBase objBase, FontParams fontParams) {
		if (objBase != null) {
			if(objBase.getObjectType() == LBXObjectType.Text) {
				CText cText = (CText)objBase.getCObject();
				cText.setItalic(fontParams.isItalic());
				cText.setBold(fontParams.isBold());
				float fontSize = fontParams.getFontSize();
				// A size of 0 keeps the current size. Any other value is stored through
				// Float.toString plus "pt", so 12f becomes "12.0pt", which getTextFontParams
				// parses back to 12.0.
				if( fontSize != 0 ){
					cText.setTextSizePT(Float.toString( fontParams.getFontSize() ) + "pt");
				}
			}
			else if(objBase.getObjectType() == LBXObjectType.Datetime){
				CDatetime cDatetime = (CDatetime)objBase.getCObject();
				cDatetime.setItalic( fontParams.isItalic() );
				cDatetime.setBold( fontParams.isBold() );
				float fontSize = fontParams.getFontSize();
				if( fontSize != 0 ){
					cDatetime.setTextSizePT(Float.toString( fontParams.getFontSize() ) + "pt");
				}
			}
		}
	}
	
	/**
	 * Replaces the encoded text of a Barcode object. Any other type is ignored.
	 */
	public static void setBarcodeText( LBXObjectBase objBase, String barcode ){
		if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Barcode)) {
			CBarcode cBarcode = ((CBarcode)objBase.getCObject());
			cBarcode.setText( barcode );
		}
	}
	
	/**
	 * Loads fileFullPath into the document's first object, and only if that object is an Image.
	 * The document must hold at least one object, or objs[0] throws. When the first object is not
	 * an image, nothing changes and true is still returned. So false means only that an image was
	 * found and setImage failed.
	 */
	public static boolean setImageFilePath(LBXFileWrapper mLbx, String fileFullPath) {
		boolean ret = false;
		IObject[] objs = mLbx.getIDocument().getObjectList();
		if (objs[0].getObjectType() == CObject.ObjectType.Image) {
			CImage image = (CImage) objs[0].getObject();
			// The crop flag is set before loading, so it stays true even when setImage then fails.
			image.setCropFlag(true);
			if (!image.setImage(fileFullPath)) {
				return ret;
			}
		}
		ret = true;
		return ret;
	}
	
	/**
	 * Expects an Image wrapper, since the cast is unchecked and another type throws
	 * ClassCastException. The path is a plain string join of the folder path and the file name, so
	 * any separator must already end getFolderPath(). A fresh CDeviceInfo is made on each call
	 * rather than using sInfo.
	 */
	public static String getImagePath(LBXObjectBase objBase) {
		CImage cImage = (CImage)objBase.getCObject();
		CDeviceInfo cDeviceInfo = new CDeviceInfo(); 
    	return cDeviceInfo.getFolderPath() + cImage.getFileName();
	}
	
	/**
	 * Returns the crop rectangle in points only while the crop flag is on, and null otherwise.
	 * Like the other image helpers, it casts to CImage without a type check.
	 */
	public static Rect getImageCropRectPt( LBXObjectBase objBase ){
		CImage cImage = (CImage)objBase.getCObject();
		Rect rect = null;
		if( cImage.getCropFlag() ){
			rect = cImage.getCropRectPt();
		}
		return rect;
	}
	
	/**
	 * Stores the rectangle and then turns the crop flag on, so getImageCropRectPt returns a
	 * rectangle from then on.
	 */
	public static void setImageCropRect( LBXObjectBase objBase, RectF cropRect ){
		CImage cImage = (CImage)objBase.getCObject();
		cImage.setCropRect(cropRect);
		cImage.setCropFlag(true);
	}
	
	/**
	 * Returns CImage.setImage's result directly. Unlike setImageFilePath, it leaves the crop flag
	 * alone.
	 */
	public static boolean setImagePath(LBXObjectBase objBase, String fileFullPath) {
		CImage cImage = (CImage)objBase.getCObject();
		return cImage.setImage(fileFullPath);
	}
	
	/**
	 * Forwards the parameters for a newly added image object to CImage. nObjectNum is passed
	 * through unchanged.
	 */
	public static void setImageAddObjectParam(LBXObjectBase objBase, RectF Rect, String imagePath, Boolean cropFlag, int nObjectNum){
		CImage cImage = (CImage)objBase.getCObject();
		cImage.setAddObjectParam(Rect, imagePath, cropFlag, nObjectNum);
	}
	
	public static void setImageMagnification( LBXObjectBase objBase, String magnification ){
		CImage cImage = (CImage)objBase.getCObject();
		cImage.setImageMagnification( magnification );
	}
	
	/**
	 * Works for any object type, because getlinkID is called on the base CObject. objBase must be
	 * non-null.
	 */
	public static String getlinkID( LBXObjectBase objBase ){
		return ( objBase.getCObject().getlinkID() );
	}
	
	public static String getlinkStatus( LBXObjectBase objBase ){
		return ( objBase.getCObject().getlinkStatus() );
	}
	
	/**
	 * Copies linked data from cObject's document object into the Text object objBase. The next
	 * three methods follow the same pattern: objBase is cast without a type check, so it must be
	 * the named type, and both wrappers must be non-null.
	 */
	public static void updateTextLinkObjectData( LBXObjectBase objBase, LBXObjectBase cObject ){
		CText cText = (CText)objBase.getCObject();
		cText.updateLinkObjectData( cObject.getCObject() );
	}
	
	public static void updateSymbolLinkObjectData( LBXObjectBase objBase, LBXObjectBase cObject ){
		CSymbol cSymbol = (CSymbol)objBase.getCObject();
		cSymbol.updateLinkObjectData( cObject.getCObject() );
	}
	
	public static void updateTextLinkObjectProperties( LBXObjectBase objBase, LBXObjectBase cObject ){
		CText cText = (CText)objBase.getCObject();
		cText.updateLinkObjectProperties( cObject.getCObject() );
	}
	
	public static void updateSymbolLinkObjectProperties( LBXObjectBase objBase, LBXObjectBase cObject ){
		CSymbol cSymbol = (CSymbol)objBase.getCObject();
		cSymbol.updateLinkObjectProperties( cObject.getCObject() );
	}
	
	/**
	 * Asks the document for its text width at the given magnification. MyTextObjectDraw passes 1
	 * as the magnification.
	 */
	public static float getMaxTextWidth( LBXFileWrapper mLbx, float magnification ){
		return mLbx.getIDocument().getTextWidth( magnification );
	}
	
	/**
	 * The symbol helpers below all forward to CSymbol only when objBase is a Symbol. Getters fall
	 * back to null for strings and rectangles, and to 0 for numbers.
	 */
	public static void setSymbolSize (LBXObjectBase objBase, float symbolSize) {
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.setSymbolSize( symbolSize );
        }
	}
	
	public static void setSymbolAddObjectParam( LBXObjectBase objBase, RectF rectF, int code, String fontname, int nObjectNum ) {
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.setAddObjectParam( rectF, code, fontname, nObjectNum );
        }
	}
	
	public static void setSymbolFontName (LBXObjectBase objBase, String fontName) {
        if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.setFontName( fontName );
        }
	}
	
	public static void setSymbolObjectName( LBXObjectBase objBase, String ObjectName ){
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.setObjectName( ObjectName );
        }
	}
	
	public static void setSymbolCode (LBXObjectBase objBase, String code) {
        if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.setSymbolCode( code );
        }
	}
	
	public static void setSymbolMagnification( LBXObjectBase objBase, String mag ){
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.setSymbolMagnification( mag );
        }
	}	
	
	public static String getSymbolMagnification( LBXObjectBase objBase ){
		String mag = null;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	mag = cSymbol.getSymbolMagnification();
        }
        return mag;
	}
	
	public static float getSymbolSize( LBXObjectBase objBase ){
		float sizePT = 0;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	sizePT = cSymbol.getSymbolSize();
        }
        return sizePT;
	}
	
	public static String getSymbolFontName( LBXObjectBase objBase ){
		String fontName = null;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	fontName = cSymbol.getFontName();
         }
        return fontName;
	}
	
	/**
	 * Returns the symbol's inner frame rectangle for the given printer DPI (x and y held in a
	 * PointF), or null for a non-Symbol wrapper.
	 */
	public static RectF getSymbolFrameInsideRect( LBXObjectBase objBase, PointF PrintDpi ){
		RectF rect = null;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	rect = cSymbol.getFrameInsideRect(PrintDpi);
         }
        return rect;
	}
	
	/**
	 * Computes a symbol's height in points for the given code, font and text size. The caller
	 * passes these values in rather than having them read from the object. Returns 0 for a
	 * non-Symbol wrapper.
	 */
	public static float getSymbolObjectHeightPt( LBXObjectBase objBase, float magnification, 
	        String symbolCode, String fontName, float textSizePt ){
	    float heightPt = 0;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
            CSymbol cSymbol = ((CSymbol)objBase.getCObject());
            heightPt = cSymbol.getObjectHeightPt(magnification, symbolCode, fontName, textSizePt);
         }
        return heightPt;
	}
	
	/**
	 * Returns 0 when objBase is not a Symbol, so a count of 0 can also mean the wrong type.
	 */
	public static int getSymbolObjectNodeNum( LBXObjectBase objBase ){
		int nodeNum = 0;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	nodeNum = cSymbol.getObjectNodeNum();
         }
        return nodeNum;
	}
	public static String getSymbolObjectStartNodeName( LBXObjectBase objBase ) {
		String nodeName = null;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	nodeName = cSymbol.getObjectStartNodeName();
         }
        return nodeName;

	}
	
	/**
	 * Width counterpart of getSymbolObjectHeightPt, with the same parameters and the same 0
	 * fallback.
	 */
	public static float getSymbolObjectWidthPt( LBXObjectBase objBase, float magnification, 
			String symbolCode, String fontName, float textSizePt ){
		float widthPt = 0;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
           CSymbol cSymbol = ((CSymbol)objBase.getCObject());
           widthPt = cSymbol.getObjectWidthPt(magnification, symbolCode, fontName, textSizePt);
        }
        return widthPt;
	}

	/**
	 * Renders part of a symbol into a Bitmap from the given font file. Returns null for a
	 * non-Symbol wrapper, so callers must check for null before drawing.
	 */
	public static Bitmap getSymbolBitmap( LBXObjectBase objBase, String fontFilePath, int oneTextPartPtSize, 
			RectF drawPartRectDot, int objectHeightPt ){
		Bitmap bitmap = null;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
            CSymbol cSymbol = ((CSymbol)objBase.getCObject());
            bitmap = cSymbol.getSymbolBitmap(fontFilePath, oneTextPartPtSize, drawPartRectDot, objectHeightPt);
         }
        return bitmap;
	}

	public static String getSymbolCode(LBXObjectBase objBase) {
		String symbolCode = null;
        if ( (objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
            CSymbol cSymbol = ((CSymbol)objBase.getCObject());
            symbolCode = cSymbol.getSymbolCode();
         }
        return symbolCode;
	}
	
	/**
	 * Three overloads with the same name forward to the matching CSymbol.drawObject overload. Each
	 * adds text size, colour and then printer DPI in turn. None of them draws anything for a
	 * non-Symbol wrapper.
	 */
	public static void drawSymbolObject( LBXObjectBase objBase, Canvas canvas, float mag, boolean enableAntiAlias ){
        if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.drawObject(canvas, mag, enableAntiAlias);
		}
	}
	
	/**
	 * The int colour argument is handed to CSymbol unchanged, as barcodeRectColor.
	 */
	public static void drawSymbolObject( LBXObjectBase objBase, Canvas canvas, float mag, int barcodeTextPtSize, 
			int barcodeRectColor, boolean enableAntiAlias ){
        if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.drawObject(canvas, mag, barcodeTextPtSize, barcodeRectColor, enableAntiAlias);
		}		
	}
	
	/**
	 * Same as the overload above, plus the printer DPI. Here the colour is passed as a background
	 * paint colour.
	 */
	public static void drawSymbolObject( LBXObjectBase objBase, Canvas canvas, float mag, int barcodeTextPtSize, 
			int paintBackColor, boolean enableAntiAlias, PointF PrintDpi ){
        if ((objBase != null) && objBase.getObjectType().equals(LBXObjectType.Symbol)) {
        	CSymbol cSymbol = ((CSymbol)objBase.getCObject());
        	cSymbol.drawObject(canvas, mag, barcodeTextPtSize, paintBackColor, enableAntiAlias, PrintDpi);
		}
	}
	
	//for frame Object
	public static void setFrameAddObjectParam( LBXObjectBase objectBase, RectF rectF, int frameIndex, boolean stretchCenter, 
			String category, int nNewObjectNum ) {
        // Forwards the initial geometry, frame index, stretch setting, category and object number
        // of a new frame. A non-Frame wrapper is ignored.
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.setAddObjectParam(rectF, frameIndex, stretchCenter, category, nNewObjectNum);
        }		
	}

	public static void setFrameCategory( LBXObjectBase objectBase, String frameCategory ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.setFrameCategory( frameCategory );
        }
	}
	
	public static void setFrameDirection( LBXObjectBase objectBase, String direction ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.setFrameDirection( direction );
        }
	}
	
	public static void setFrameIndex( LBXObjectBase objectBase, int frameIndex ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.setFrameIndex( frameIndex );
        }
	}
	
	/**
	 * Stretch-center is set as a string here, but setFrameAddObjectParam takes it as a boolean.
	 */
	public static void setFrameStretchCenter( LBXObjectBase objectBase, String stretchCenter ){
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.setFrameStretchCenter( stretchCenter );
        }
	}
	
	public static void setFrameObjectName( LBXObjectBase objectBase, String objectName ){
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.setObjectName( objectName );
        }
	}
	
	/**
	 * frameType arrives as Object and is cast to FrameType. It must be a FrameType, such as an
	 * element of the lists from getFrameObjectList, or the cast throws ClassCastException. The
	 * object type is checked before the cast, so a non-Frame wrapper returns null without touching
	 * frameType.
	 */
	public static Bitmap getFrameBitmap( LBXObjectBase objectBase, Object frameType, RectF originalRectPt, PointF sizeConf ){
		Bitmap drawObject = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
                FrameType frameTypeObject = (FrameType)frameType;
                CFrame cFrame = ((CFrame)objectBase.getCObject());
                drawObject = cFrame.getFrameBitmap( frameTypeObject, originalRectPt, sizeConf );
        }
        
        return drawObject;
	}
	
	public static String getFrameCategory( LBXObjectBase objectBase ){
		String category = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
            CFrame cFrame = ((CFrame)objectBase.getCObject());
            category = cFrame.getFrameCategory();
        }		
        return category;
	}
	
	/**
	 * Returns 0 for a null or non-Frame wrapper. That value cannot be told apart from a real index
	 * 0.
	 */
	public static int getFrameIndex( LBXObjectBase objectBase ){
		int frameIndex = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	frameIndex = cFrame.getFrameIndex();
        }
        return frameIndex;
	}
	
	/**
	 * getFrameInsideRect and getFrameInsideRectPt forward to two different CFrame methods. The
	 * names suggest printer units and points, but both just return whatever CFrame computes.
	 */
	public static RectF getFrameInsideRect( LBXObjectBase objectBase, PointF PrintDpi ) {
		RectF rect = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	rect = cFrame.getFrameInsideRect( PrintDpi );
        }
        return rect;
	}
	
	public static RectF getFrameInsideRectPt( LBXObjectBase objectBase, PointF PrintDpi ) {
		RectF rect = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	rect = cFrame.getFrameInsideRectPt( PrintDpi );
        }
        return rect;
	}
	
	/**
	 * Loads a frame's source image by category and index for the given DPI, independent of the
	 * object's own stored category. Returns null for a non-Frame wrapper.
	 */
	public static Bitmap getFrameOriginalImage( LBXObjectBase objectBase, String category, int frameIndex, PointF PrintDpi ){
		Bitmap originalImage = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	originalImage = cFrame.getFrameOriginalImage( category, frameIndex, PrintDpi );
        }
        return originalImage;
	}
	
	public static PointF getFramePartsSizePt( LBXObjectBase objectBase, PointF sizeConf ){
		PointF partsSizePt = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	partsSizePt = cFrame.getFramePartsSizePt( sizeConf );
        }
        return partsSizePt;
	}
	
	public static String getFrameStretchCenter( LBXObjectBase objectBase ){
		String stretchCenter = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	stretchCenter = cFrame.getFrameStretchCenter();
        }
        return stretchCenter;
	}
		
	public static int getFrameObjectNodeNum( LBXObjectBase objectBase ){
		int num = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	num = cFrame.getObjectNodeNum();
        }
        return num;
	}
		
	public static String getFrameObjectStartNodeName( LBXObjectBase objectBase ){
		String startNodeName = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	startNodeName = cFrame.getObjectStartNodeName();
        }
        return startNodeName;
	}
	
	/**
	 * Three drawFrameObject overloads forward to the matching CFrame.drawObject. A non-Frame
	 * wrapper draws nothing.
	 */
	public static void drawFrameObject( LBXObjectBase objectBase, Canvas canvas, float screenDpi, boolean antiAlias ){
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.drawObject( canvas, screenDpi, antiAlias );
        }
	}
	
	public static void drawFrameObject( LBXObjectBase objectBase, Canvas canvas, float screenDpi, int frameObjectHeight, 
			int paintColor, boolean antiAlias ){
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.drawObject( canvas, screenDpi, frameObjectHeight, paintColor, antiAlias );
        }
	}
	public static void drawFrameObject( LBXObjectBase objectBase, Canvas canvas, float screenDpi, int frameObjectHeight, 
			int paintColor, boolean antiAlias, PointF PrintDpi ){
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Frame)) {
        	CFrame cFrame = ((CFrame)objectBase.getCObject());
        	cFrame.drawObject( canvas, screenDpi, frameObjectHeight, paintColor, antiAlias, PrintDpi );
        }
	}
	
	//for barcode Object
	public static void setBarcodeAddObjectParam( LBXObjectBase objectBase, RectF rectF, String protocol, String objectText, 
			boolean isShowText, int nNewObjectNum ) {
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ((CBarcode)objectBase.getCObject());
        	cBarcode.setAddObjectParam(rectF, protocol, objectText, isShowText, nNewObjectNum);
        }		
	}
	
	/**
	 * Hands the alignment string to CBarcode.setBarcodeParamArray unchanged.
	 */
	public static void setBarcodeParamArray( LBXObjectBase objectBase, String align ) {
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ((CBarcode)objectBase.getCObject());
        	cBarcode.setBarcodeParamArray( align );
        }	
	}
	
	public static void setBarcodeObjectName( LBXObjectBase objectBase, String objectName ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ((CBarcode)objectBase.getCObject());
        	cBarcode.setObjectName( objectName );
        }
	}
	
	public static void setBarcodeProtocol( LBXObjectBase objectBase, String protocol ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ((CBarcode)objectBase.getCObject());
        	cBarcode.setProtocol( protocol );
        }
	}
	
	public static void setBarcodeQRcodeCellSizePt( LBXObjectBase objectBase, float cellSizePt ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ((CBarcode)objectBase.getCObject());
        	cBarcode.setQRcodeCellSizePt( cellSizePt );
        }
	}
	
	public static void setBarcodeShowText( LBXObjectBase objectBase, boolean showText ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ((CBarcode)objectBase.getCObject());
        	cBarcode.setShowText( showText );
        }
	}
	
	/**
	 * Sets the DPI through a static CBarcode method, so it applies to every barcode object rather
	 * than to one.
	 */
	public static void setBarcodeDpi(int dpi) {
		CBarcode.setBarDpi(dpi);
	}
	
	/**
	 * The ratio is returned as a string, or null for a non-Barcode wrapper.
	 */
	public static String getBarcodeRatio( LBXObjectBase objectBase ){
		String ratio = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	ratio = cBarcode.getBarRatio();
        }
        return ratio;
	}
	
	public static int getBarcodeWidth( LBXObjectBase objectBase ){
		int barcodeWidth = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	barcodeWidth = cBarcode.getBarWidth();
        }
        return barcodeWidth;
	}
	
	public static RectF getBarcodeFrameInsideRect( LBXObjectBase objectBase, PointF PrintDpi ){
		RectF rect = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	rect = cBarcode.getFrameInsideRect( PrintDpi );
        }
        return rect;
	}
	
	public static int getBarcodeObjectNodeNum( LBXObjectBase objectBase ){
		int num = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	num = cBarcode.getObjectNodeNum();
        }
        return num;
	}
	
	public static String getBarcodeObjectStartNodeName( LBXObjectBase objectBase ){
		String nodeName = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	nodeName = cBarcode.getObjectStartNodeName();
        }
        return nodeName;
	}
	
	public static String getBarcodeProtocol( LBXObjectBase objectBase ){
		String protocol = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	protocol = cBarcode.getProtocol();
        }
        return protocol;
	}
	
	public static float getBarcodeQRcodeCellSize( LBXObjectBase objectBase ){
		float cellSize = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	cellSize = cBarcode.getQRcodeCellSize();
        }
        return cellSize;
	}
	
	public static float getBarcodeQRcodeCellSizePt( LBXObjectBase objectBase ){
		float cellSizePt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	cellSizePt = cBarcode.getQRcodeCellSizePt();
        }
        return cellSizePt;
	}
	
	public static String getBarcodeQRcodeEccLevel( LBXObjectBase objectBase ){
		String eccLevel = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	eccLevel = cBarcode.getQRcodeEccLevel();
        }
        return eccLevel;
	}
	
	public static float getBarcodeQRcodeIntervalCellSizePt( LBXObjectBase objectBase ){
		float cellSizePt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	cellSizePt = cBarcode.getQRcodeIntervalCellSizePt();
        }
        return cellSizePt;
	}
	
	public static float getBarcodeQRcodeMaxCellSizePt( LBXObjectBase objectBase ){
		float cellSizePt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	cellSizePt = cBarcode.getQRcodeMaxCellSizePt();
        }
        return cellSizePt;
	}
	
	public static float getBarcodeQRcodeMinCellSizePt( LBXObjectBase objectBase ){
		float cellSizePt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	cellSizePt = cBarcode.getQRcodeMinCellSizePt();
        }
        return cellSizePt;
	}
	
	public static String getBarcodeQRcodeModel( LBXObjectBase objectBase ){
		String qRcodeModel = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	qRcodeModel = cBarcode.getQRcodeModel();
        }
        return qRcodeModel;
	}
	
	/**
	 * Returns the barcode's rectangle for the given vertical rate, or null for a non-Barcode
	 * wrapper.
	 */
	public static RectF getBarcodeRectSize( LBXObjectBase objectBase, float yRate ){
		RectF rect = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
    		rect = cBarcode.getRectSize( yRate );
        }
        return rect;
	}
	
	/**
	 * Computes the barcode rectangle at print resolution from a DPI factor and the printer DPI.
	 * The Pt variant below forwards the same arguments to CBarcode's point-based method.
	 */
	public static RectF getBarcodeRectSizeOfPrintResolution( LBXObjectBase objectBase, float dpiFactor, PointF PrintDpi ){
		RectF rect = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
    		rect = cBarcode.getRectSizeOfPrintResolution( dpiFactor, PrintDpi );
        }
        return rect;
	}
	
	public static RectF getBarcodeRectSizePtOfPrintResolution( LBXObjectBase objectBase, float dpiFactor, PointF PrintDpi ){
		RectF rect = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
    		rect = cBarcode.getRectSizePtOfPrintResolution( dpiFactor, PrintDpi );
        }
        return rect;
	}
	
	public static boolean getBarcodeShowText( LBXObjectBase objectBase ){
		boolean showText = false;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	showText = cBarcode.getShowText();
        }
        return showText;
	}
	
	public static String getBarcodeText( LBXObjectBase objectBase ){
		String text = null;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	text = cBarcode.getText();
        }
        return text;
	}
	
	/**
	 * Returns 0 for a non-Barcode wrapper. That is indistinguishable from a real limit of 0, so
	 * check the type first if that matters.
	 */
	public static int getBarcodeTextLengthLimit( LBXObjectBase objectBase ){
		int limit = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	limit = cBarcode.getTextLengthLimit();
        }
        return limit;
	}
	
	/**
	 * Reads the same static DPI that setBarcodeDpi writes.
	 */
	public static int getBarcodeBarDpi(){
		return CBarcode.getBarDpi();
	}
	
	/**
	 * getBarcodeMaxBarWidthPt, getBarcodeMinBarWidthPt and getBarcodeIntervalBarWidthPt each
	 * return the value from CBarcode, or 0 for a non-Barcode wrapper.
	 */
	public static float getBarcodeMaxBarWidthPt( LBXObjectBase objectBase ){
		float maxBarWidthPt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	maxBarWidthPt = cBarcode.getMaxBarWidthPt();
        }
        return maxBarWidthPt;
	}
	
	public static float getBarcodeMinBarWidthPt( LBXObjectBase objectBase ){
		float minBarWidthPt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	minBarWidthPt = cBarcode.getMinBarWidthPt();
        }
        return minBarWidthPt;
	}
	
	public static float getBarcodeIntervalBarWidthPt( LBXObjectBase objectBase ){
		float intervalBarWidthPt = 0;
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	intervalBarWidthPt = cBarcode.getIntervalBarWidthPt();
        }
        return intervalBarWidthPt;
	}
	
	/**
	 * Unlike the other barcode setters, this name has no "Barcode" prefix, but it applies the same
	 * Barcode type check.
	 */
	public static void setBarWidthPt( LBXObjectBase objectBase, float widthPt ){
        if ((objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Barcode)) {
        	CBarcode cBarcode = ( (CBarcode)objectBase.getCObject());
        	cBarcode.setBarWidthPt( widthPt );
        }
	}
	
	
	//for text Object
	
    public static void setTextAddObjectParam( LBXObjectBase objectBase, RectF rectF, String fontName, String text, String textSizePt, int nNewObjectNum ) {
        // Forwards a new text object's rectangle, font, text, size string and object number. A
        // non-Text wrapper is ignored.
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.setAddObjectParam(rectF, fontName, text, textSizePt, nNewObjectNum);
        }       
    }
    
    public static void setTextFontName( LBXObjectBase objectBase, String fontName ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.setFontName( fontName );
        }
    }
    
    /**
     * isInputting is a boxed Boolean passed straight to CText, so a null value reaches CText as
     * is.
     */
    public static void setTextIsInputting( LBXObjectBase objectBase, Boolean isInputting ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.setIsInputting( isInputting );
        }
    }
    
    public static void setTextObjectName( LBXObjectBase objectBase, String objectName ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.setObjectName( objectName );
        }
    }
    
    /**
     * Takes a boxed Float and forwards it unchanged. It is separate from setTextSizePT, which
     * stores the "pt" string.
     */
    public static void setTextSize( LBXObjectBase objectBase, Float textSize ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.setTextSize( textSize );
        }
    }
    
    public static void setTextVerticalAlignment( LBXObjectBase objectBase, String alignment ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.setVerticalAlignment( alignment );
        }
    }
    
    /**
     * Returns null for a non-Text wrapper. createDrawInfo calls equals on this result, so it needs
     * a Text wrapper whose effect is non-null.
     */
    public static String getTextEffect( LBXObjectBase objectBase ){
        String effect = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            effect = cText.getEffect();
        }
        return effect;
    }
    
    public static String getTextFontName( LBXObjectBase objectBase ){
        String fontName = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            fontName = cText.getFontName();
        }
        return fontName;
    }
    
    public static RectF getTextFrameInsideRect( LBXObjectBase objectBase, PointF PrintDpi ){
        RectF rect = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            rect = cText.getFrameInsideRect( PrintDpi );
        }
        return rect;
    }

    /**
     * Returns a boxed Float, null for a non-Text wrapper. Unboxing that null into a float throws
     * NullPointerException.
     */
    public static Float getTextLatestTextSize( LBXObjectBase objectBase ){
        Float textSize = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            textSize = cText.getLatestTextSize();
        }
        return textSize;
    }
    
    /**
     * Computes a text's height in points for the given rate, text, font and size. Returns 0 for a
     * non-Text wrapper.
     */
    public static float getTextObjectHeightPt( LBXObjectBase objectBase, float yRate, String text, 
            String fontName, float textSize ){
        float heightPt = 0;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            heightPt = cText.getObjectHeightPt(yRate, text, fontName, textSize);
        }
        return heightPt;
    }
    
    public static int getTextObjectNodeNum( LBXObjectBase objectBase ){
        int nodeNum = 0;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            nodeNum = cText.getObjectNodeNum();
        }
        return nodeNum;
    }
    
    public static String getTextObjectStartNodeName( LBXObjectBase objectBase ){
        String startNodeName = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            startNodeName = cText.getObjectStartNodeName();
        }
        return startNodeName;
    }
    
    /**
     * Despite its name, this returns the text's width in points from CText.getObjectWidthPt. It
     * does the same work as getTextObjectWidthPt.
     */
    public static float getText( LBXObjectBase objectBase, float yRate, 
            String text, String fontFullPath, float objectHeightPt ){
        float getText = 0;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            getText = cText.getObjectWidthPt(yRate, text, fontFullPath, objectHeightPt);
        }
        return getText;
    }
    
    public static String getTextControl( LBXObjectBase objectBase ){
        String textControl = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            textControl = cText.getTextControl();
        }
        return textControl;
    }
    
    /**
     * Returns null for a non-Text wrapper. createDrawInfo stores this value in DrawInfo.mTextSize.
     */
    public static Float getTextSize( LBXObjectBase objectBase ){
        Float textSize = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            textSize = cText.getTextSize();
        }
        return textSize;
    }
    
    public static String getTextSizePT( LBXObjectBase objectBase ){
        String textSizePT = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            textSizePT = cText.getTextSizePT();
        }
        return textSizePT;
    }
    
    public static String getTextVerticalAlignment( LBXObjectBase objectBase ){
        String alignment = null;
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            alignment = cText.getVerticalAlignment();
        }
        return alignment;
    }
    
    /**
     * Reads CText's static minimum size, so no object is needed.
     */
    public static float getTextMinTextSize(){
        return CText.getMinTextSize();
    }
 
    /**
     * Asks the Text object to recompute its text. A non-Text wrapper is ignored.
     */
    public static void updateText( LBXObjectBase objectBase ){
        if ( (objectBase!= null) && objectBase.getObjectType().equals(LBXObjectType.Text)) {
            CText cText = ((CText)objectBase.getCObject());
            cText.updateText();
        }
    }
    
    /**
     * This and the next three image helpers cast to CImage with no null or type check. objectBase
     * must be a non-null Image wrapper.
     */
    public static boolean getImageCropFlag(LBXObjectBase objectBase) {
    	CImage cImage = ((CImage)objectBase.getCObject());
    	return cImage.getCropFlag();
    }
    
    public static String getImageObjectStartNodeName( LBXObjectBase objectBase ){
    	CImage cImage = ((CImage)objectBase.getCObject());
    	return cImage.getObjectStartNodeName();
    }
    
    public static RectF getOrgImageRectPt(LBXObjectBase objectBase) {
    	CImage cImage = ((CImage)objectBase.getCObject());
    	return cImage.getOrgImageRectPt();
    }
    
    public static String getImageMagnification( LBXObjectBase objectBase ){
        CImage cImage = ((CImage)objectBase.getCObject());
        return cImage.getImageMagnification();
    }
    
    /**
     * One CDeviceInfo shared by the conversion helpers below and getDeviceInfoFontPath. It is
     * created when the class loads.
     */
    private static CDeviceInfo sInfo = new CDeviceInfo();
    
    /**
     * Converts x to a point string with the shared CDeviceInfo. The x argument is a boxed Float
     * passed through unchanged.
     */
    public static String getDeviceInfoToPtX(Float x) {
    	return sInfo.toPtX(x);
    }
    
    public static String getDeviceInfoToPtY(Float y) {
    	return sInfo.toPtY(y);
    }
    
    /**
     * Turns a value string back into a float with the shared CDeviceInfo, for use with the toPtX
     * and toPtY strings above.
     */
    public static float getDeviceInfoValue(String value) {
    	return sInfo.getValue(value);
    }

    /**
     * Datetime setters. Each one changes the object only when the wrapper is a Datetime and is
     * otherwise a no-op.
     */
    public static void setDatetimeAddPeriod(LBXObjectBase objectBase, int priod){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setAddPeriod(priod);
        }
    }
    
    public static void setDatetimeAddtion(LBXObjectBase objectBase, boolean addition){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setAddtion(addition);
        }
    }
    
    public static void setDatetimeAtPrint(LBXObjectBase objectBase, boolean atPrint){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setAtPrint(atPrint);
        }
    }
    
    public static void setDatetimeBold(LBXObjectBase objectBase, boolean bold){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setBold(bold);
        }
    }
    
    public static void setDatetimeDate(LBXObjectBase objectBase, String date){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setDate(date);
        }
    }
    
    public static void setDatetimeFontName(LBXObjectBase objectBase, String fontName){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setFontName(fontName);
        }
    }
    
    public static void setDatetimeFormatIndex(LBXObjectBase objectBase, int formatIndex){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setFormatIndex(formatIndex);
        }
    }
    
    public static void setDatetimeHorizontalAlignment(LBXObjectBase objectBase, String alignment){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setHorizontalAlignment(alignment);
        }
    }
    
    public static void setDatetimeHour(LBXObjectBase objectBase, int hour){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setHour(hour);
        }
    }
    
    public static void setDatetimeItalic(LBXObjectBase objectBase, boolean italic){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setItalic(italic);
        }
    }
    
    public static void setDatetimeMinute(LBXObjectBase objectBase, int minute){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setMinute(minute);
        }
    }
    
    public static void setDatetimeMode(LBXObjectBase objectBase, String mode){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setMode(mode);
        }
    }
    
    public static void setDatetimeTextSize(LBXObjectBase objectBase, Float TextSize){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setTextSize(TextSize);
        }
    }
    
    public static void setDatetimeTextSizePT(LBXObjectBase objectBase, String TextSizePT){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setTextSizePT(TextSizePT);
        }
    }
    
    public static void setDatetimeUnits(LBXObjectBase objectBase, String units){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setUnits(units);
        }
    }
    
    public static void setDatetimeVerticalAlignment(LBXObjectBase objectBase, String alignment){
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            cDatetime.setVerticalAlignment(alignment);
        }
    }
    
	/**
	 * Datetime getters. Ints fall back to 0, booleans to false, strings and rectangles to null,
	 * and the boxed text size to null for a non-Datetime wrapper.
	 */
	public static int getDatetimeAddPeriod(LBXObjectBase objectBase){
	    int addPeriod = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            addPeriod = datetime.getAddPeriod();
        }
        return addPeriod;
    }
    
    public static boolean getDatetimeAddtion(LBXObjectBase objectBase){
        boolean addition = false;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            addition = datetime.getAddtion();
        }
        return addition;
    }
    
    public static boolean getDatetimeAtPrint(LBXObjectBase objectBase){
        boolean atPrint = false;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            atPrint = datetime.getAtPrint();
        }
        return atPrint;
    }
    
    public static boolean getDatetimeBold(LBXObjectBase objectBase){
        boolean bold = false;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            bold = datetime.getBold();
        }
        return bold;
    }
    
    public static String getDatetimeDate(LBXObjectBase objectBase){
        String date = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime cDatetime = ((CDatetime)objectBase.getCObject());
            date = cDatetime.getDate();
        }
        return date;
    }
    
    /**
     * There is no setDatetimeDay here. Day, month and year are only read back, while
     * setDatetimeDate sets the date as a string.
     */
    public static int getDatetimeDay(LBXObjectBase objectBase){
        int day = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            day = datetime.getDay();
        }
        return day;
    }
    
    public static String getDatetimeFontName(LBXObjectBase objectBase){
        String fontName = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            fontName = datetime.getFontName();
        }
        return fontName;
    }
    
    public static int getDatetimeFormatIndex(LBXObjectBase objectBase){
        int formatIndex = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            formatIndex = datetime.getFormatIndex();
        }
        return formatIndex;
    }
    
    public static RectF getDatetimeFrameInsideRect(LBXObjectBase objectBase, PointF PrintDpi ){
        RectF rect = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            rect = datetime.getFrameInsideRect( PrintDpi );
        }
        return rect;
    }
    
    public static String getDatetimeHorizontalAlignment(LBXObjectBase objectBase){
        String alignment = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            alignment = datetime.getHorizontalAlignment();
        }
        return alignment;
    }
    
    public static int getDatetimeHour(LBXObjectBase objectBase){
        int hour = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            hour = datetime.getHour();
        }
        return hour;
    }
    
    public static boolean getDatetimeItalic(LBXObjectBase objectBase){
        boolean Italic = false;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            Italic = datetime.getItalic();
        }
        return Italic;
    }
   
    public static int getDatetimeMinute(LBXObjectBase objectBase){
        int minute = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            minute = datetime.getMinute();
        }
        return minute;
    }
    
    public static String getDatetimeMode(LBXObjectBase objectBase){
        String mode = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            mode = datetime.getMode();
        }
        return mode;
    }
    
    public static int getDatetimeMonth(LBXObjectBase objectBase){
        int month = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            month = datetime.getMonth();
        }
        return month;
    }
    
    public static Float getDatetimeTextSize(LBXObjectBase objectBase){
        Float TextSize = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            TextSize = datetime.getTextSize();
        }
        return TextSize;
    }
    
    public static String getDatetimeTextSizePT(LBXObjectBase objectBase){
        String TextSizePT = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            TextSizePT = datetime.getTextSizePT();
        }
        return TextSizePT;
    }
    
    public static String getDatetimeUnits(LBXObjectBase objectBase){
        String units = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            units = datetime.getUnits();
        }
        return units;
    }
    
    public static String getDatetimeVerticalAlignment(LBXObjectBase objectBase){
        String alignment = null;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            alignment = datetime.getVerticalAlignment();
        }
        return alignment;
    }
    
    public static int getDatetimeYear(LBXObjectBase objectBase){
        int year = 0;
        if ( (objectBase != null) && objectBase.getObjectType().equals(LBXObjectType.Datetime)) {
            CDatetime datetime = ((CDatetime)objectBase.getCObject());
            year = datetime.getYear();
        }
        return year;
    }
    
    
    /**
     * A TextObjectDraw set up from one Text object for on-screen editing. It exposes the size and
     * typeface computed by the base class.
     */
    public static class MyTextObjectDraw extends TextObjectDraw {
        /**
         * [ui]Define the display magnification.
         */
        private static final float DISPLAY_RATE = 100f;
        
        public MyTextObjectDraw( LBXFileWrapper mLbx, LBXObjectBase cTextBase, DisplayMetrics mDisplayMetrics, EditText et){
            // The DrawInfo has to be built inside the super call, so createDrawInfo is static and
            // runs before this object exists. As a side effect, that call sets et's text colour.
            // The width limit is the document's text width at magnification 1.
            super( createDrawInfo( cTextBase, mDisplayMetrics, et ), getMaxTextWidth( mLbx, 1 ));
            // The display rate is set only after the base constructor returns, so the base
            // constructor runs without it.
            super.setDisplayRate( DISPLAY_RATE );
            
        }
        /**
         * Returns mTextSize inherited from TextObjectDraw, as computed by the base class.
         */
        public float getTextSize() {
            return mTextSize;
        }
        public Typeface getTypeface() {
            return mPaintText.getTypeface();
        }
    }

    /**
     * Copies a Text object's text, font, size, rectangles, styles and alignment into a new
     * DrawInfo, and recolours et to match the effect. cText must be a non-null Text wrapper.
     * Otherwise the vertical alignment, control or effect getters return null and the equals calls
     * below throw NullPointerException.
     */
    private static DrawInfo createDrawInfo( LBXObjectBase cText, DisplayMetrics mDisplayMetrics, EditText et ){
    	DrawInfo di = new DrawInfo();
        RectF mObjectRect = cText.getRect();
        
        di.mText = LBXObjectExtendMethod.getTextString( cText );
        // The font file path is Common.FONTPATH plus the font name plus ".ttf", with no separator
        // added. For example, the name "X" gives FONTPATH + "X.ttf".
        di.mFontPath = Common.FONTPATH + LBXObjectExtendMethod.getTextFontName( cText ) + ".ttf";
        di.mTextSize = LBXObjectExtendMethod.getTextSize( cText );
        di.mObjectRect = mObjectRect;
        // The draw rectangle has the object's size but starts at the origin, so drawing is local
        // to the object rather than placed on the label.
        di.mDrawRect = new RectF( 0, 0, mObjectRect.width(), mObjectRect.height() );
        // getTextFontParams builds a new FontParams on each call and also parses the size string.
        // Both lines need the size string to be valid, or they throw.
        di.mIsBold = LBXObjectExtendMethod.getTextFontParams( cText ).isBold();
        di.mIsItalic = LBXObjectExtendMethod.getTextFontParams( cText ).isItalic();
        di.mDisplayMetrics = mDisplayMetrics;
        
        // 0: left, 1: center, 2: right
        String align = LBXObjectExtendMethod.getTextHorizontalAlignment( cText );
        // Unknown horizontal values fall back to 0, left. For example, "JUSTIFY" gives 0.
        if( align.equals( "LEFT" )){
            di.mAlign = 0;
        }
        else if( align.equals( "CENTER" )){
            di.mAlign = 1;
        }
        else if( align.equals( "RIGHT" )){
            di.mAlign = 2;
        }
        else{
            di.mAlign = 0;
        }

        // 0: top, 1: center, 2: bottom
        align = LBXObjectExtendMethod.getTextVerticalAlignment( cText );
        // Unknown vertical values fall back to 1, center, not to top as horizontal does. For
        // example, "MIDDLE" gives 1.
        if( align.equals( "TOP" )){
            di.mVerticalAlign = 0;
        }
        else if( align.equals( "CENTER" )){
            di.mVerticalAlign = 1;
        }
        else if( align.equals( "BOTTOM" )){
            di.mVerticalAlign = 2;
        }
        else{
            di.mVerticalAlign = 1;
        }
       
        // Maps the control string to a code: FIXEDFRAME 1, LONGTEXTFIXED 2, AUTOLEN 3, LONGTEXT 4,
        // anything else 0. For example, after setLinkTextString the code is 2.
        String control = LBXObjectExtendMethod.getTextControl( cText );
        if( control.equals( "FIXEDFRAME" )){
            di.mControl = 1;
        }
        else if( control.equals( "LONGTEXTFIXED" )){
            di.mControl = 2;
        }
        else if( control.equals( "AUTOLEN" )){
            di.mControl = 3;
        }
        else if( control.equals( "LONGTEXT" )){
            di.mControl = 4;
        }
        else{
            di.mControl = 0;
        }

        // Only the exact value "REVERSAL" counts as reversed. It gives effect 1 and white editor
        // text. Anything else gives effect 0 and blue text.
        boolean isReversal = LBXObjectExtendMethod.getTextEffect( cText ).equals("REVERSAL");
        if( isReversal ){
            di.mEffect = 1;
            et.setTextColor(Color.WHITE);
        }
        else{
            di.mEffect = 0;
            et.setTextColor(Color.BLUE);
        }

        return di;
    }

	/**
	 * Sets the text control string on a Text object. The mapping in createDrawInfo recognises
	 * FIXEDFRAME, LONGTEXTFIXED, AUTOLEN and LONGTEXT, and any other value maps to 0 there.
	 */
	public static void setTextControl(LBXObjectBase cText, String TextControl) {
        if ( (cText != null) && cText.getObjectType().equals(LBXObjectType.Text)) {
        	CText obj = (CText)cText.getCObject();
            obj.setTextControl(TextControl); 
        }
	}

	/**
	 * Returns the text width in points, or 0 for a null or non-Text wrapper.
	 */
	public static float getTextObjectWidthPt(LBXObjectBase cText, float yRate,
			String text, String fontFullPath, float objectHeightPt) {
        float width = 0;
        if ( (cText != null) && cText.getObjectType().equals(LBXObjectType.Text)) {
            CText obj = (CText)cText.getCObject();
            width = obj.getObjectWidthPt(yRate, text, fontFullPath, objectHeightPt);
        }
		return width;
	}

	/**
	 * frameType must be a FrameType or null. Null gives 0, and any other class throws
	 * ClassCastException.
	 */
	public static int getFrameTypeId(Object frameType) {
		int id = 0;
        if (frameType != null ) {
        	id = ((FrameType)frameType).getId();
        }
		return id;
	}

	/**
	 * Returns null for a null frameType. Otherwise frameType must be a FrameType.
	 */
	public static String getFrameTypeCategory(Object frameType) {
		String category = null;
        if (frameType != null ) {
        	category = ((FrameType)frameType).getCategory();
        }
		return category;
	}

	/**
	 * Four fixed frame groups, filled once at class load by the static block below: simple (16),
	 * wavy (11), decoration1 (15) and decoration2 (9). Each list's order is the order its frames
	 * are handed out, and that order does not follow the enum suffixes.
	 */
	static final List<Object> simple_frames = new ArrayList<Object>();
	static final List<Object> wavy_frames = new ArrayList<Object>();
	static final List<Object> decoration1_frames = new ArrayList<Object>();
	static final List<Object> decoration2_frames = new ArrayList<Object>();
	static {
		simple_frames.add(FrameType.SIMPLE_0);
		simple_frames.add(FrameType.SIMPLE_1);
		simple_frames.add(FrameType.SIMPLE_2);
		simple_frames.add(FrameType.SIMPLE_3);
		simple_frames.add(FrameType.SIMPLE_4);
		simple_frames.add(FrameType.SIMPLE_5);
		simple_frames.add(FrameType.SIMPLE_6);
		simple_frames.add(FrameType.SIMPLE_7);
		simple_frames.add(FrameType.SIMPLE_8);
		simple_frames.add(FrameType.SIMPLE_9);
		simple_frames.add(FrameType.SIMPLE_10);
		simple_frames.add(FrameType.SIMPLE_11);
		// The THIN entries are added as 15, 13, 14, 16, so position and suffix differ. For
		// example, index 12 holds THIN_15.
		simple_frames.add(FrameType.THIN_15);
		simple_frames.add(FrameType.THIN_13);
		simple_frames.add(FrameType.THIN_14);
		simple_frames.add(FrameType.THIN_16);
	
		wavy_frames.add(FrameType.THIN_9);
		wavy_frames.add(FrameType.THIN_8);
		wavy_frames.add(FrameType.THIN_10);
		wavy_frames.add(FrameType.THIN_0);
		wavy_frames.add(FrameType.THIN_1);
		wavy_frames.add(FrameType.THIN_2);
		wavy_frames.add(FrameType.THIN_3);
		wavy_frames.add(FrameType.THIN_4);
		wavy_frames.add(FrameType.THIN_5);
		wavy_frames.add(FrameType.THIN_6);
		wavy_frames.add(FrameType.THIN_7);
	
		decoration1_frames.add(FrameType.THICK_0);
		decoration1_frames.add(FrameType.THICK_1);
		decoration1_frames.add(FrameType.THICK_2);
		decoration1_frames.add(FrameType.THICK_3);
		decoration1_frames.add(FrameType.THICK_4);
		decoration1_frames.add(FrameType.THICK_5);
		decoration1_frames.add(FrameType.THIN_18);
		decoration1_frames.add(FrameType.THICK_7);
		decoration1_frames.add(FrameType.THIN_17);
		decoration1_frames.add(FrameType.THIN_19);
		decoration1_frames.add(FrameType.THIN_12);
		decoration1_frames.add(FrameType.THICK_6);
		decoration1_frames.add(FrameType.THICK_8);
		decoration1_frames.add(FrameType.THICK_9);
		decoration1_frames.add(FrameType.THIN_11);
	
		decoration2_frames.add(FrameType.SIMPLE_12);
		decoration2_frames.add(FrameType.SIMPLE_20);
		decoration2_frames.add(FrameType.SIMPLE_19);
		decoration2_frames.add(FrameType.SIMPLE_15);
		decoration2_frames.add(FrameType.SIMPLE_13);
		decoration2_frames.add(FrameType.SIMPLE_17);
		decoration2_frames.add(FrameType.SIMPLE_18);
		decoration2_frames.add(FrameType.SIMPLE_16);
		decoration2_frames.add(FrameType.SIMPLE_14);
	}

	/**
	 * Builds a new outer list on every call, always in the order simple, wavy, decoration1,
	 * decoration2. The inner lists are the shared static ones, so a caller that changes an inner
	 * list changes it for every later caller.
	 */
	public static List<List<Object>> getFrameObjectList() {
		final List<List<Object>> objects = new ArrayList<List<Object>>();
		objects.add(simple_frames);
		objects.add(wavy_frames);
		objects.add(decoration1_frames);
		objects.add(decoration2_frames);
		return objects;
	}

	/**
	 * Only null is checked, not the type, so cText must wrap a Text object or the cast throws. The
	 * same holds for setTextItalic.
	 */
	public static void setTextBold(LBXObjectBase cText, boolean bold) {
		if (cText != null) {
			CText text = (CText) cText.getCObject();
			text.setBold(bold);
		}
	}

	public static void setTextItalic(LBXObjectBase cText, boolean italic) {
		if (cText != null) {
			CText text = (CText) cText.getCObject();
			text.setItalic(italic);
		}
	}

	/**
	 * Returns "" for a null wrapper. Otherwise cText must wrap an Image, because the cast is
	 * unchecked.
	 */
	public static String getImageFileName(LBXObjectBase cText) {
		String fileName = ""; 
		if (cText != null){
			CImage image = (CImage) cText.getCObject();
			fileName = image.getFileName();
		}
		return fileName;
	}

	/**
	 * Reads the font path from the shared sInfo.
	 */
	public static String getDeviceInfoFontPath() {
		return sInfo.getFontPath();
	}

	/**
	 * Returns true for an Image whose object name is anything but the empty string. A null name
	 * also counts, because "".equals(null) is false. Every other type and a null wrapper give
	 * false.
	 */
	public static boolean isPhoto(LBXObjectBase cText) {
		if (cText != null && cText.getObjectType().equals(LBXObjectType.Image)) {
			if (!"".equals(cText.getObjectName())) {
				return true;
			}
		}
		return false;
	}
}
