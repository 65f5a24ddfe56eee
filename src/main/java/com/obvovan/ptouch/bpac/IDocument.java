/*
 * Wraps one label document for an Android label-printing layer: it loads, edits and saves the
 * document and renders it to bitmaps for on-screen preview and for printing. Most methods delegate
 * straight to the wrapped document. The printer and the display DPI are static, so every instance
 * shares them, and setPrinter must be called before either bitmap method can return an image. The
 * label type chosen at construction decides whether orientation and size changes go through the
 * simple-label calls or the template calls. getTextWidth works out how much length stays free on a
 * label once the fixed-size objects, margins and frame borders are taken out.
 */
package com.obvovan.ptouch.bpac;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.obvovan.ptouch.ptdocument.CDeviceInfo;
import com.obvovan.ptouch.ptdocument.CFrame;
import com.obvovan.ptouch.ptdocument.CObject;
import com.obvovan.ptouch.ptdocument.CPtDocument;
import com.obvovan.ptouch.sdk.LabelParam;
import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterSpec;

import java.util.ArrayList;

public class IDocument {
	
    /**
     * Static, so it is shared by every IDocument; a setPrinter call on any instance changes the
     * printer that all instances and the static getPrinterDpi use.
     */
    private static Printer mPrinter = null;
    /**
     * Static and overwritten by each constructor with that DisplayMetrics' xdpi/ydpi;
     * createPrintBitmap puts the document back to this DPI after it switches to printer DPI.
     */
    private static PointF mDispDpi = null;
    
	public static String LABELTYPE_SIMPLE = "simple";
	public static String LABELTYPE_TEMPLATE = "template";

    /**
     * Set to null by close, after which open, save, setFontPath and setFramePath return false; the
     * other delegating methods need an open document.
     */
    private CPtDocument mLbx = null;
    /**
     * Only compared against LABELTYPE_SIMPLE, so any other value, including LABELTYPE_TEMPLATE or
     * null, takes the template branch in setOrientation and the setLabelSize methods.
     */
    private String mLabelType;
	
	/**
	 * The metrics are used both to build the document and to record the display DPI in the shared
	 * static field.
	 */
	public IDocument(DisplayMetrics sp, String labelType) {
		mLbx = new CPtDocument(sp);
		mDispDpi = new PointF(0, 0);
        mDispDpi.x = sp.xdpi;
        mDispDpi.y = sp.ydpi;
        mLabelType = labelType;
	}
	
	public boolean open(String szPath) {
		boolean bRet = false;
		if (mLbx == null) {
			return false;
		}
		bRet = mLbx.readLbx(szPath).booleanValue();
		return bRet;
	}

	public boolean close() {
		boolean bRet = false;
		if (mLbx == null) {
			return false;
		}
		// Clears the document's contents and then drops it, so this instance cannot be used again:
		// open also refuses to run once mLbx is null.
		mLbx.fileClear();
		mLbx = null;
		bRet = true;
		return bRet;
	}

	public boolean save(String szPath) {
		boolean bRet = false;
		if (mLbx == null) {
			return false;
		}
		bRet = mLbx.saveLbx(szPath).booleanValue();
		return bRet;
	}

    public void setPrinter(Printer printer) {
        mPrinter = printer;
    }	
    
	/* **************************************************************************************** *
	 * フォントフォルダ設定
	 * @param szFontPath - path for font
	 * **************************************************************************************** */
	public boolean setFontPath(String szFontPath) {
		boolean bRet = false;
		if (mLbx == null) {
			return bRet;
		}
		bRet = mLbx.setFontpath(szFontPath);
		return bRet;
	}

	/* **************************************************************************************** *
	 * 余白の取得
	 * **************************************************************************************** */
	public PointF getMarginPt() {
		return mLbx.getMarginPt();
	}
	
	public PointF getMarginPixel() {
		return mLbx.getMarginPixel();
	}

    /* **************************************************************************************** *
     * フレームフォルダ設定
     * @param szFramePath - path for frame
     * **************************************************************************************** */
    public boolean setFramePath(String szFramePath) {
        boolean bRet = false;
        if (mLbx == null) {
            return bRet;
        }
        bRet = mLbx.setFramepath(szFramePath);
        return bRet;
    }

	/* **************************************************************************************** *
	 * 余白設定
	 * @param marginHrizontal - マージンの横幅
	 * @param marginVertical - マージンの縦幅
	 * **************************************************************************************** */
	public void setMarginPt(Float marginHrizontal, Float marginVertical) {
		mLbx.setMarginPt(marginHrizontal, marginVertical);
	}

	public void setDisplayDpi(PointF printDpi) {
		mLbx.setDisplayDpi(printDpi);
	}

	public void setDeviceDpi(DisplayMetrics dm) {
		mLbx.setDeviceDpi(dm);
	}

	/* **************************************************************************************** *
	 * @return 背景のブラシID
	 * **************************************************************************************** */
	public int getBackgroundBrushId() {
		return mLbx.getBackgroundBrushId();
	}
	/* **************************************************************************************** *
	 * @return 背景スタイル
	 * **************************************************************************************** */
	public String getBackgroundStyle() {
		return mLbx.getBackgroundStyle();
	}
	
	
	public String getBackgroundColor() {
		return mLbx.getBackgroundColor();
	}
	
	/* **************************************************************************************** *
	 * プレビュー用イメージ作成
	 * @param mag - 縮小係数
	 * @return イメージ
	 * **************************************************************************************** */
	public Bitmap createPreviewBitmap(float mag) {
		// Uses black ink on a white background.
		return createPreviewBitmap(mag, Color.BLACK, Color.WHITE);
	}

	/**
	 * Draws the document into a new bitmap scaled by mag, with col as ink and bgcol as background.
	 * It returns null when there is no document or printer, when the printer reports a label width
	 * of 0, or when the bitmap cannot be allocated.
	 */
	public Bitmap createPreviewBitmap(float mag, int col, int bgcol) {
    	if (mLbx != null) {
    		for (CObject obj : mLbx.getObjectList()) {
    			obj.getRectPt();
    		}
    	}

        if (mLbx == null || mPrinter == null) {
            return null;
        }
        // A labelWidth of 0 from the printer is taken to mean there is no usable media, and no
        // image is produced.
        LabelParam labelParam = mPrinter.getLabelParam();
        if (labelParam.labelWidth == 0) {
            return null;
        }
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo = mPrinter.getPrinterInfo();
        // The printer's orientation overrides the document's own orientation before the label size
        // is set, because the two code paths that follow use it.
        if ( printerInfo.orientation == PrinterInfo.Orientation.PORTRAIT) {
            setOrientation("portrait");
        } else {
            setOrientation("landscape");
        }

        // With auto length the label length is passed as 0, which leaves the length free;
        // otherwise it is computed from the print rect plus both margins.
        if (mLbx.getAutoLength()) {
            setLabelSizeMM(labelParam.paperWidth, 0);
        } else {
            float dPrintRectHight;
            if (printerInfo.orientation == PrinterInfo.Orientation.PORTRAIT) {
                // Converts points to mm (÷72×25.4): a print rect 136 pt long with a 4 pt margin
                // gives (136+8)/72×25.4 = 50.8 mm. In landscape the rect's width is measured
                // instead of its height.
                dPrintRectHight = (mLbx.getPrintRectPt().height() + mLbx.getMarginPt().y*2) / 72 * 25.4f;
            } else {
                dPrintRectHight = (mLbx.getPrintRectPt().width() + mLbx.getMarginPt().y*2) / 72 * 25.4f;
            }
            setLabelSizeMM(labelParam.paperWidth, dPrintRectHight);
        }
		Bitmap bmp = null;
		try {
            PointF szLabel = mLbx.getLabelSize();
			// The bitmap size is the label size in pixels times mag, truncated toward zero: for
			// example a 400×100 label at mag 0.5 gives a 200×50 bitmap. RGB_565 has no alpha
			// channel.
			bmp = Bitmap.createBitmap( (int)(szLabel.x*mag), (int)(szLabel.y*mag), Config.RGB_565 );
		} catch (java.lang.OutOfMemoryError ome) {
			return null;
		}
		Canvas cv = new Canvas();
		cv.setBitmap( bmp ) ;
		cv.drawColor( bgcol );
		
        PointF printerdpi = getPrinterDpi();
    	CObject[] listObject = mLbx.getObjectList();
		// Frames and barcodes are drawn with the printer DPI so that their size matches the print
		// output; all other objects use the shorter overload.
		for (CObject obj : listObject) {
			if (   obj.getObjectType().equals(CObject.ObjectType.Frame)
				|| obj.getObjectType().equals(CObject.ObjectType.Barcode)) {
				obj.drawObject(cv, mag, col, bgcol, true, printerdpi);
			} else {
				obj.drawObject(cv, mag, col, bgcol, true);
			}
		}
		return bmp;
	}
	
	/* **************************************************************************************** *
	 * 印刷用イメージ作成
	 * @return イメージ
	 * **************************************************************************************** */
	public Bitmap createPrintBitmap() {
        LabelParam labelParam;
        
        if (mLbx == null || mPrinter == null) {
            return null;
        }
    
        labelParam = mPrinter.getLabelParam();
        if (labelParam.labelWidth == 0) {
            return null;
        }

        // Unlike preview, the length comes straight from the printer's paperLength rather than
        // from the document.
        setLabelSizeMM(labelParam.paperWidth, labelParam.paperLength);

        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo = mPrinter.getPrinterInfo();
        if ( printerInfo.orientation == PrinterInfo.Orientation.PORTRAIT) {
            setOrientation("portrait");
        } else {
            setOrientation("landscape");
        }
        PointF dpi = getPrinterDpi();
        // From here on the document's pixel rects are measured at printer DPI, so each return
        // after this point must restore mDispDpi.
        mLbx.setDisplayDpi(dpi);

        RectF labelrect = mLbx.getPrintRect(); // pix

        // 印刷範囲を整数矩形に丸める(pix)
        Rect     srcRect = new Rect();
        RectF    srcRectF = mLbx.getPrintRect();
        // Rounds each edge of the float print rect to the nearest integer pixel. The result is
        // only used when the printer reports an image-area length of 0.
        srcRectF.round(srcRect);
        
        // ラベの幅と高さを求める
        Point orgSize = new Point();
        Point labelSize = new Point();
        labelSize.x = labelParam.imageAreaLength;
        labelSize.y = labelParam.imageAreaWidth;
        // In portrait the bitmap is imageAreaWidth wide and imageAreaLength tall, or as tall as
        // the print rect when the length is 0. For example a width of 128, a length of 0 and a
        // rect height of 400 give 128×400. Landscape swaps the two axes.
        if (mLbx.getOrientation().equals("portrait")) {
            orgSize.x = labelSize.y;
            orgSize.y = (labelSize.x != 0) ? labelSize.x : srcRect.height();
        } else {
            orgSize.y = labelSize.y;
            orgSize.x = (labelSize.x != 0) ? labelSize.x : srcRect.width();
        }
        Bitmap bmp = null;
        try {
            // An allocation failure restores the display DPI before returning null.
            bmp = Bitmap.createBitmap( orgSize.x, orgSize.y, Config.RGB_565 );
        } catch (java.lang.OutOfMemoryError ome) {
            mLbx.setDisplayDpi(mDispDpi);
            return null;
        }
        Canvas cv = new Canvas();
        cv.setBitmap( bmp ) ;
        cv.drawColor( Color.WHITE );
                
        CObject[] listObject = mLbx.getObjectList();
        for (CObject obj : listObject) {
            boolean bRet;
            RectF objrect, org;
            
            // The second getRect result is kept to be written back once the object has been drawn.
            objrect = obj.getRect();// pix
            org = obj.getRect();    // pix
            
            // origine point
            objrect.left -= labelrect.left;
            // Moves the object so it is placed relative to the print rect's top-left corner, which
            // becomes the bitmap's origin. For example, an object left of 50 px with a print rect
            // left of 20 px is drawn at 30 px.
            objrect.top  -= labelrect.top;
            objrect.right  -= labelrect.left;
            objrect.bottom -= labelrect.top;
            obj.setRect(objrect);

            PointF printerdpi = getPrinterDpi();

            // The frame and barcode overload gets explicit black-on-white colours; all objects are
            // drawn at scale 1 with the same false flag.
            if (   obj.getObjectType().equals(CObject.ObjectType.Frame)
                || obj.getObjectType().equals(CObject.ObjectType.Barcode)) {
                bRet = obj.drawObject(cv, 1, Color.BLACK, Color.WHITE, false, printerdpi);
            } else {
                bRet = obj.drawObject(cv, 1, false);
            }
            // On a failed draw the object's rect is put back, the bitmap is recycled and the DPI
            // restored, so the caller gets only null.
            if (!bRet) {
                // 元に戻す
                obj.setRect(org);
                bmp.recycle(); // メモリ解放
                
                mLbx.setDisplayDpi(mDispDpi);
                return null;
            }
            // Put the rect back so the document's layout is not left shifted after printing.
            obj.setRect(org); // 元に戻す
        }
        // Restores the display DPI; this return is only reached after every object has drawn
        // successfully.
        mLbx.setDisplayDpi(mDispDpi);
        return bmp;
    }
	
	/* **************************************************************************************** *
	 * 名前に一致するオブジェクトを返す
	 * **************************************************************************************** */
	public IObject getObject(String szObjectName) {
		// Does a linear scan over freshly built wrappers and returns the first object whose name
		// matches exactly, or null if none does.
		IObject[] listObject = getObjectList();
		for (IObject object : listObject) {
			if (object.getObject().getObjectName().equals(szObjectName)) {
				return object;
			}
		}
		return null;
	}

	public IObject getObject(PointF pos,float mag) {
		// Hit-testing is left to the document, at the given display scale; a miss returns null
		// rather than a wrapper.
		CObject obj = mLbx.getObject(pos,mag);
		if ( obj == null ) return null;
		return new IObject(obj);
	}
	
	public IObject[] getObjectList() {
		ArrayList<IObject> listObject = new ArrayList<IObject>();
		// Each call makes a new IObject for every document object, so the wrappers are not
		// identical between calls but share the underlying CObjects.
		for (CObject obj : mLbx.getObjectList()) {
			IObject iObj = new IObject(obj);
			listObject.add(iObj);
		}
		IObject[] array = (IObject[]) listObject.toArray(new IObject[0]);
		return array;
	}

	public boolean isPortrait() {
		return mLbx.getOrientation().equals("portrait");
	}


    /**
     * Uses a fresh CDeviceInfo configured only from the given metrics, so the result does not
     * depend on any IDocument instance.
     */
    public static RectF ptToPix(RectF rc, DisplayMetrics dispmetrics) {
        RectF r;
        CDeviceInfo dinfo = new CDeviceInfo();

        dinfo.setDisplayMetrics(dispmetrics);

        r = dinfo.toPix(rc);

        return r;
    }

    /**
     * Takes the DPI from the printer spec when a printer is set, otherwise the last display DPI,
     * and falls back to 180×180 when neither is available.
     */
    public static PointF getPrinterDpi() {
        PointF dpi = new PointF(0, 0);
        if (mPrinter != null) {
            mPrinter.getPrinterInfo();
            PrinterSpec spec = mPrinter.getPrinterSpec();
            dpi.x = spec.mXDpi;
            dpi.y = spec.mYDpi;
        } else if (mDispDpi != null) {
            dpi.x = mDispDpi.x;
            dpi.y = mDispDpi.y;
        } else {
            dpi.x = 180;
            dpi.y = 180;
        }
    	
        return dpi;
    }
    
	/* **************************************************************************************** *
	 * 印刷解像度のDPIを設定する
	 * @param dpi 印刷解像度のDPI
	 * **************************************************************************************** */
    public void setPrintDpi(float dpi) {
    	mLbx.setPrintDpi(dpi);
    }
	
	/* **************************************************************************************** *
	 * オブジェクトの追加
	 * @param 追加するオブジェクト
	 * @return true - ok / false - ng
	 * **************************************************************************************** */
	public boolean addObject(CObject obj) {
		return mLbx.addObject(obj);
	}

	/* **************************************************************************************** *
	 * オブジェクトの削除
	 * @param 削除するオブジェクト
	 * @return true - ok / false - ng
	 * **************************************************************************************** */
	public boolean deleteObject(CObject obj) {
		return mLbx.deleteObject(obj);
	}
	/* **************************************************************************************** *
	 * 印刷範囲矩形を返す（pixel）
	 * @return 印刷範囲矩形
	 * **************************************************************************************** */
	public RectF getPrintRect() {
		return mLbx.getPrintRect();
	}

	/* **************************************************************************************** *
	 * 印刷範囲矩形を返す（pt）
	 * @return 印刷範囲矩形
	 * **************************************************************************************** */
	public RectF getPrintRectPt() {
		return mLbx.getPrintRectPt();
	}
	
	/* **************************************************************************************** *
	 * ラベルの最大長(mm)を返す
	 * @return ラベルの最大長(mm)
	 * **************************************************************************************** */
	public float getMaxLabelWidth() {
		return mLbx.getMaxLabelWidth();
	}

	/* **************************************************************************************** *
	 * ラベルの最小長(mm)を返す
	 * @return ラベルの最小長(mm)
	 * **************************************************************************************** */
	public float getMinLabelWidth() {
		return mLbx.getMinLabelWidth();
	}

	/* **************************************************************************************** *
	 * ラベルの最大長(pt)を返す
	 * @return ラベルの最大長(pt)
	 * **************************************************************************************** */
	public float getMaxLabelWidthPt() {
		return mLbx.getMaxLabelWidthPt();
	}

	/* **************************************************************************************** *
	 * ラベルの最小長(pt)を返す
	 * @return ラベルの最小長(pt)
	 * **************************************************************************************** */
	public float getMinLabelWidthPt() {
		return mLbx.getMinLabelWidthPt();
	}
	
	/* **************************************************************************************** *
	 * ラベルのオブジェクト数を返す
	 * @return ラベルのオブジェクト数
	 * **************************************************************************************** */
	public int getObjectNum() {
		return mLbx.getObjectNum();
	}

	/* **************************************************************************************** *
	 * オブジェクト数を加算する
	 * **************************************************************************************** */
	public void addObjectNum() {
		mLbx.addObjectNum();
	}

	/* **************************************************************************************** *
	 * 印刷範囲を設定する（pxiel）
	 * **************************************************************************************** */
	public void setPrintRect(RectF printRect) {
		mLbx.setPrintRect(printRect);
	}
	
	/* **************************************************************************************** *
	 * 印刷範囲を設定する（pt）
	 * **************************************************************************************** */
	public void setPrintRectPt(RectF printRect) {
		mLbx.setPrintRectPt(printRect);
	}

	/* **************************************************************************************** *
	 * フリーレイアウトで、長さが自動調整かを返します
	 * @return 判定結果(true-自動調整,false)
	 * **************************************************************************************** */
	public boolean getAutoLength() {
		return mLbx.getAutoLength();
	}
	
	/* **************************************************************************************** *
	 * フリーレイアウトで、長さ設定をしない
	 * **************************************************************************************** */
	public void setAutoLength(boolean bAutoLength) {
		mLbx.setAutoLength(bAutoLength);
	}

	/* **************************************************************************************** *
	 * ラベルサイズを返す(pixel)
	 * @return PointF ラベルサイズ
	 * **************************************************************************************** */
	public PointF getLabelSize() {
		return  mLbx.getLabelSize();
	}

	/* **************************************************************************************** *
	 * ラベルサイズを返す(pt)
	 * @return PointF ラベルサイズ
	 * **************************************************************************************** */
	public PointF getLabelSizePt() {
		return  mLbx.getLabelSizePt();
	}

	/* **************************************************************************************** *
	 * ラベルの向きを返す
	 * @return "portrait" 縦向き, "landscape" 横向き 
	 * **************************************************************************************** */
	public String getOrientation() {
		return mLbx.getOrientation();
	}

	/* **************************************************************************************** *
	 * ラベルの向きを設定
	 * @param orient "portrait" 縦向き, "landscape" 横向き 
	 * **************************************************************************************** */
	public void setOrientation(String orient) {
		// Simple labels use a separate document call to change orientation; every other label type
		// uses the general one.
		if (IDocument.LABELTYPE_SIMPLE.equals(mLabelType)) {
			mLbx.setOrientationForSimpleLabel(orient);
		} else {
			mLbx.setOrientation(orient);
		}
	}

	/* **************************************************************************************** *
	 * ラベルサイズの設定(mm)
	 * @param labelWidth ラベル幅 (mm)
	 * @param labelLength ラベル長さ (mm)
	 * **************************************************************************************** */
	public void setLabelSizeMM(float labelWidth,float labelLength) {
		// After the size changes, simple labels recompute the print rect while template labels
		// recompute their object rects.
		mLbx.setLabelSizeMM(labelWidth,labelLength);
		if (LABELTYPE_SIMPLE.equals(mLabelType)) {
			mLbx.updatePrintRect();		}
		else {
			mLbx.updateObjectRect();
		}
	}
	
	/* **************************************************************************************** *
	 * ラベルサイズの設定(inch)
	 * @param labelWidth ラベル幅 (inch)
	 * @param labelLength ラベル長さ (inch)
	 * **************************************************************************************** */
	public void setLabelSizeInch(float labelWidth,float labelLength) {
		// Takes the same branch on label type as setLabelSizeMM, with sizes given in inches.
		mLbx.setLabelSizeInch(labelWidth,labelLength);
		if (LABELTYPE_SIMPLE.equals(mLabelType)) {
			mLbx.updatePrintRect();
		}
		else {
			mLbx.updateObjectRect();
		}
	}
	
	/* **************************************************************************************** *
	 * プリンター名を返す
	 * @return プリンター名
	 * **************************************************************************************** */
	public String getPrinterModelName() {
		return mLbx.getPrinterModelName();
	}

	/* **************************************************************************************** *
	 * プリンターIDを返す
	 * @return プリンターID
	 * **************************************************************************************** */
	public String getPrinterID() {
		return mLbx.getPrinterID();
	}

	
	public void setPrinterModelName(String szPrinterName) {
		mLbx.setPrinterModelName(szPrinterName);		
	}
	/* **************************************************************************************** *
	 * ラベル名を返す
	 * @return ラベル名
	 * **************************************************************************************** */
	public String getLabelName() {
		return mLbx.getLabelName();		
	}
	
	/* **************************************************************************************** *
	 * ラベルIDを返す
	 * @return ラベルID
	 * **************************************************************************************** */
	public String getLabelID() {
		return mLbx.getLabelID();		
	}

	/* **************************************************************************************** *
	 * ラベル名を設定する
	 * @param モデル名
	 * @param ラベル名
	 * **************************************************************************************** */
	public void setLabelName(String szModelName, String szLabelName) {
		mLbx.setLabelName(szModelName, szLabelName);		
	}
	
	public String getTitleProp() {
		return mLbx.getTitleProp();		
	}


	public void fileClear() {
		mLbx.fileClear();
	}

	public void stretchPrintRectInLandscape() {
		mLbx.stretchPrintRectInLandscape();
	}
	
	public void stretchPrintRectInPortrait() {
		mLbx.stretchPrintRectInPortrait();
	}
	
	public CObject[] getLinkObjectList(String unlinkid) {
		return mLbx.getLinkObjectList(unlinkid);
	}
	
	public void setUserPattern(String szUserPattern) {
		mLbx.setUserPattern(szUserPattern);
	}
	
	public String getUserPattern() {
		return mLbx.getUserPattern();
	}

    public void updateLabel() {
        mLbx.updateLabel();
    }

    public String getLabelType() {
        return mLabelType;
    }

    public float getTextWidth(float intervalWidth) {
        // 制限範囲
        return getTextWidth(intervalWidth, mLbx);
    }

	/**
	 * Static counterpart of getObjectList for use from the static getTextWidth, working on
	 * whichever document it is given.
	 */
	private static IObject[] getObjectList(CPtDocument lbx) {
		ArrayList<IObject> listObject = new ArrayList<IObject>();
		for (CObject obj : lbx.getObjectList()) {
			IObject iObj = new IObject(obj);
			listObject.add(iObj);
		}
		IObject[] array = (IObject[]) listObject.toArray(new IObject[0]);
		return array;
	}

	private static boolean isPortrait(CPtDocument lbx) {
		return lbx.getOrientation().equals("portrait");
	}

    public static float getMaxLimitedWidth() {
        // 600mm を pt に換算した値
        float dLimPrintRect = 1700.7874f - 0.01f;
        return dLimPrintRect;
    }

    /**
     * Returns the length in pt still free along the label's long axis. It starts from the 600 mm
     * limit, subtracts the print-rect offset on both ends and any frame border, then subtracts the
     * sizes of the counted objects plus one intervalWidth each. Text objects are not counted,
     * because their length is what this value is meant to bound.
     */
    public static float getTextWidth(float intervalWidth,
                                     CPtDocument lbx) {
		IObject[] listObject = getObjectList(lbx);

        float dLimPrintRect = getMaxLimitedWidth();
        float remainLength = 0f;

        if (isPortrait(lbx)) {
            // In portrait the print rect's top offset is removed from both ends of the limit; in
            // landscape its left offset is removed.
            dLimPrintRect -= (lbx.getPrintRectPt().top * 2);
        } else {
            dLimPrintRect -= (lbx.getPrintRectPt().left * 2);
        }

        // フレーム補正
        for (IObject object : listObject) {
            // Each frame restarts the calculation from the full limit, so when there are several
            // frames only the last one in the list affects the result. Its border parts are
            // removed from both ends.
            if (object.getObjectType().equals(CObject.ObjectType.Frame)) {
                PointF frameParts = ((CFrame) object.getObject()).getFramePartsSizePt(getPrinterDpi());
                if (isPortrait(lbx)) {
                    // 上下
                    dLimPrintRect = getMaxLimitedWidth() - (lbx.getPrintRectPt().top * 2) - (frameParts.y * 2);
                } else {
                    // 左右
                    dLimPrintRect = getMaxLimitedWidth() - (lbx.getPrintRectPt().left * 2) - (frameParts.x * 2);
                }
            }
        }

        // オブジェクト個数とサイズを取得
        int objectNum = 0;
        for (IObject object : listObject) {
            objectNum++;

            // Frames and text are excluded from both the count and the summed length; every other
            // object adds its height in portrait or its width in landscape.
            if (object.getObjectType().equals(CObject.ObjectType.Frame)
                    || object.getObjectType().equals(CObject.ObjectType.Text)) {
                objectNum--;
            }
            else {
                if (isPortrait(lbx)) {
                    remainLength += object.getRectPt().height();
                } else {
                    remainLength += object.getRectPt().width();
                }
            }
        }

        // Example: a limit of 1700.78 with a 10 pt offset gives 1680.78; barcodes 100 and 50 pt
        // long with intervalWidth 5 leave 1680.78 − 150 − 10 = 1520.78. With no counted objects
        // the reduced limit is returned unchanged.
        if (objectNum != 0) {
            remainLength = dLimPrintRect - remainLength - (intervalWidth * objectNum);
        } else {
            remainLength = dLimPrintRect;
        }

        return remainLength;
    }

    public boolean isVerticalLayout() {
        return mLbx.isVerticalLayout();
    }

	public boolean isSpecialLabel() {
		return mLbx.isSpecialLabel();
	}

    public void setLabelColor(String labelColor) {
        mLbx.setLabelColor(labelColor);
    }

    public String getLabelColor() {
        return mLbx.getLabelColor();
    }

    public void setInkColor(String inkColor) {
        mLbx.setInkColor(inkColor);
    }

    public String getInkColor() {
        return mLbx.getInkColor();
    }

    public void updateImageBitmap() {
        mLbx.updateImageBitmap();
    }
}
