/*
 * Keeps device state (display metrics, print DPI, font path, folder path, asset manager, library
 * version) in static fields shared by every instance. It also converts between points (1/72 inch)
 * and pixels using the display DPI. Setters on any instance change the state for all.
 * setDisplayMetrics must run before any conversion or DPI call, because those read mDM directly.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CDeviceInfo {
	protected static final String VERSION_INFO = "BrotherLbxLibrary For Android Ver.1.0.1";
	/**
	 * Instance accessors over a static field: setting the font path through one object changes it
	 * for every object.
	 */
	public String getFontPath() {
		return mFontPath;
	}

	public void setFontPath(String mFontPath) {
		CDeviceInfo.mFontPath = mFontPath;
	}

	//**********************************************************
	//// デバイス情報
	//**********************************************************
	protected static String mFontPath = "";                         // フォントのフルーパス
	/**
	 * setDisplayDpi writes into this DisplayMetrics object itself, so whoever supplied it sees the
	 * changed xdpi and ydpi.
	 */
	protected static DisplayMetrics mDM;                            // ディスプレイメトリックス
	/**
	 * No setter in this class, so it stays at the Java default of 0 until something assigns it.
	 */
	protected static float mPrintDpi;                               // プリンタのDPI
	protected static String mFolderPath = "";                       // テンプレートラベルなどのフォルダ
	protected static AssetManager mAM;                              // アセットマネージャ
	protected static String mLibVersion = "";                       // ライブラリバージョン番号

	/**
	 * Returns a new PointF, so changing the result does not alter the stored metrics.
	 */
	public PointF getDisplayDpi() {
		PointF ret = new PointF(0, 0);

		//--- image resolution ---
		ret.x = CDeviceInfo.mDM.xdpi;
		ret.y = CDeviceInfo.mDM.ydpi;

		return ret;
	}

	/**
	 * Mutates the shared metrics in place, which changes every later toPix and toPt result.
	 */
	public void setDisplayDpi(PointF ifResolution) {
		CDeviceInfo.mDM.xdpi = ifResolution.x;
		CDeviceInfo.mDM.ydpi = ifResolution.y;
	}

	public float getPrintDpi() {
		return CDeviceInfo.mPrintDpi;
	}

	public void setFolderPath(String path) {
		CDeviceInfo.mFolderPath = path;
	}

	public DisplayMetrics getDisplayMetrics() {
		return CDeviceInfo.mDM;
	}

	public void setDisplayMetrics(DisplayMetrics dm) {
		CDeviceInfo.mDM = dm;
	}

	public AssetManager getAssetManager() {
		return CDeviceInfo.mAM;
	}

	public void setAssetManager(AssetManager value) {
		CDeviceInfo.mAM = value;
	}

	public void setLibraryVersion(String ver) {
		CDeviceInfo.mLibVersion = ver;
	}

	//**********************************************************
	//// 値取得関数
	//**********************************************************
	// 文字列の数値部分のみ取得
	// 例：100pt -> 100
	public float getValue(String strChar) {
		// 値を取得
		return Float.parseFloat(strChar.substring(0, strChar.indexOf("p")
				));
	}

	//**********************************************************
	//// 単位変換関数
	//**********************************************************
	/**
	 * [関数] ポイント(pt) を ピクセルに変換する
	 * [仕様]
	 *
	 * @param[in]	ptPoint				ポイント単位の座標
	 * @retval		PointF				ピクセル単位の座標
	 */
	public PointF toPix(PointF ptPoint) {
		PointF ptRet = new PointF(0, 0);

		ptRet.x = toPixX(ptPoint.x);
		ptRet.y = toPixY(ptPoint.y);
		return ptRet;
	}


	/**
	 * [関数] ポイント(pt) をピクセルに変換する
	 * [仕様]
	 *
	 * @param[in]	rfRect		ポイント単位の座標
	 * @retval		RectF				ピクセル単位の座標
	 */
	public RectF toPix(RectF rfRect) {
		// Each edge is converted as a coordinate, so right and bottom stay edges rather than
		// becoming width and height.
		RectF rfRet = new RectF();

		rfRet.left = toPixX(rfRect.left);
		rfRet.top = toPixY(rfRect.top);
		rfRet.right = toPixX(rfRect.right);
		rfRet.bottom = toPixY(rfRect.bottom);

		return rfRet;
	}

	/**
	 * [関数] ポイント(pt)をピクセルに変換する（Y軸）
	 * [仕様]
	 *
	 * @param[in]	fLength		ポイント単位の長さ
	 * @retval		float		ピクセル単位の長さ
	 */
	public Float toPixY(Float fLength) {
		// pixels = pt / 72 × ydpi; for example, 36pt at ydpi 320 gives 0.5 × 320 = 160 pixels. A
		// null argument fails on unboxing.
		Float fRet = 0.0f;

		//--- convert ---

		fRet = (fLength / 72.0f) * CDeviceInfo.mDM.ydpi;

		return fRet;
	}

	/**
	 * [関数] ポイント(pt)をピクセルに変換する（X軸）
	 * [仕様]
	 *
	 * @param[in]	fLength		ポイント単位の長さ
	 * @retval		float		ピクセル単位の長さ
	 */
	public Float toPixX(Float fLength) {
		// Same formula on the x axis with xdpi, so non-square displays give different results for
		// equal lengths.
		Float fRet = 0.0f;

		//--- convert ---

		fRet = (fLength / 72.0f) * CDeviceInfo.mDM.xdpi;

		return fRet;
	}

	public String toPtX(Float fLength) {
		// Inverse of toPixX: pt = px × 72 / xdpi, formatted by plusPtUnit. For example, 160 pixels
		// at xdpi 320 gives 11520 / 320 = 36, returned as "36.0pt".
		String fRet = "";

		//--- convert ---

		// 将float类型转化为String类型
		fRet = plusPtUnit((fLength * 72.0f) / CDeviceInfo.mDM.xdpi);

		return fRet;
	}

	//**********************************************************
	//// 単位変換関数
	//**********************************************************
	public String toPtY(Float fLength) {
		// Same as toPtX but divides by ydpi.
		String fRet = "";

		//--- convert ---

		// 将float类型转化为String类型
		fRet = plusPtUnit((fLength * 72.0f) / CDeviceInfo.mDM.ydpi);

		return fRet;
	}

	/**
	 * [関数] ピクセルをポイント(pt)に変換する（XY軸）
	 * [仕様]
	 *
	 * @param[in]	rfRect		ピクセル単位の座標
	 * @retval		String[]	ポイント単位の座標
	 */
	public String[] toPT(RectF rfRect) {
		// Unlike toPix(RectF), the output is left, top, width and height. A rect 0,0,320,160 at
		// 320 dpi on both axes gives "0.0pt", "0.0pt", "72.0pt", "36.0pt".
		String[] strRet = new String[4];

		//--- convert ---
		strRet[0] = toPtX(rfRect.left);
		strRet[1] = toPtY(rfRect.top);
		strRet[2] = toPtX(rfRect.width());
		strRet[3] = toPtY(rfRect.height());

		return strRet;
	}

	// 文字列にptを付け加える
	// 例：100     -> 100pt
	public String plusPtUnit(Float fValue) {
		// The float is widened to double, then rounded half-up to two decimals. new BigDecimal
		// throws NumberFormatException for NaN or infinity, for example after a zero DPI.
		BigDecimal value = new BigDecimal(fValue).setScale(2, RoundingMode.HALF_UP);
		// Going through floatValue drops trailing zeros, so 12.5 becomes "12.5pt", not "12.50pt".
		String str = String.valueOf(value.floatValue()) + "pt";
		return str;
	}
}
