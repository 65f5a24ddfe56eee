/*
 * Gives a uniform handle on one label object, whether it is text, image, barcode, date/time,
 * symbol or frame. Each call is dispatched on a type captured at construction and cast to the
 * concrete object class. The constructor maps the object's own type onto the public ObjectType
 * enum, with any unlisted type becoming Unsupported. The getters and setters then act only for the
 * types that support them: getters return null or 0 otherwise, and setters return false. The width
 * and height methods measure text and symbols from their font data and barcodes at a given print
 * DPI.
 */
package com.obvovan.ptouch.bpac;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obvovan.ptouch.ptdocument.CBarcode;
import com.obvovan.ptouch.ptdocument.CDatetime;
import com.obvovan.ptouch.ptdocument.CImage;
import com.obvovan.ptouch.ptdocument.CObject;
import com.obvovan.ptouch.ptdocument.CSymbol;
import com.obvovan.ptouch.ptdocument.CText;

public class IObject {
	public enum ObjectType {
		Text,
		Image,
		Barcode,
		Datetime,
		Symbol,
		Frame,
		Unsupported
	};

	/**
	 * The wrapped object is shared with the document, so every setter here changes the document
	 * directly.
	 */
	protected CObject mObject;
	/**
	 * Fixed at construction; it selects which cast each getter and setter performs.
	 */
	public ObjectType mObjectType;

	public IObject(CObject obj) {
		mObject = obj;
		switch (mObject.getObjectType()) {
		case Text:
			mObjectType = ObjectType.Text;
			break;
		case Image:
			mObjectType = ObjectType.Image;
			break;
		case Barcode:
			mObjectType = ObjectType.Barcode;
			break;
		case Datetime:
			mObjectType = ObjectType.Datetime;
			break;
		case Symbol:
			mObjectType = ObjectType.Symbol;
			break;
		case Frame:
			mObjectType = ObjectType.Frame;
			break;
		default:
			mObjectType = ObjectType.Unsupported;
			break;
		}
	}

	/* **************************************************************************************** *
	 * テキスト、バーコード、シンボルの内容をテキストで取得する（それ以外はnull）
	 * @return テキスト, Barcodeの場合はデータ, Symbolの場合はシンボルコード
	 * *************************************************************************************** */
	public String getText() {
		// Returns the text for Text, the encoded data for Barcode and the symbol code for Symbol;
		// every other type gives null.
		String szResult = null;
		switch (mObjectType) {
		case Text:
			CText text = (CText)mObject;
			szResult = text.getText();
			break;
		case Barcode:
			CBarcode bar = (CBarcode)mObject;
			szResult = bar.getText();
			break;
		case Symbol:
        		CSymbol sym = (CSymbol)mObject;
        		szResult = sym.getSymbolCode();
			break;
		default:
			szResult = null;
			break;
		}

		return szResult;
	}

	/**
	 * Only Text and Barcode accept text. A barcode is left unchanged and false is returned when
	 * checkText rejects the data, and symbols cannot be set here.
	 */
	public boolean setText(String szText) {
		boolean bRet = false;
		switch (mObjectType) {
		case Text:
			CText text = (CText)mObject;
			text.setText(szText);
			bRet = true;
			break;
		case Barcode:
			CBarcode bar = (CBarcode)mObject;
			boolean checkData = bar.checkText(szText);
			if ( checkData ) {
				bar.setText(szText);
				bRet = true;
			}
			break;
		default:
			bRet = false;
			break;
		}

		return bRet;
	}

	/**
	 * Returns false without a call for anything but an Image; otherwise the result comes from the
	 * image object itself.
	 */
	public boolean setImage(String szText) {
		boolean bRet = false;
		switch (mObjectType) {
		case Image:
			CImage pic = (CImage)mObject;
			bRet = pic.setImage(szText);
			break;
		default:
			bRet = false;
			break;
		}

		return bRet;
	}

	public String getBarcodeProtocol() {
		String szReulst = null;
		switch (mObjectType) {
		case Barcode:
			CBarcode bar = (CBarcode)mObject;
			szReulst = bar.getProtocol();
			break;
		default:
			szReulst = null;
			break;
		}

		return szReulst;
	}
	
	/**
	 * Returns null for non-barcodes; otherwise it returns the barcode's size in pt as laid out at
	 * the given print DPI, at scale 1.
	 */
	public RectF getBarcodeRectPt(PointF dpi) {
		RectF szReulst;
		if (!mObjectType.equals(ObjectType.Barcode)) {
			return null;
		}
		CBarcode bar = ((CBarcode)mObject);
		szReulst=bar.getRectSizePtOfPrintResolution(1.0f,dpi);
		return szReulst;
	}

	public String getFont() {
		String szReulst = null;
		switch (mObjectType) {
		case Text:
			CText text = (CText)mObject;
			szReulst = text.getFontName();
			break;
		case Symbol:
	        	CSymbol sym = (CSymbol)mObject;
	        	szReulst = sym.getFontName();
			break;
		case Datetime:
        		CDatetime dt = (CDatetime)mObject;
        		szReulst = dt.getFontName();
			break;
		default:
			szReulst = null;
			break;
		}

		return szReulst;
	}

	/**
	 * Text, Symbol and Datetime take the font name and always report true; every other type is
	 * left unchanged and reports false.
	 */
	public boolean setFont(String szFont) {
		boolean bRet = false;
		switch (mObjectType) {
        case Text:
            CText text = (CText)mObject;
            text.setFontName(szFont);
	        bRet = true;
            break;
        case Symbol:
            CSymbol sym = (CSymbol)mObject;
            sym.setFontName(szFont);
	        bRet = true;
            break;
        case Datetime:
            CDatetime dt = (CDatetime)mObject;
            dt.setFontName(szFont);
	        bRet = true;
            break;
        default:
	        bRet = false;
            break;
		}

		return bRet;
	}

	/* **************************************************************************************** *
	 * オブジェクト名を取得する
	 * @return オブジェクト名
	 * **************************************************************************************** */
	public String getObjectName() {
		return mObject.getObjectName();
	}

	/* **************************************************************************************** *
	 * オブジェクトタイプを取得する
	 * @return オブジェクトタイプ
	 * **************************************************************************************** */
	public CObject.ObjectType getObjectType() {
		// Reads the wrapped object's type each time, unlike mObjectType, and returns the
		// document's enum rather than ObjectType.
		return mObject.getObjectType();
	}

	public CObject getObject() {
		return mObject;
	}

	/* **************************************************************************************** *
	 * オブジェクト矩形を取得する(pixel)
	 * @return オブジェクト矩形
	 * **************************************************************************************** */
	public RectF getRect() {
		return mObject.getRect();
	}

	/* **************************************************************************************** *
	 * オブジェクト矩形を取得する (pt)
	 * @return オブジェクト矩形
	 * **************************************************************************************** */
	public RectF getRectPt() {
		return mObject.getRectPt();
	}

	/* **************************************************************************************** *
	 * オブジェクト矩形を設定する (pixel)
	 * @param rect 設定するオブジェクト矩形
	 * **************************************************************************************** */
	public void  setRect(RectF rect) {
		mObject.setRect(rect);
	}

	/* **************************************************************************************** *
	 * オブジェクト矩形を設定する (pt)
	 * @param rect 設定するオブジェクト矩形
	 * **************************************************************************************** */
	public void  setRectPt(RectF rectPt) {
		mObject.setRectPt(rectPt);
	}

	/* **************************************************************************************** *
	 * オブジェクト幅を返す (pt)
	 * @return float オブジェクト幅（pt)
	 * **************************************************************************************** */
	public float getObjectWidthPt() {
        // Without a DPI argument, 180×180 is used; that DPI only affects barcodes.
        PointF dpi = new PointF( 180, 180 );
        return getObjectWidthPt(dpi);
	}

	public float getObjectWidthPt(PointF dpi) {
        float objSize = 0, size;
        if (mObject.getObjectType().equals(CObject.ObjectType.Text)) {
            // Removes the last two characters of the size string before parsing, so a value of
            // "12pt" would become 12; a string that is still not numeric throws
            // NumberFormatException.
            size = Float.valueOf(((CText) mObject).getTextSizePT().substring(0, ((CText) mObject).getTextSizePT().length() - 2));

            objSize = ((CText) mObject).getObjectWidthPt(
                    1.0f,
                    ((CText) mObject).getText(),
                    ((CText) mObject).getFontName(),
                    size);
        } else if (mObject.getObjectType().equals(CObject.ObjectType.Symbol)) {
            objSize = ((CSymbol) mObject).getObjectWidthPt(
                    1.f,
                    String.valueOf((char) Integer.parseInt(((CSymbol) mObject).getSymbolCode())),
                    ((CSymbol) mObject).getFontName(),
                    ((CSymbol) mObject).getSymbolSize());
		} else if (mObject.getObjectType().equals(CObject.ObjectType.Barcode)) {
            objSize = ((CBarcode)mObject).getRectSizePtOfPrintResolution( 1.f, dpi).width();
		}
		return objSize;
	}

	/* **************************************************************************************** *
	 * オブジェクト高さを返す (pt)
	 * @return float オブジェクト高さ（pt)
	 * **************************************************************************************** */
	public float getObjectHeightPt() {
		PointF dpi = new PointF( 180, 180 );
		return getObjectHeightPt( dpi);
	}

	/**
	 * Mirrors getObjectWidthPt, measuring height instead, with the same size parsing, symbol code
	 * conversion and 0 for other types.
	 */
	public float getObjectHeightPt(PointF dpi) {
        float objSize = 0, size;
        if (mObject.getObjectType().equals(CObject.ObjectType.Text)) {
            size = Float.valueOf(((CText) mObject).getTextSizePT().substring(0, ((CText) mObject).getTextSizePT().length() - 2));

            objSize = ((CText) mObject).getObjectHeightPt(
                    1.f,
                    ((CText) mObject).getText(),
                    ((CText) mObject).getFontName(),
                    size);
        } else if (mObject.getObjectType().equals(CObject.ObjectType.Symbol)) {
            objSize = ((CSymbol) mObject).getObjectHeightPt(
                    1.f,
                    String.valueOf((char) Integer.parseInt(((CSymbol) mObject).getSymbolCode())),
                    ((CSymbol) mObject).getFontName(),
                    ((CSymbol) mObject).getSymbolSize());
		} else if (mObject.getObjectType().equals(CObject.ObjectType.Barcode)) {
            objSize = ((CBarcode) mObject).getRectSizePtOfPrintResolution(1.f, dpi).height();
		}
		return objSize;
	}
}
