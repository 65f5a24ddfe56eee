/*
 * Renders a label barcode object. Settings such as protocol, data, bar width, QR model, ECC level
 * and cell size are read from and written to attributes of the inherited tag list, while a
 * CBarcodeParam holds the values used to build that tag list for a new object. Drawing first
 * validates the data with checkText. It then switches the display resolution to the print
 * resolution, builds a bitmap with one pixel per module through JAN13, JAN8, Dsrobcm or QRcode,
 * scales it by the bar width or cell size, and restores the resolution. The bitmap is drawn into
 * the object rectangle converted back to display pixels, with an optional lower text strip for 1D
 * codes, and the rectangle is widened by side margins or a two-cell quiet zone and stored with
 * setRect. The size queries build the same bitmap without drawing, to report bounds at a given
 * print resolution.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamBarcode.CBarcodeParam;
import com.obvovan.ptouch.barcode.Dsrobcm;
import com.obvovan.ptouch.barcode.JAN13;
import com.obvovan.ptouch.barcode.JAN8;
import com.obvovan.ptouch.barcode.QRcode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Barcode settings live in two tags of the inherited tag list, "barcode:barcodeStyle" and
 * "barcode:qrcodeStyle"; the getters that read them dereference the looked-up tag directly, so
 * those tags must exist before any getter or draw call, whereas the setters skip silently when the
 * tag is missing.
 */
public class CBarcode extends CObject{

	/**
	 * バーコードの解像度
	 */
	static int mBarDpi = 300;

	// バー幅の区分
	final int BAW_S = 0;
	final int BAW_M = 1;
	final int BAW_L = 2;

	/**
	 * 最大のＱＲコードのセルサイズ
	 */
	private final float mQRcodeMaxCellSizePt = 2;
	/**
	 * 最小のＱＲコードのセルサイズ
	 */
	private final float mQRcodeMinCellSizePt = (float) 0.8;
	/**
	 * ＱＲコードのセルサイズの間隔
	 */
	private final float mQRcodeIntervalCellSizePt = (float) 0.4;

	/**
	 * 最大の１次元バーバーコードのバーサイズの幅
	 */
	private final float mMaxBarWidthPt = (float) 1.6;
	/**
	 * 最小の１次元バーバーコードのバーサイズの幅
	 */
	private final float mMinBarWidthPt = (float) 0.8;
	/**
	 * １次元バーバーコードのバーサイズの幅の間隔
	 */
	private final float mIntervalBarWidthPt = (float) 0.4;

	/**
	 * バーコードの属性
	 */
	private CBarcodeParam mBarcodeParam = new CBarcodeParam();


	/**
	 * バーコード プロトコル一覧
	 */
	public enum BarcodeProtocol{
	  /**
	   * Only CODE39, CODE128, EAN8, EAN13, EAN128 and QRCODE pass checkText and get a bitmap in
	   * getBarcodeBitmap; every other protocol makes drawing return false. Matching compares
	   * name() against the stored protocol string, so the constant's spelling must equal the
	   * attribute text exactly.
	   */
	  CODE39,
	  CODE128,
	  EAN8,
	  EAN13,
	  EAN128,
	  ITF25,
	  CODABAR,
	  UPCA,
	  UPCE,
	  ISBN2,
	  ISBN5,
	  POSTNET,
	  LASERBARCODE,
	  RSS,
	  PDF417,
	  QRCODE,
          MICROQRCODE,
	  DATAMATRIX,
	  MAXICODE,
          NEWPOST,
          AZTECCODE
	}

	/**
	 * デフォルトコンストラクタ
	 */
	public CBarcode(){
	  // Marks the object kind for the shared object code; the tag-backed settings are not present
	  // yet and arrive through the tag list.
	  mObjectType = ObjectType.Barcode;
	}

	/**
	 * ＱＲコードの最大セルサイズ[pt]を返す。<BR>
	 */
	public float getQRcodeMaxCellSizePt(){
	  // The QR cell size steps from 0.8 through 1.2 and 1.6 to 2.0 pt in 0.4 pt intervals, giving
	  // four choices.
	  return mQRcodeMaxCellSizePt;
	}

	/**
	 * ＱＲコードの最小セルサイズ[pt]を返す。<BR>
	 */
	public float getQRcodeMinCellSizePt(){
	  return mQRcodeMinCellSizePt;
	}

	/**
	 * ＱＲコードのセルサイズの間隔[pt]を返す。<BR>
	 */
	public float getQRcodeIntervalCellSizePt(){
	  return mQRcodeIntervalCellSizePt;
	}

	/**
	 * １次元バーバーコード 最大の幅[pt]を返す。<BR>
	 */
	public float getMaxBarWidthPt(){
	  // The 1D bar width steps 0.8, 1.2, 1.6 pt; adjustBarWidth recognises exactly these three
	  // strings with a "pt" suffix.
	  return mMaxBarWidthPt;
	}

	/**
	 * １次元バーバーコード 最小の幅[pt]を返す。<BR>
	 */
	public float getMinBarWidthPt(){
	  return mMinBarWidthPt;
	}

	/**
	 * １次元バーバーコード 幅の間隔[pt]を返す。<BR>
	 */
	public float getIntervalBarWidthPt(){
	  return mIntervalBarWidthPt;
	}


	/**
	 * 新規追加の時の仮値を設定
	 * @param nRect          バーコードが配置される位置
	 * @param stProtocol     プロトコルを示す文字列
	 * @param stData  バーコードに用いる文字列
	 * @param isSame         同じサイズにするかどうか
	 * @param nObjectNum     オブジェクト番号
	 */
	public void setAddObjectParam(RectF nRect, String stProtocol, String stData, boolean isSame, int nObjectNum){
	  // Rect, protocol, data and the same-width flag are stored before setArray, the same order
	  // setBarcodeParamArray uses (protocol first, then setArray).
	  mBarcodeParam.setRect(nRect);
	  mBarcodeParam.setProtocol(stProtocol);
	  mBarcodeParam.setData(stData);
	  mBarcodeParam.setSameBarWidth(isSame);
	  mBarcodeParam.setArray();
	  // The object name is "Barcode" plus the number, e.g. 3 gives "Barcode3".
	  mBarcodeParam.setObjectName("Barcode" + String.valueOf(nObjectNum));
	}

	/**
	 * プロトコルから各変数の初期値を設定。<BR>
	 * @param stProtocol	プロトコルを示す文字列
	 */
	public void setBarcodeParamArray(String stProtocol){
		mBarcodeParam.setProtocol(stProtocol);
		mBarcodeParam.setArray();
	}

	/**
	 * バーバーコード解像度を設定する。<BR>
	 * @param nDpi
	 */
	public static void setBarDpi(int nDpi){
	  // Static, so the value is shared by every barcode instance; it selects the table row in
	  // adjustBarWidth and scales 1D bitmaps in getEAN128Bitmap.
	  mBarDpi = nDpi;
	}

	/**
	 * バーコード解像度を取得する。<BR>
	 * @return　バーコード解像度
	 */
	public static int getBarDpi(){
	  return mBarDpi;
	}

	/**
	 * バーコードのデータ部分を返す。<BR>
	 * @return	バーコードデータ
	 */
        public String getText(){
	  String text = "";
	  // The data text is held in the list entry right after the "pt:data" tag, so the loop reads
	  // index i+1; this requires that tag to be followed by its text entry. Without a "pt:data"
	  // tag the result is the empty string.
	  for(int i=0; i<mTagList.size(); i++){
	    if(mTagList.get(i).mTagName.equals("pt:data")){

	      text = mTagList.get(i+1).mText;
		  break;
	    }
	  }
	  return text;
	}

	/**
	 * バーコードのデータ部分を設定する。<BR>
	 * @param stData	バーコードデータ
	 */
        public void setText(String stData){

		// Writes into the entry after "pt:data", mirroring getText; when no such tag exists
		// nothing changes and no error is raised.
		for(int i=0; i<mTagList.size(); i++){
			if(mTagList.get(i).mTagName.equals("pt:data")){
				mTagList.get(i+1).mText = stData;
				break;
			}
		}
	}

	/**
	 * バーコードのプロトコルを返す。<BR>
	 * @return バーコードのプロトコル
	 */
	public String getProtocol(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  // Returns the raw attribute string, which the rest of the class compares against
	  // BarcodeProtocol names.
	  return barcodeStyleTag.getAttributeValue("protocol");
	}

	/**
	 * バーコードのプロトコルを設定する。<BR>
	 * @param barprotocol バーコードのプロトコル
	 */
	public void setProtocol(String barprotocol){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
		if(barcodeStyleTag != null){
			barcodeStyleTag.setAttributeValue("protocol",String.valueOf(barprotocol));
	  	}
	}

	/**
	 * バーコードデータ部分の文字の許容範囲を返す。<BR>
	 * @return	文字の許容範囲
	 */
	public int getTextLengthLimit(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  // Integer.parseInt throws NumberFormatException if the "lengths" attribute is missing or not
	  // a plain integer.
	  return Integer.parseInt(barcodeStyleTag.getAttributeValue("lengths"));
	}

	/**
	 * QRcodeのモデルを返す。<BR>
	 * @return QRcodeのモデル
	 */
	public String getQRcodeModel(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:qrcodeStyle");
	  String model = barcodeStyleTag.getAttributeValue("model");
	  return model;
	}

	/**
	 * QRcodeのＥＣＣレベルを返す。<BR>
	 * @return QRcodeのＥＣＣレベル
	 */
	public String getQRcodeEccLevel(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:qrcodeStyle");
	  String eccLevel = barcodeStyleTag.getAttributeValue("eccLevel");
	  return eccLevel;
	}

	/**
	 * バーコードのpixelサイズを返す。<BR>
	 * @return　バーコードのpixelサイズ
	 */
	public int getBarWidth(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  // The stored width is a unit string such as "1.2pt"; mDi converts it to a value and then to
	  // X-axis pixels at the current display dpi, and the cast truncates it. JAN bitmaps use the
	  // result as pixels per module, so it depends on which dpi is active when called.
	  float barWidth = mDi.toPixX(mDi.getValue(barcodeStyleTag.getAttributeValue("barWidth")));
	  return (int) barWidth;
	}

	/**
	 * バーの比率を返す。<BR>
	 * @return　バーの比率の文字列
	 */
	public String getBarRatio(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  String barRatio = barcodeStyleTag.getAttributeValue("barRatio");
	  return barRatio;
	}

	/**
	 * バーコードデータ部分の文字の表示の有無を返す。<BR>
	 * @return　true:文字表示有り
	 * 			false:文字表示無し
	 */
	public boolean getShowText(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  // Boolean.parseBoolean yields true only for "true" in any case; any other text or a missing
	  // attribute gives false.
	  boolean showText = Boolean.parseBoolean(barcodeStyleTag.getAttributeValue("humanReadable"));
	  return showText;
	}

	/**
	 * 文字を表示するかどうかの設定をする。<BR>
	 * @param showText true:文字を表示する
	 * 				   false：文字を表示しない
	 */
	public void setShowText(boolean showText){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  if(barcodeStyleTag != null){
	  	barcodeStyleTag.setAttributeValue("humanReadable",String.valueOf(showText));
	  }
	}

	/**　バーの幅（ポイント指定）を返す。<BR>
	 * @return     バーの幅
	 */
	private String getBarWidthPt(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
		return barcodeStyleTag.getAttributeValue("barWidth");
	}

	/**　バーの幅（ポイント指定）を設定する。<BR>
	 * @param barWidth   バーの幅
	 */
	public void setBarWidthPt(float barWidth){
  	  CTag barGStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
  	  if(barGStyleTag != null){
  	      // String.valueOf(1.2f) + "pt" gives "1.2pt", the exact form adjustBarWidth compares
  	      // against; other widths fall to that method's default column.
  	      barGStyleTag.setAttributeValue("barWidth",String.valueOf(barWidth)+"pt");
  	  }
	}

	/**
	 * QR コードのセルサイズ（ピクセル）を返す。<BR>
	 * @return セルサイズ（ピクセル）の1セルの幅
	 */
	public float getQRcodeCellSize(){
	  CTag qrcodeStyleTag = CTag.getTagByName(mTagList, "barcode:qrcodeStyle");
	  // Same conversion as getBarWidth but kept as a float; getQRcodeBitmap truncates it to whole
	  // pixels per cell, while the quiet-zone arithmetic in the draw and size methods uses the
	  // fractional value.
	  float cellSize = mDi.toPixX(mDi.getValue(qrcodeStyleTag.getAttributeValue("cellSize")));
	  return cellSize;
	}

	/**
	 * QR コードのセルサイズ（ポイント指定）を返す。<BR>
	 * @return セルサイズ（ポイント指定）の1セルの幅
	 */
	public float getQRcodeCellSizePt(){
	  CTag qrcodeStyleTag = CTag.getTagByName(mTagList, "barcode:qrcodeStyle");
	  // Unlike getQRcodeCellSize, this returns the value in points without pixel conversion, so it
	  // does not depend on the current dpi.
	  float cellSize = mDi.getValue(qrcodeStyleTag.getAttributeValue("cellSize"));
	  return cellSize;
	}

	/**
	 * QR コードのセルサイズ（ポイント指定）を設定する。<BR>
	 * @param cellSize セルサイズ（ポイント指定）の1セルの幅
	 */
	public void setQRcodeCellSizePt(float cellSize){
		CTag qrcodeStyleTag = CTag.getTagByName(mTagList, "barcode:qrcodeStyle");
		if(qrcodeStyleTag != null){
		  	qrcodeStyleTag.setAttributeValue("cellSize",String.valueOf(cellSize)+"pt");
		}
	}

	/**
	 * バーコードとQRコードの幅の制度設定をするフラグを返す<BR>
	 * @return true:同じにする
	 *   	   false:異なっていい
	 */
	public boolean getSameLengthBar(){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  // Parsed with Boolean.parseBoolean, so an absent attribute reads as false.
	  boolean sameLengthBar = Boolean.parseBoolean(barcodeStyleTag.getAttributeValue("sameLengthBar"));
	  return sameLengthBar;
	}

	/**
	 * バーコードとQRコードの幅の制度設定をするフラグを設定する<BR>
	 * @param issame 　true:同じにする
	 * 				　false:異なっていい
	 */
	public void setSameLengthBar(boolean issame){
	  CTag barcodeStyleTag = CTag.getTagByName(mTagList, "barcode:barcodeStyle");
	  if(barcodeStyleTag != null){
	  	barcodeStyleTag.setAttributeValue("sameLengthBar",String.valueOf(issame));
	  }

	}

	/**
	 * ＱＲコードのBitmap画像を取得する<BR>
	 * @param	objColor　オブジェクトカラー
	 * @param	labelColor　ラベルカラー
	 */
	private Bitmap getQRcodeBitmap(int objColor,int labelColor){

		//QR コードの読み込み
		QRcode qrcode = new QRcode();
		//モデルナンバーの設定
		String model = getQRcodeModel();
		// Model "1" maps to 0, "2" to 1, and any other value, including "MICRO" as checkText
		// treats it, maps to 2.
		if(model.equals("1")){
		  qrcode.setModelNumber(0);
		}
		else if (model.equals("2")){
		  qrcode.setModelNumber(1);
		}
		else
		{
			qrcode.setModelNumber(2);
		}
		//ＥＣＣレベルの設定
		String eccLevel = getQRcodeEccLevel();
		// "7%", "15%" and "25%" map to 0, 1 and 2; any other string, including an unexpected one,
		// selects level 3.
		if(eccLevel.equals("7%")){
		  qrcode.setCorrectionLevel(0);//エラーコレクションレベル
		}
		else if(eccLevel.equals("15%")){
		  qrcode.setCorrectionLevel(1);
		}
		else if(eccLevel.equals("25%")){
		  qrcode.setCorrectionLevel(2);
		}
		else{
		  qrcode.setCorrectionLevel(3);
		}

		//モード設定
		qrcode.setJointMode(0);//構造的連接モード
		// Builds a single standalone symbol: code number 0 and joint number 1 with empty parity
		// data; the mask value of -1 is handed to QRcode unchanged.
		qrcode.setCodeNumber(0);//グループ内のコードナンバー、最初のコードナンバーは０
		qrcode.setJointNumber(1);//連結されたQRコードの連番、最初の連番は１
		qrcode.setParityData("");//構造的に連接されたQRコードのパリティーデータ
		qrcode.setMaskNumber(-1);//マスクパターン
		qrcode.setInputMode("A");//入力モード

		//入力データのbyte取得
		byte[] input;
		//日本語環境の場合はShift_JISでエンコード
		String encodeString;
		try {
			// Only a default locale exactly equal to Locale.JAPAN (ja_JP) selects Shift_JIS; every
			// other locale encodes as UTF-8, so the same text can produce a different byte count
			// and symbol size depending on the device locale.
			if(Locale.getDefault().equals(Locale.JAPAN)){
				encodeString = "Shift_JIS";
			}
			else {
				encodeString = "utf-8";
			}
			input = getText().getBytes(encodeString);
		} catch (UnsupportedEncodingException e) {

			// A missing charset makes the whole QR bitmap null, which the draw path reports as a
			// failed draw.
			return null;
		}

		qrcode.setBinary(input);
		//ＱＲコードの行と列が入っている配列を取得
		short[] data = qrcode.createAllBarcode();

		// getCsize gives the modules per side; data is read row-major, one short per module, with
		// qr_cnt advancing across rows.
		int qr_size = qrcode.getCsize();
		Bitmap qr_bmp;
		int qr_cnt = 0;
		try {
			//１セル１ピクセルのＱＲコードのＢｉｔｍａｐを作成する
			qr_bmp = Bitmap.createBitmap(qr_size, qr_size,Bitmap.Config.RGB_565);
			for(int i=0;i<qr_size;i++){
				for(int j=0;j<qr_size;j++){
					// A 0 module takes the label colour and a 1 the object colour; any other value
					// leaves that pixel as created.
					if(data[qr_cnt] == 0){
					  qr_bmp.setPixel(j, i,labelColor);
					}
					else if(data[qr_cnt]==1){
					  qr_bmp.setPixel(j, i,objColor);
					}
					qr_cnt++;
				}
			}
		} catch (OutOfMemoryError e) {
			return null;
		}

		//セルサイズの一般化

		int scallParm = (int) getQRcodeCellSize();
		Bitmap bitmap = null;
		try {
			// Scaling by whole pixels per cell with filtering off keeps module edges sharp. For
			// example, 21 modules at a 4-pixel cell give an 84 by 84 bitmap. If this allocation
			// runs out of memory, bitmap stays null and null is returned after the 1-pixel source
			// is released.
			bitmap = Bitmap.createScaledBitmap(qr_bmp, scallParm * qr_size, scallParm * qr_size,false);
		} catch (OutOfMemoryError e) {
		}

		//作成されたバーコード用のＢｉｔｍａｐを解放する
		releaseBmp(qr_bmp);

		return bitmap;
	}


	/**
	 * JAN13のバーコードのBitmapを取得する
	 * @param objColor　オブジェクトカラー
	 * @param labelColor　ラベルカラー
	 * @return バーコードビットマップ
	 */
	private Bitmap getJAN13Bitmap(int objColor,int labelColor){

		//JAN13の読み込み
		JAN13 jan13 = new JAN13();
		//JAN13のエンコードをセット
		jan13.setEncodeData(getText());
		short[] data = jan13.createAllBarcode();

		// EAN-13 symbols are 95 modules wide, so data is read as one row of 95 values and copied
		// to every pixel row.
		int width = 95;
		// The bitmap height is the object rectangle height truncated to an int, evaluated while
		// the caller has the print dpi set.
		int height = (int)getRect().height();

		Bitmap temp_bmp;
		try {
			temp_bmp = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
			for(int i=0;i<height;i++){
				for(int j=0;j<width;j++){
					if(data[j] == 0){
						temp_bmp.setPixel(j, i,labelColor);
					}
					else if(data[j]==1){
						temp_bmp.setPixel(j, i,objColor);
					}
				}
			}
		} catch (OutOfMemoryError e) {
		  return null;
		}

		//セルサイズの一般化
		int scallParm = getBarWidth();
		Bitmap bitmap = null;
		try {
			// Only the width is scaled: with 3 pixels per module the 95-module row becomes 285
			// pixels, while the height stays at the rectangle height.
			bitmap = Bitmap.createScaledBitmap(temp_bmp, scallParm * width, height, false);
		} catch (OutOfMemoryError e) {
		}

		//作成されたバーコード用のＢｉｔｍａｐを解放する
		releaseBmp(temp_bmp);

		return bitmap;
	}

	/**
	 * ＪＡＮ８のバーコードのBitmapを取得する
	 * @param objColor　オブジェクトカラー
	 * @param labelColor　ラベルカラー
	 * @return バーコードビットマップ
	 */
	private Bitmap getJAN8Bitmap(int objColor,int labelColor){

		//JAN8の読み込み
		JAN8 jan8 = new JAN8();
		//JAN8のエンコードをセット
		jan8.setEncodeData(getText());
		short[] data = jan8.createAllBarcode();

		// EAN-8 symbols are 67 modules wide; otherwise the build is the same as getJAN13Bitmap.
		int width = 67;
		int height = (int)getRect().height();

		Bitmap temp_bmp;
		try {
			temp_bmp = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
			for(int i=0;i<height;i++){
				for(int j=0;j<width;j++){
					if(data[j] == 0){
						temp_bmp.setPixel(j, i,labelColor);
					}else if(data[j]==1){
						temp_bmp.setPixel(j, i,objColor);
					}
				}
			}
		} catch (OutOfMemoryError e) {
		  return null;
		}

		//セルサイズの一般化
		int scallParm = getBarWidth();
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createScaledBitmap(temp_bmp, scallParm * width, height, false);
		} catch (OutOfMemoryError e) {
		}

		//作成されたバーコード用のＢｉｔｍａｐを解放する
		releaseBmp(temp_bmp);

		return bitmap;
	}

	/**
	 * バーコードのBitmapを返す
	 * @param protocol プロトコル
	 * @param objColor　オブジェクトカラー
	 * @param labelColor　ラベルカラー
	 * @return バーコードビットマップ
	 */
	private Bitmap getEAN128Bitmap(String protocol,int objColor,int labelColor){

		//Ｄｓｒｏｂｃｍの読み込み
		Dsrobcm dsrobcm = new Dsrobcm();
		//プロトコルをセット
		if(protocol.equals(BarcodeProtocol.EAN128.name())){
			dsrobcm.setProtocol(8);
		}
		else if(protocol.equals(BarcodeProtocol.CODE39.name())){
			dsrobcm.setProtocol(0);
		}
		else if(protocol.equals(BarcodeProtocol.CODE128.name())){
			dsrobcm.setProtocol(7);
		}
		else{
			return null;
		}
		//バーコードのエンコードデータのセット
		dsrobcm.setEncodeData(getText());
		// The device-width table row is chosen from mBarDpi, then the column from the bar-width
		// string. For example, at 300 dpi with "1.2pt", row 2 of g_BcdSize is used and column 2
		// gives 0.
		dsrobcm.setSize(adjustBarWidth(mBarDpi, g_BcdSize));
		dsrobcm.setRatio(getBarRatio());


		short[] data = dsrobcm.createAllBarcode();

		//先頭要素は最後の16ビットブロックの有効ビット数
		int qr_size;
		// data[0] is the count of valid bits in the last 16-bit block and data[1] onward are the
		// blocks. For example, length 5 holds four blocks: three full ones (48 bits) plus data[0]
		// = 10 gives 58 pixels.
		if(data.length > 1){
			qr_size = data[0] + (data.length-2) * 16;
		}
		else{
			qr_size = data[0];
		}


		int height =(int) getRect().height();
		int width = qr_size;

		Bitmap temp_bmp;
		try {
			// Built one pixel high and stretched to the rectangle height when scaling.
			temp_bmp = Bitmap.createBitmap(width, 1,Bitmap.Config.RGB_565);
			int loop_count = 0;
			short data_buff = 0;
			boolean tempbit = false;
			for(int i=0;i<width;i++){

				// Every 16 columns the next block is loaded; bits are taken least significant
				// first, and the right shift after each column exposes the next bit, so column i
				// shows bit i % 16 of its block.
				if(i % 16 == 0){
					loop_count++;
					data_buff = data[loop_count];

				}

				if((data_buff & 1) != 0){
					tempbit = true;
				}
				else{
					tempbit = false;
				}

				if(tempbit){
					temp_bmp.setPixel(i, 0, objColor);
				}
				else{
					temp_bmp.setPixel(i, 0,labelColor);
				}
				data_buff >>= 1;

			}
		} catch (OutOfMemoryError e) {
		  return null;
		}

		//セルサイズの一般化

		float scallParm = (float) adjustBarWidth(mBarDpi, g_BcdSizeBai) * (mDi.getDisplayMetrics().xdpi / mBarDpi);
		int con_width = (int) (width * scallParm);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createScaledBitmap(temp_bmp, con_width, height, false);
		} catch (OutOfMemoryError e) {

		}
		//作成されたバーコード用のＢｉｔｍａｐを解放する
		releaseBmp(temp_bmp);

		return bitmap;

	}


	// バーコード標準デバイス幅
	int[][] g_BcdSize = {
		{0,0,0,0},
		{0,0,1,2},
		{0,1,0,0},
		{1,0,1,2},
		{0,1,0,0},
		{0,0,1,2},
		{0,1,0,0},
		{1,0,1,2},
		{0,1,0,0},
		{0,0,1,2},
		{0,0,0,0},
		{1,0,1,2},
		{1,0,0,0},
		{0,0,1,2},
		{0,1,0,0},
		{0,0,1,2},
	};

	//倍率変更時に表示しにくくなる問題に対応テーブル
	int[][] g_BcdSizeBai = {
		{1,1,1,1},
		{1,1,1,1},
		{1,1,2,3},
		{1,2,2,2},
		{2,2,4,5},
		{2,3,3,3},
		{2,2,4,6},
		{2,4,4,4},
		{3,3,7,9},
		{4,5,5,5},
		{4,6,8,11},
		{3,6,6,6},
		{3,7,9,13},
		{5,7,7,7},
		{5,5,11,15},
		{6,8,8,8},
	};

	/**
	  * 解像度に対応するテーブルの行を取得<BR>
	  *
	  * @param dpi プリンタ解像度
	  * @param array テーブル
	  * @return テーブルの行
	  */
	private int[] scaleTabelByDpi(float dpi,int[][] array){
		// Rows cover 90-dpi bands and round at the band midpoint, so the row is dpi/90 rounded,
		// with .5 rounding down, minus one. For example, 300 dpi gives 3.33, rounds to 3 and
		// selects row 2; 140 dpi selects row 1. Values from 1350 upward reach the final branch: up
		// to 1395 gives row 14 and beyond that row 15.
		if(90.0f <= dpi && dpi < 180.0f){
		  if(dpi <= 135.0f) return array[0];
		  else return array[1];
		}
		else if(180.0f <= dpi && dpi < 270.0f){
		  if(dpi <= 225.0f) return array[1];
		  else return array[2];
		}
		else if(270.0f <= dpi && dpi < 360.0f){
		  if(dpi <= 315.0f) return array[2];
		  else return array[3];
		}
		else if(360.0f <= dpi && dpi < 450.0f){
		  if(dpi <= 405.0f) return array[3];
		  else return array[4];
		}
		else if(450.0f <= dpi && dpi < 540.0f){
		  if(dpi <= 495.0f) return array[4];
		  else return array[5];
		}
		else if(540.0f <= dpi && dpi < 630.0f){
		  if(dpi <= 585.0f) return array[5];
		  else return array[6];
		}
		else if(630.0f <= dpi && dpi < 720.0f){
		  if(dpi <= 675.0f) return array[6];
		  else return array[7];
		}
		else if(720.0f <= dpi && dpi < 810.0f){
		  if(dpi <= 765.0f) return array[7];
		  else return array[8];
		}
		else if(810.0f <= dpi && dpi < 900.0f){
		  if(dpi <= 855.0f) return array[8];
		  else return array[9];
		}
		else if(900.0f <= dpi && dpi < 990.0f){
		  if(dpi <= 945.0f) return array[9];
		  else return array[10];
		}
		else if(990.0f <= dpi && dpi < 1080.0f){
		  if(dpi <= 1035.0f) return array[10];
		  else return array[11];
		}
		else if(1080.0f <= dpi && dpi < 1170.0f){
		  if(dpi <= 1125.0f) return array[11];
		  else return array[12];
		}
		else if(1170.0f <= dpi && dpi < 1260.0f){
		  if(dpi <= 1215.0f) return array[12];
		  else return array[13];
		}
		else if(1260.0f <= dpi && dpi < 1350.0f){
		  if(dpi <= 1305.0f) return array[13];
		  else return array[14];
		}
		else{
			if(dpi <= 1395.0f) return array[14];
			else return array[15];
		}
	}

	/**
	　* バーコードのバーの幅を調整する<BR>
　		*
　		* @param dpi プリンタ解像度
　		* @param array 調整値のテーブル
　		* @return 調整値
	　*/
	private int adjustBarWidth(float dpi,int[][] array){

		// Both tables have 16 rows of 4 columns; the column is chosen from the bar-width string
		// below.
		int[] BcdSize = scaleTabelByDpi(dpi,array);


		String barWidth = getBarWidthPt();
		// Exact string match: "1.6pt" selects column 3, "1.2pt" column 2, "0.8pt" column 1, and
		// any other width string selects column 0.
		if (barWidth.equals("1.6pt")){
		  return BcdSize[3];
		}
		else if (barWidth.equals("1.2pt")){
		  return BcdSize[2];
		}
		else if (barWidth.equals("0.8pt")){
		  return BcdSize[1];
		}
		else{
			return BcdSize[0];
		}
	}

	/**
	 * ローワーテキストを書き込む位置調整値を取得
	 * @return ローワーテキストマージン
	 */
	private int getMarginOf1DimBar(){
	  // 46 pixels at 180 dpi, scaled linearly, e.g. 92 at 360 dpi; the margin is left on each side
	  // of a 1D barcode.
	  return (int)((46.0f * mDi.getDisplayMetrics().xdpi)/180.0f);
	}

	/**
	 * ローワーテキストのフォントサイズを取得
	 * @return　フォントサイズ
	 */
	private int getFontSizeOfLowerWord(){
	  // 22 pixels at 180 dpi, scaled linearly, e.g. 44 at 360 dpi; this is the height of the lower
	  // text strip.
	  return (int)((22.0f * mDi.getDisplayMetrics().xdpi)/180.0f);
	}

	/**
	 * ＪＡＮ１３のチェックコードを計算
	 * @return チェックコード付きの文字列
	 */
	private String getJAN13Text(){
		// Requires at least 12 characters: more than 13 overflows the 13-slot array, while fewer
		// leave empty slots. checkText enforces exactly 12 digits before any draw, so the text
		// reaching here is 12 digits.
		String sNum12 = getText();

		char[] cNum12 = sNum12.toCharArray();
		char[] cNum13 = new char[13];

		//国番号、企業コード、商品コードを示す最初の１２桁を配列に格納
		for(int n=0;n<cNum12.length;n++){
			cNum13[n] = cNum12[n];
		}
		//2・4・6・8・10・12桁目の数値を合計し3倍する
		//1・3・5・7・9・11桁目の数値を合計する
		//上記合計値を加えて合計値を出す
		int esum = 0;
		int osum = 0;
		for(int n=0;n<cNum12.length;n++){
			// 偶数
			if(n % 2 == 0){
				// Index n counts from 0, so even n holds the 1st, 3rd and later digits (weight 1)
				// and odd n holds the 2nd, 4th and later (weight 3). For example, "400638133393"
				// gives esum 20 and osum 23, so 69 + 20 = 89; the remainder 9 gives check digit 1
				// and the result "4006381333931".
				esum = esum + (cNum12[n] - 48);
			}
			// 奇数
			else{
				osum = osum + (cNum12[n] - 48);
			}
		}

		//上記合計値を１０で除算する
		int modulus10 = (osum * 3 + esum) % 10;
		//0より１０の余りが大きい場合
		if(modulus10 != 0){
		  //10−modulus10の数値を文字コードに変換して取得
		  cNum13[cNum13.length - 1] = (char)((10 - modulus10) + 48);
		}
		//modulus10が０の場合
		else{
		  //チェックコードは０にする（文字コードの０取得）
			cNum13[cNum13.length - 1] = (char)(48);
		}

		return String.valueOf(cNum13);
	}

	/**
	 * ＪＡＮ８のチェックコードを計算
	 * @return チェックコード付きの文字列
	 */
	private String getJAN8Text(){
		// Reads exactly the first seven characters, so shorter text throws; checkText requires
		// exactly 7 digits for EAN8.
		String sNum7 = getText();

		char[] cNum7 = sNum7.toCharArray();
		char[] cNum8 = new char[8];

		int sum_i = 0;
		int sum_k = 0;

		//商品コードを示す最初の７桁を配列にセット
		for(int i=0;i<7;i++){
		  //７桁文の配列要素を取得
		  cNum8[i] = cNum7[i];
			// Digits 1, 3, 5 and 7 are weighted 3 and 2, 4 and 6 are weighted 1. For example,
			// "9638507" gives 24 × 3 + 14 = 86; the remainder 6 gives check digit 4 and the result
			// "96385074".
			if(i % 2 == 0){
				//1・3・5・7桁目の数値を合計し３倍
				sum_i = sum_i + (cNum8[i] - 48);
			}
			else if(i % 2 == 1){
				//2・4・6桁目の数値を合計
				sum_k = sum_k + (cNum8[i] - 48);
			}
		}

		//上記合計値を１０で除算
		int modulus10 = (sum_i * 3 + sum_k) % 10;

		//0より１０の余りが大きい場合
		if(modulus10 != 0){
		  //10−modulus10の数値を文字コードに変換して取得
		  cNum8[cNum8.length - 1] = (char)((10 - modulus10) + 48);
		}
		else if(modulus10 == 0){
		  //チェックコードは０にする（文字コードの０取得）
		  cNum8[cNum8.length - 1] = (char)(48);
		}

		return String.valueOf(cNum8);
	}

	/**
	 * Gatekeeper for every draw and size call: null or empty text is rejected, and the allowed
	 * length and characters depend on the protocol and, for QR, on model and ECC level. Protocols
	 * outside the six handled here always return false.
	 */
	public boolean checkText(String text){
		if(text == null || text.length() == 0){
		  return false;
		}
		else{
			String boardcode = getProtocol();
		  //ＪＡＮ１３の場合の規定
		  if(boardcode.equals(BarcodeProtocol.EAN13.name())){
				// Exactly 12 digits, because getJAN13Text appends the 13th check digit; 13 digits
				// are rejected.
				if(text.length() == 12 &&text.matches("^[0-9]*$")){
					return true;
				}
				else{
					return false;
				}
			}
			//ＪＡＮ８の場合の規定
		  else if(boardcode.equals(BarcodeProtocol.EAN8.name())){
		 		if(text.length() == 7 &&text.matches("^[0-9]*$")){
		 			return true;
		 		}
		 		else{
		 			return false;
		 		}
		  }
		  //ＥＡＮ１２８、ＣＯＤＥ１２８の場合の規制
		  else if(boardcode.equals(BarcodeProtocol.EAN128.name()) ||boardcode.equals(BarcodeProtocol.CODE128.name())){
				// Up to 250 characters, each within 7-bit ASCII.
				if(text.length() <= 250 &&text.matches("\\p{ASCII}*")){
					return true;
				}
				else{
					return false;
				}
			}
		  else if(boardcode.equals(BarcodeProtocol.CODE39.name())){
				// Up to 250 characters drawn from digits, upper-case letters, space and the
				// punctuation listed in the character class; lower case is rejected.
				if(text.length() <= 250 &&text.matches("^[0-9A-Z/$///%/+-/. ]*$")){
					return true;
				}
				else{
					return false;
				}
			}
		  else if(boardcode.equals(BarcodeProtocol.QRCODE.name())){
		    String model = getQRcodeModel();
		    // Micro QR limits tighten as the ECC level rises; for each level, longer text must be
		    // digits only, or digits and Latin letters only. For example, at 7% a 12-character
		    // "ABC123DEF456" passes, but 16 alphanumeric characters fail because anything over 15
		    // must be all digits.
		    if(model.equals("MICRO")){
		      String eccLevel = getQRcodeEccLevel();
		      if(eccLevel.equals("7%")){
		      if(text.length() > 35){
		    	  	return false;
		        }
		        else if(text.length() > 15 && !text.matches("^[0-9]*$")){
		        	return false;
		        }
		        else if(text.length() > 9 && !text.matches("^[0-9a-zA-Z]*$")){
		          return false;
		        }
		        else{
		        	return true;
		        }
		      }
		      else if(eccLevel.equals("15%")){
			    if(text.length() > 30){
			    	return false;
			    }
		        else if(text.length() > 13 && !text.matches("^[0-9]*$")){
		        	return false;
		        }
		        else if(text.length() > 8 && !text.matches("^[0-9a-zA-Z]*$")){
		        	return false;
		        }
		        else{
		        	return true;
		        }
		      }
		      else{
		        if(text.length() > 21){
		        	return false;
		        }
		        else if(text.length() > 9 && !text.matches("^[0-9]*$")){
		        	return false;
		        }
		        else if(text.length() > 5 && !text.matches("^[0-9a-zA-Z]*$")){
		        	return false;
		        }
		        else{
		        	return true;
		        }
		      }
		    }
		    else{
		    	// Other models accept up to 7089 characters, but anything over 1817 must be digits
		    	// only; 2000 letters, for example, return false. Length is counted in chars, not
		    	// encoded bytes.
		    	if(text.length() > 7089){
		    		return false;
		  	}
		    else if(text.length() > 1817 &&!text.matches("^[0-9]*$")){
		     	  return false;
		    	}
		    else
		    	{
		    	   return true;
		    	}
		    }
		  }
		  else
		  {
			  return false;
		  }
		}
	}

	/**
	 * バーコードのテキストを描画する
	 * @param canvas キャンバス
	 * @param text 文字列
	 * @param ftRect テキストの描画位置
	 * @param objColor オブジェクトカラー
	 * @param labelColor ラベルカラー
	 */
	private void drawText(Canvas canvas,String text,RectF ftRect, int objColor,int labelColor){

		//パラメータをセット
		Paint paint = new Paint();
		// The font starts at the strip height and shrinks in 0.1 steps until the ascent-to-descent
		// span, truncated to an int, fits. The loop only runs when the span exceeds the height,
		// and in that case step is negative.
		float textSize = ftRect.height();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int pos_height = (int) (fm.descent - fm.ascent);
		float step ;
		if(pos_height >= ftRect.height()){
		  step = -0.1f;
		}
		else{
		  step = 0.1f;
		}
		//テキストの大きさが枠より大きい場合
		while (pos_height > ftRect.height()) {
			textSize += step;
			paint.setTextSize(textSize);
			fm = paint.getFontMetrics();
			pos_height = (int) (fm.descent - fm.ascent);
		}
		//テキストの幅が枠より大きい場合
		float text_width = paint.measureText(text);

		// After the height fits, the size keeps shrinking until the whole string fits the strip
		// width.
		while (text_width > ftRect.width()) {
		  //テキストの大きさを調整
		  textSize -= 0.1f;
		  paint.setTextSize(textSize);
		  text_width = paint.measureText(text);
		}

		//各文字を一文字ずつ描く
		fm = paint.getFontMetrics();
		paint.setTextSize(textSize);

		paint.setColor(getColor(objColor,labelColor));
		//テキストの描写Ｙ座標の決定
		float baseY = (ftRect.top - fm.ascent);
		//1文字の幅の算出
		float words = (ftRect.width() - paint.measureText("0"))/((text.length() - 1 != 0) ? text.length() - 1 : text.length());

		//文字を等間隔に配置する
		for(int i=0;i<text.length();i++){

			float baseX = (ftRect.left + words * i);

			String temp = text.substring(i, i+1);
			canvas.drawText(temp,  baseX, baseY, paint);
		}
	}

	/**
	 * バーコードと文字のオブジェクトを作成
	 * @param canvas	キャンバス
	 * @param mag		拡大率
	 * @param enableAntiAlias アンチエイリアスを有効にする
	 */
	@Override
	public boolean drawObject(Canvas canvas, float mag, boolean enableAntiAlias){
	  // Draws black on white at the current display dpi; since the print dpi equals the display
	  // dpi, the bitmap maps onto the screen 1:1.
	  return drawBarcode(canvas,mag,Color.BLACK,Color.WHITE, enableAntiAlias, mDi.getDisplayDpi());
	}
	
	/**
	 * バーコードのオブジェクトサイズ取得（表示に依存した物）
	 * @param mag	 拡大率
	 * @return rectDst 取得したサイズ
	 */
	public RectF getRectSize(float mag){
		// Same bounds as the print-resolution version, evaluated at the display dpi.
		RectF rectDst=getRectSizeOfPrintResolution(mag, mDi.getDisplayDpi());
		return rectDst;
	}
	
		/**
		 * バーコードのオブジェクトサイズ取得（印刷解像度依存）
		 * @param mag	 拡大率
		 * @param printDpi	 印刷解像度
		 * @return rectDst 取得したサイズ
		 */
	public RectF getRectSizeOfPrintResolution(float mag, PointF printDpi){
		RectF rectDst=getRect();
		// Invalid text returns getRect() unchanged; a failed bitmap build returns null.
		if(checkText(getText())){
			String boardCode = getProtocol();
			//枠の矩形オブジェクト座標を取得
			rectDst = getRect();
			//元の解像度をバックアップ
			PointF disDpiBuff = mDi.getDisplayDpi();
			//解像度を設定（印刷時の解像度）
			mDi.setDisplayDpi(printDpi);
			
			Bitmap bcdBmp = getBarcodeBitmap();

			if(bcdBmp == null){
				rectDst = null;
			}
			else{
				//ＪＡＮ１３、ＥＡＮ１２８、ＣＯＤＥ１２８,CODE39,ＪＡＮ８の場合
				if(boardCode.equals(BarcodeProtocol.EAN13.name()) ||boardCode.equals(BarcodeProtocol.EAN128.name()) ||boardCode.equals(BarcodeProtocol.CODE128.name()) ||boardCode.equals(BarcodeProtocol.CODE39.name()) || boardCode.equals(BarcodeProtocol.EAN8.name())){

					// Width is bitmap width plus the margin on both sides, matching the rectangle
					// drawBarcode stores; these values are taken while the print dpi is set, so
					// they are in print-resolution pixels.
					rectDst.bottom = rectDst.top + bcdBmp.getHeight();
					rectDst.right =  rectDst.left + bcdBmp.getWidth() + getMarginOf1DimBar()*2;
				}
				//ＱＲコードの場合
				else if(boardCode.equals(BarcodeProtocol.QRCODE.name())){
					rectDst.right = rectDst.left + bcdBmp.getWidth();
					rectDst.bottom = rectDst.top + bcdBmp.getHeight();

					// Adds a two-cell border on every side, the same quiet zone drawBarcode adds
					// after drawing.
					rectDst.left    -= getQRcodeCellSize() * 2;
					rectDst.top     -= getQRcodeCellSize() * 2;
					rectDst.right   += getQRcodeCellSize() * 2;
					rectDst.bottom  += getQRcodeCellSize() * 2;
				}
				
				// Magnification is applied only after all parts are added, so margins and quiet
				// zone scale with the barcode.
				rectDst = byMag(rectDst, mag,mag);					
				//保存しておいた解像度に戻す
				mDi.setDisplayDpi(disDpiBuff);
				//作成されたバーコード用のＢｉｔｍａｐを解放する
				releaseBmp(bcdBmp);
			}
		}
		return rectDst;
	}
	
	/**
	 * バーコードのオブジェクトサイズ取得（単位ポイントの物）
	 * @param mag	 拡大率
	 * @param printDpi	 印刷解像度
	 * @return rectDst 取得したサイズ
	 */
	public RectF getRectSizePtOfPrintResolution(float mag, PointF printDpi){
		RectF rectDst;
		// The pixel bounds are measured at printDpi, so toPtRect must also run with printDpi
		// active to convert them back to points correctly.
		rectDst=getRectSizeOfPrintResolution(mag,printDpi);

		//元の解像度をバックアップ
		PointF disDpiBuff = mDi.getDisplayDpi();

		//解像度を設定（印刷時の解像度）
		mDi.setDisplayDpi(printDpi);
		rectDst=mDi.toPtRect(rectDst);

		//保存しておいた解像度に戻す
		mDi.setDisplayDpi(disDpiBuff);
		return rectDst;
	}
	
	/**
	 * バーコードのビットマップ画像を生成
	 * @return ビットマップ画像
	 */
	private Bitmap getBarcodeBitmap(){
	  // Always black on white, so the bitmap can serve both for measuring and for drawing; an
	  // unsupported protocol yields null.
	  String boardCode = getProtocol();
	  Bitmap bcdBmp = null;

	  //ＪＡＮ１３、ＥＡＮ１２８、ＣＯＤＥ１２８、CODE39、ＪＡＮ８の場合
	  if (boardCode.equals(BarcodeProtocol.EAN13.name()) ||boardCode.equals(BarcodeProtocol.EAN128.name()) ||boardCode.equals(BarcodeProtocol.CODE128.name()) ||boardCode.equals(BarcodeProtocol.CODE39.name()) || boardCode.equals(BarcodeProtocol.EAN8.name())) {

		//ＪＡＮ１３の場合
		if(boardCode.equals(BarcodeProtocol.EAN13.name())){
		  bcdBmp = getJAN13Bitmap(Color.BLACK,Color.WHITE);
		}
		else if(boardCode.equals(BarcodeProtocol.EAN8.name())){
		  bcdBmp = getJAN8Bitmap(Color.BLACK,Color.WHITE);
		}
		else{
		  bcdBmp = getEAN128Bitmap(boardCode,Color.BLACK,Color.WHITE);
		}
	  }
	  //ＱＲコードの場合
	  else if (boardCode.equals(BarcodeProtocol.QRCODE.name())) {
	    bcdBmp = getQRcodeBitmap(Color.BLACK,Color.WHITE);
	  }

	  return bcdBmp;
	}
	
	/**
	 * ローワーテキストの文字列を取得
	 * @return ローワーテキスト文字列
	 */
	private String getLowerText(){
		// EAN13 and EAN8 display the data with the computed check digit appended, e.g. 12 digits
		// become 13; the other 1D codes display the raw data.
		String lowerText = getText();
		String boardCode = getProtocol();
		
		  //ＪＡＮ１３、ＥＡＮ１２８、ＣＯＤＥ１２８、CODE39、ＪＡＮ８の場合
		  if (boardCode.equals(BarcodeProtocol.EAN13.name()) ||boardCode.equals(BarcodeProtocol.EAN128.name()) ||boardCode.equals(BarcodeProtocol.CODE128.name()) ||boardCode.equals(BarcodeProtocol.CODE39.name()) || boardCode.equals(BarcodeProtocol.EAN8.name())) {

			//ＪＡＮ１３の場合
			if(boardCode.equals(BarcodeProtocol.EAN13.name())){
				lowerText = getJAN13Text();
			}
			else if(boardCode.equals(BarcodeProtocol.EAN8.name())){
				lowerText = getJAN8Text();
			}
		  }
		  
		  return lowerText;
	}
	

	/**
	 * バーコードと文字のオブジェクトを作成
	 * @param canvas	キャンバス
	 * @param mag		拡大率
	 * @param objColor 	オブジェクトカラー
	 * @param labelColor ラベルカラー
	 * @param enableAntiAlias アンチエイリアスを有効にする
	 * @param printDpi	 印刷解像度
	 */
	private boolean drawBarcode(Canvas canvas,float mag, int objColor,int labelColor, boolean enableAntiAlias, PointF printDpi){
		// Nothing is drawn and false is returned unless the data passes checkText for the current
		// protocol.
		if(checkText(getText())){

			String boardCode = getProtocol();
			//枠の矩形オブジェクト座標を取得
			RectF rectDst = getRect();
			//元の解像度をバックアップ
			PointF disDpiBuff = mDi.getDisplayDpi();
			//解像度を設定（印刷時の解像度）
			mDi.setDisplayDpi(printDpi);

			//Bitmapの作成
			Bitmap bcdBmp = getBarcodeBitmap();

			//保存しておいた解像度に戻す
			mDi.setDisplayDpi(disDpiBuff);

			if(bcdBmp == null){
				return false;
			}
			else{

				//ローワーテキストの描き込み
				String lowerText = getLowerText();
				
				//ＪＡＮ１３、ＥＡＮ１２８、ＣＯＤＥ１２８,CODE39,ＪＡＮ８の場合
				if(boardCode.equals(BarcodeProtocol.EAN13.name()) ||boardCode.equals(BarcodeProtocol.EAN128.name()) ||boardCode.equals(BarcodeProtocol.CODE128.name()) ||boardCode.equals(BarcodeProtocol.CODE39.name()) || boardCode.equals(BarcodeProtocol.EAN8.name())){

					Rect bitSrc = new Rect(0,0,bcdBmp.getWidth(),bcdBmp.getHeight());


					rectDst.left += (float)getMarginOf1DimBar();
					// Print pixels are converted to display pixels. For example, a 600-pixel
					// bitmap at a print dpi of 300 shown at 150 dpi covers 300 pixels.
					rectDst.right = rectDst.left + (bcdBmp.getWidth()/printDpi.x)*disDpiBuff.x;
					rectDst.bottom = rectDst.top + (bcdBmp.getHeight()/printDpi.y)*disDpiBuff.y;

					canvas.drawBitmap(bcdBmp, bitSrc,byMag(rectDst, mag,mag), null);
					if(getShowText()){
						//文字指定部分が矩形から出てしまった場合
						float ladj = 0;
						float badj = 0;
						// The text strip extends one pixel left and down only when there is room,
						// so its edges do not go below zero.
						if(rectDst.left >= 1){
						  ladj = 1;
						}
						if(rectDst.bottom - getFontSizeOfLowerWord() >= 1){
						  badj = 1;
						}
						//テキストの描画
						RectF ftRect = new RectF(rectDst.left - ladj,rectDst.bottom - getFontSizeOfLowerWord() - badj,rectDst.right + 1,rectDst.bottom+1);

						//指定したフォントの大きさが枠の1/2より大きかった場合、字を書かない
						if(ftRect.height() <= rectDst.height()/2){
							Paint paint = new Paint();
							// The strip background uses the colour pair reversed from the text, so
							// the text is painted over a cleared band across the bottom of the
							// bars.
							paint.setColor(getColor(labelColor,objColor));
							paint.setAntiAlias(enableAntiAlias);

							canvas.drawRect(byMag(ftRect, mag, mag), paint);

							drawText(canvas,lowerText,byMag(ftRect, mag, mag),objColor,labelColor);
						}
					}

					// The left margin is taken back and a margin is added on the right, so the
					// stored rectangle spans margin, bars, margin, and its left edge is unchanged
					// for the next draw.
					rectDst.left -= (float)getMarginOf1DimBar();
					rectDst.right += (float)getMarginOf1DimBar();
				}
				//ＱＲコードの場合
				else if(boardCode.equals(BarcodeProtocol.QRCODE.name())){
					Rect bitSrc = new Rect(0,0,bcdBmp.getWidth(),bcdBmp.getHeight());

					// The symbol is offset by two cells on each side for the quiet zone; the
					// expansion after drawing restores the origin and includes that border in the
					// stored bounds.
					rectDst.left += getQRcodeCellSize() * 2;
					rectDst.top += getQRcodeCellSize() * 2;
					rectDst.right = rectDst.left + (bcdBmp.getWidth()/printDpi.x)*disDpiBuff.x;
					rectDst.bottom = rectDst.top + (bcdBmp.getHeight()/printDpi.y)*disDpiBuff.y;

					canvas.drawBitmap(bcdBmp,  bitSrc,byMag(rectDst, mag,mag), null);

					rectDst.left    -= getQRcodeCellSize() * 2;
					rectDst.top     -= getQRcodeCellSize() * 2;
					rectDst.right   += getQRcodeCellSize() * 2;
					rectDst.bottom  += getQRcodeCellSize() * 2;
				}
				// The rectangle is stored after every successful draw, so the object bounds follow
				// the actual barcode size.
				setRect(rectDst);
				//作成されたバーコード用のＢｉｔｍａｐを解放する
				releaseBmp(bcdBmp);
				return true;
			}
		}
		else{
			return false;
		}

	}


	/**
	 * バーコードと文字のオブジェクトを作成
	 * @param canvas	キャンバス
	 * @param mag		拡大率
	 * @param objColor 	オブジェクトカラー
	 * @param labelColor ラベルカラー
	 * @param enableAntiAlias アンチエイリアスを有効にする
	 */
	@Override
	public boolean drawObject(Canvas canvas, float mag,int objColor,int labelColor,boolean enableAntiAlias){
	  // Uses the display dpi as the print dpi, so the bitmap is sized for the screen.
	  return drawBarcode(canvas,mag,objColor,labelColor,enableAntiAlias, mDi.getDisplayDpi());
	}


	/**
	 * バーコードと文字のオブジェクトを作成
	 * @param canvas	キャンバス
	 * @param mag		拡大率
	 * @param objColor 	オブジェクトカラー
	 * @param labelColor ラベルカラー
	 * @param enableAntiAlias アンチエイリアスを有効にする
	 * @param printDpi	 印刷解像度
	 */
	@Override
	public boolean drawObject(Canvas canvas, float mag,int objColor,
			int labelColor, boolean enableAntiAlias, PointF printDpi) {
	  // Builds the bitmap at printDpi but still draws it scaled to the current display dpi.
	  return drawBarcode(canvas,mag,objColor,labelColor,enableAntiAlias, printDpi);
	}

	@Override
	public ArrayList<CTag> makeObjectTagList() {
		// The tag list comes from mBarcodeParam, which setAddObjectParam or setBarcodeParamArray
		// must fill first.
		return mBarcodeParam.makeBarcodeTagList();
	}

	@Override
	public String getObjectStartNodeName() {
		return mBarcodeParam.getObjectStartNodeName();
	}

	@Override
	public int getObjectNodeNum() {
		return mBarcodeParam.getObjectNodeNum();
	}

	@Override
	public void setObjectName(String stNewObjectName) {
		// Renames the object in mBarcodeParam only; the inherited tag list is left unchanged.
		mBarcodeParam.setObjectName(stNewObjectName);
	}

	@Override
	public RectF getFrameInsideRect(PointF printDpi) {
		return null;
	}

}
