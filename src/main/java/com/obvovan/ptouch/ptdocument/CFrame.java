/*
 * Draws rectangular label frames by cutting one square frame cell out of a bitmap tile sheet and
 * assembling it as nine pieces: the four corners, plus edge pieces repeated to fill the frame's
 * size. getFrameOriginalImage picks and loads the sheet from the frame category, frame index and
 * print resolution; createFrameBitmap and drawFrame then cut the cell, recolour it and tile it.
 * Rectangles are converted from display DPI to print DPI, trimmed to a whole number of tiles, and
 * drawn with a ratio that maps them back to display units. Style data is read and written through
 * the "draw:frameStyle" tag in mTagList, while setAddObjectParam fills mFrameParam, which builds
 * the tag list and object name.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obvovan.ptouch.ObjectParamFrame.CFrameParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A document object whose look comes from a frame category plus an index into that category's tile
 * sheet.
 */
public class CFrame extends CObject {
	/**
	 * Each constant pairs a category string with an index inside that category; indexes repeat
	 * across categories, so both values are needed to pick a frame. SIMPLE runs 0 to 20, THICK 0
	 * to 9 and THIN 0 to 19.
	 */
	public enum FrameType {
		SIMPLE_0(0, "SIMPLE"),
		SIMPLE_1(1, "SIMPLE"),
		SIMPLE_2(2, "SIMPLE"),
		SIMPLE_3(3, "SIMPLE"),
		SIMPLE_4(4, "SIMPLE"),
		SIMPLE_5(5, "SIMPLE"),
		SIMPLE_6(6, "SIMPLE"),
		SIMPLE_7(7, "SIMPLE"),
		SIMPLE_8(8, "SIMPLE"),
		SIMPLE_9(9, "SIMPLE"),
		SIMPLE_10(10, "SIMPLE"),
		SIMPLE_11(11, "SIMPLE"),
		SIMPLE_12(12, "SIMPLE"),
		SIMPLE_13(13, "SIMPLE"),
		SIMPLE_14(14, "SIMPLE"),
		SIMPLE_15(15, "SIMPLE"),
		SIMPLE_16(16, "SIMPLE"),
		SIMPLE_17(17, "SIMPLE"),
		SIMPLE_18(18, "SIMPLE"),
		SIMPLE_19(19, "SIMPLE"),
		SIMPLE_20(20, "SIMPLE"),
		THICK_0(0, "THICK"),
		THICK_1(1, "THICK"),
		THICK_2(2, "THICK"),
		THICK_3(3, "THICK"),
		THICK_4(4, "THICK"),
		THICK_5(5, "THICK"),
		THICK_6(6, "THICK"),
		THICK_7(7, "THICK"),
		THICK_8(8, "THICK"),
		THICK_9(9, "THICK"),
		THIN_0(0, "THIN"),
		THIN_1(1, "THIN"),
		THIN_2(2, "THIN"),
		THIN_3(3, "THIN"),
		THIN_4(4, "THIN"),
		THIN_5(5, "THIN"),
		THIN_6(6, "THIN"),
		THIN_7(7, "THIN"),
		THIN_8(8, "THIN"),
		THIN_9(9, "THIN"),
		THIN_10(10, "THIN"),
		THIN_11(11, "THIN"),
		THIN_12(12, "THIN"),
		THIN_13(13, "THIN"),
		THIN_14(14, "THIN"),
		THIN_15(15, "THIN"),
		THIN_16(16, "THIN"),
		THIN_17(17, "THIN"),
		THIN_18(18, "THIN"),
		THIN_19(19, "THIN");

		private int id;
		private String category;

		private FrameType(int id, String category){
			this.id = id;
			this.category = category;
		}

		public int getId(){
			return id;
		}

		public String getCategory(){
			return category;
		}
	}


	/**
	 * Category strings compared against FrameType categories and the stored "category" attribute
	 * to choose a sheet file.
	 */
	private static final String SIMPLE_CATEGORY = "SIMPLE";
	private static final String THICK_CATEGORY = "THICK";
	private static final String THIN_CATEGORY = "THIN";

	/**
	 * SIMPLE indexes below this come from one sheet; indexes at or above it come from a second
	 * sheet, at position index minus 12.
	 */
	private final int BASIC_FRAME_MAX = 12;
	/**
	 * A sheet holds 10 square frame cells per row, so one cell is the sheet width divided by 10.
	 */
	private final int FRAME_NUM_ROW = 10;
	/**
	 * Each frame cell is split into a 3 by 3 grid of equal pieces, giving the corners, edges and
	 * centre.
	 */
	private final int PARTS_NUM_ROW = 3;

	/**
	 * A print resolution above this on both axes selects the second set of sheet files in
	 * getFrameOriginalImage.
	 */
	private final int THRE_DPI = 225;

	private final boolean PORTRAIT = true;
	private final boolean LANDSCAPE = false;
	/**
	 * Chooses which alignment the inside-rect and drawing paths use: landscape trims the right
	 * edge (alignLeft), portrait trims the bottom edge (alignTop).
	 */
	private boolean frameDirection = LANDSCAPE;

	private CFrameParam mFrameParam;

	/**
	 * The param object is created here, so setAddObjectParam and the delegating overrides can rely
	 * on it being non-null.
	 */
	public CFrame(){
		mFrameParam = new CFrameParam();
		mObjectType = ObjectType.Frame;
	}

	/**
	 * Only the exact strings "portrait" and "landscape" change the direction; any other non-null
	 * value leaves the current setting.
	 */
	public void setFrameDirection(String direction){
		if (direction.equals("portrait")) frameDirection = PORTRAIT;
		else if (direction.equals("landscape")) frameDirection = LANDSCAPE;
	}

	/**
	 * Builds a transparent bitmap the size of rect with the frame drawn into it. Note that rect is
	 * modified in place by createFrameBitmap.
	 */
	public Bitmap getFrameBitmap(FrameType frameType, RectF rect, PointF printDpi){
		Bitmap bmpResult = createFrameBitmap(frameType.getCategory(), frameType.getId(), rect, printDpi);
		return bmpResult;
	}

	/**
	 * 枠の位置情報とフレームタイプ及びDpi値から枠画像を作成するメソッド
	 * @return 枠画像
	 */
	private Bitmap createFrameBitmap(String category, int id, RectF frameRect, PointF printDpi){
		//編集画面の枠の大きさの画像を生成
		Bitmap bmpMatchRectFrame = Bitmap.createBitmap((int)(frameRect.width()), (int)(frameRect.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpMatchRectFrame);
		canvas.drawColor(Color.argb(0, 0 ,0 ,0));

		//印字Dpiによって使用する枠画像を判定する
		Bitmap bmpFrameAll = getFrameOriginalImage(category, id, printDpi);
		// A null sheet (unknown category, missing or undecodable file) makes the whole method
		// return null.
		if(bmpFrameAll == null){
			//枠画像の取得に失敗
			bmpMatchRectFrame = null;
		}else{
			//SIMPLE_CATEGORYの枠でBASIC_FRAME_MAX番以降は、別の枠画像内の番号に変換する
			if(category.equals(SIMPLE_CATEGORY) && id >= BASIC_FRAME_MAX){
				// Example: SIMPLE index 13 becomes 1 in the second sheet; index 5 stays 5 in the
				// basic sheet.
				id -= BASIC_FRAME_MAX;
			}

			//その枠の名前からどの枠を使うかを選択する
			//選択された枠を表す矩形を計算する
			int nSize = bmpFrameAll.getWidth() / FRAME_NUM_ROW;
			Rect cutRect = new Rect(0, 0, nSize, nSize);
			cutRect.offset((id % FRAME_NUM_ROW) * nSize , (id / FRAME_NUM_ROW) * nSize);
			//フレーム画像の取り出し
			Bitmap bmpFrame = Bitmap.createBitmap(bmpFrameAll, cutRect.left, cutRect.top, cutRect.width(), cutRect.height());
			bmpFrame = bmpFrame.copy(bmpFrameAll.getConfig(), true);
			//フレーム画像が白色(Color.WHITE = 0xFFFFFFFF)の時、色なし(0x00000000)に変更する。
			int nWidth = bmpFrame.getWidth();
			int nHeight = bmpFrame.getHeight();
			int[] nPixels = new int[nWidth * nHeight];
			bmpFrame.getPixels(nPixels, 0, nWidth, 0, 0, nWidth, nHeight);
			for(int y = 0; y < nHeight; y++){
				for(int x = 0; x < nWidth; x++){
					// Only exact opaque white becomes fully transparent. Near-white anti-aliased
					// pixels keep their colour.
					if(nPixels[x + y * nWidth] == Color.WHITE){
						nPixels[x + y * nWidth] = 0x00000000;
					}
				}
			}
			bmpFrame.eraseColor(Color.argb(0, 0, 0, 0));
			bmpFrame.setPixels(nPixels, 0, nWidth, 0, 0, nWidth, nHeight);

			//枠の位置が(0, 0)ではない場合は(0, 0)に移動する。このとき矩形の大きさは変わらない。
			if(frameRect.left != 0 || frameRect.top != 0){
				frameRect.right -= frameRect.left;
				frameRect.left -= frameRect.left;
				frameRect.bottom -= frameRect.top;
				frameRect.top -= frameRect.top;
			}

			PointF ptFrameLineSize = new PointF(0, 0);

			//表示用DpiからプリンタDpiへ変換
			PointF DispDpi = mDi.getDisplayDpi();
			// Display units to print units: for example, 160 at display 160 dpi and print 360 dpi
			// becomes 360.
			frameRect.left = frameRect.left / DispDpi.x * printDpi.x;
			frameRect.right = frameRect.right / DispDpi.x * printDpi.x;
			frameRect.top = frameRect.top / DispDpi.y * printDpi.y;
			frameRect.bottom = frameRect.bottom / DispDpi.y * printDpi.y;

			//描画するときに必要な倍率
			float horizontalMag = DispDpi.x / printDpi.x;
			float verticalMag = DispDpi.y / printDpi.y;

			//bmpMatchRectFrameに描くために必要なRectF型とRect型を作成
			RectF rectSetPlace = new RectF();
			Rect rectParts = new Rect();

			/**
			 * 説明
			 * 枠画像を3x3に分割し、四すみ(Pos1 Pos3 Pos7 Pos9)を描いた後、
			 * 辺(Pos4 Pos6 Pos2 Pos8)を枠の長さに合わせて繰り返し描く
			 * Pos1 Pos2 Pos3	左上、上の横線、右上
			 * Pos4 Pos5 Pos6	左の縦線、中央、右の縦線
			 * Pos7 Pos8 Pos9 	左下、下の横線、右下
			 */
			//１マスに収まる画像のサイズ
			int nPartsSize = nSize / PARTS_NUM_ROW;

			//枠のサイズを枠の種類に合った大きさになるように整える
			alignCenterHorizontal(frameRect, nPartsSize, nPartsSize);

			//Pos1 左上
			rectParts.left = 0; rectParts.top = 0; rectParts.right = nPartsSize; rectParts.bottom = nPartsSize;
			rectSetPlace.left = frameRect.left; rectSetPlace.top = frameRect.top; rectSetPlace.right = frameRect.left + nPartsSize; rectSetPlace.bottom = frameRect.top + nPartsSize;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos3 右上
			rectParts.left = nPartsSize * 2; rectParts.top = 0; rectParts.right = nPartsSize * 3; rectParts.bottom = nPartsSize;
			rectSetPlace.left = frameRect.right - nPartsSize; rectSetPlace.top = frameRect.top; rectSetPlace.right = frameRect.right; rectSetPlace.bottom = frameRect.top + nPartsSize;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos7 左下
			rectParts.left = 0; rectParts.top = nPartsSize * 2; rectParts.right = nPartsSize; rectParts.bottom = nPartsSize * 3;
			rectSetPlace.left = frameRect.left; rectSetPlace.top = frameRect.bottom - nPartsSize; rectSetPlace.right = frameRect.left + nPartsSize; rectSetPlace.bottom = frameRect.bottom;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos9 右下
			rectParts.left = nPartsSize * 2; rectParts.top = nPartsSize * 2; rectParts.right = nPartsSize * 3; rectParts.bottom = nPartsSize * 3;
			rectSetPlace.left = frameRect.right - nPartsSize; rectSetPlace.top = frameRect.bottom - nPartsSize; rectSetPlace.right = frameRect.right; rectSetPlace.bottom = frameRect.bottom;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos4 左の縦線
			rectParts.left = 0; rectParts.top = nPartsSize; rectParts.right = nPartsSize; rectParts.bottom = nPartsSize * 2;
			// The loop covers the span between the top and bottom corners. Example: height 100 and
			// piece 10 give thre 90, so i runs 10, 20 … 80 and draws eight tiles ending at 90,
			// where the bottom corner starts. The +0.5f rounds so that float error does not drop
			// or add a tile.
			int thre = (int)((float)frameRect.height() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.left; rectSetPlace.top = frameRect.top + i; rectSetPlace.right = frameRect.left + nPartsSize; rectSetPlace.bottom = rectSetPlace.top  + nPartsSize;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			//Pos6 右の縦線
			rectParts.left = nPartsSize * 2; rectParts.top = nPartsSize; rectParts.right = nPartsSize * 3; rectParts.bottom = nPartsSize * 2;
			// Same bound as the left edge, because both vertical edges share the trimmed height.
			thre = (int)((float)frameRect.height() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.right - nPartsSize; rectSetPlace.top = frameRect.top + i; rectSetPlace.right = frameRect.right; rectSetPlace.bottom = rectSetPlace.top  + nPartsSize;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			//Pos2 上の横線
			rectParts.left = nPartsSize; rectParts.top = 0; rectParts.right = nPartsSize * 2; rectParts.bottom = nPartsSize;
			// Horizontal edges fill the span between the left and right corners the same way,
			// using the trimmed width.
			thre = (int)((float)frameRect.width() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.left + i; rectSetPlace.top = frameRect.top; rectSetPlace.right = rectSetPlace.left + nPartsSize; rectSetPlace.bottom = frameRect.top  + nPartsSize;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			//Pos8 下の横線
			rectParts.left = nPartsSize; rectParts.top = nPartsSize * 2; rectParts.right = nPartsSize * 2; rectParts.bottom = nPartsSize * 3;
			thre = (int)((float)frameRect.width() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.left + i; rectSetPlace.top = frameRect.bottom - nPartsSize; rectSetPlace.right = rectSetPlace.left + nPartsSize; rectSetPlace.bottom = frameRect.bottom;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}
		}

		// Null when the sheet could not be loaded; otherwise the bitmap with all edge tiles drawn.
		return bmpMatchRectFrame;
	}

	/**
	 * Records a new frame's settings in mFrameParam. The style index is stored as text, and the
	 * name is built from the number; for example, 3 gives "Frame3".
	 */
	public void setAddObjectParam(RectF rect, int nStyle, boolean bStretchCenter, String stCategory, int nObjectNum){
		mFrameParam.setRect(rect);
		mFrameParam.setStyle(String.valueOf(nStyle));
		mFrameParam.setStretchCenter(bStretchCenter);
		mFrameParam.setCategory(stCategory);
		mFrameParam.setObjectName("Frame" + String.valueOf(nObjectNum));
	}


	/**
	 * 枠線内のRectFを取得する
	 */
	@Override
	public RectF getFrameInsideRect(PointF PrintDpi){
		// 枠のRectFを取得
		RectF frameInsideRect = getRect();
		// 枠の種類、スタイル
		String stCategory = getFrameCategory();
		int nFrameIndex = getFrameIndex();

		// 枠画像を取得
		Bitmap bmpFrameAll = getFrameOriginalImage(stCategory, nFrameIndex, PrintDpi);

		// 枠画像の取得に成功したかを調べる
		if(bmpFrameAll == null){
			//枠画像の取得に失敗
			frameInsideRect = null;
		}else{
			//１マスに収まる画像のサイズ
			int nPartsSize = bmpFrameAll.getWidth() / FRAME_NUM_ROW / PARTS_NUM_ROW;

			//表示用DpiからプリンタDpiへ変換
			PointF DispDpi = mDi.getDisplayDpi();
			frameInsideRect.left = frameInsideRect.left / DispDpi.x * PrintDpi.x;
			frameInsideRect.right = frameInsideRect.right / DispDpi.x * PrintDpi.x;
			frameInsideRect.top = frameInsideRect.top / DispDpi.y * PrintDpi.y;
			frameInsideRect.bottom = frameInsideRect.bottom / DispDpi.y * PrintDpi.y;

			//枠のサイズを枠の種類に合った大きさになるように整える
			if(!frameDirection) alignLeft(frameInsideRect, nPartsSize, nPartsSize);
			else alignTop(frameInsideRect, nPartsSize, nPartsSize);

			//枠線の内側の四角形のRectFを計算
			frameInsideRect.left += nPartsSize;
			frameInsideRect.right -= nPartsSize;
			frameInsideRect.top += nPartsSize;
			frameInsideRect.bottom -= nPartsSize;

			//プリンタDpiから表示用Dpiへ変換
			frameInsideRect.left = frameInsideRect.left * DispDpi.x / PrintDpi.x;
			frameInsideRect.right = frameInsideRect.right * DispDpi.x / PrintDpi.x;
			frameInsideRect.top = frameInsideRect.top * DispDpi.y / PrintDpi.y;
			frameInsideRect.bottom = frameInsideRect.bottom * DispDpi.y / PrintDpi.y;
		}

		return frameInsideRect;
	}

	/**
	 * 枠線内のRectFを取得する（PT単位）
	 */
	public RectF getFrameInsideRectPt(PointF PrintDpi){
		// Reuses the display-unit result and passes each edge through toPtX/toPtY and getValue to
		// express it in PT units.
		RectF frameInsideRect = getFrameInsideRect(PrintDpi);
		frameInsideRect.left = mDi.getValue(mDi.toPtX(frameInsideRect.left));
		frameInsideRect.right = mDi.getValue(mDi.toPtX(frameInsideRect.right));
		frameInsideRect.top = mDi.getValue(mDi.toPtY(frameInsideRect.top));
		frameInsideRect.bottom = mDi.getValue(mDi.toPtY(frameInsideRect.bottom));

		return frameInsideRect;
	}

	/**
	 * Returns one piece's size in PT units, or (0, 0) when the sheet cannot be loaded.
	 */
	public PointF getFramePartsSizePt(PointF printDpi){
		PointF ptReturn = new PointF(0, 0);
		String stCategory = getFrameCategory();
		int nFrameIndex = getFrameIndex();
		Bitmap bmpFrameAll = getFrameOriginalImage(stCategory, nFrameIndex, printDpi);
		if(bmpFrameAll == null){
			//枠画像の取得に失敗
			ptReturn.x = 0;
			ptReturn.y = 0;
		}else{
			int nSize = bmpFrameAll.getWidth() / FRAME_NUM_ROW;
			// Piece size in print pixels, converted to display units and then to PT. Example: a
			// 30-pixel cell gives 10, and at display 160 / print 320 that is 5 display units.
			ptReturn.x = mDi.getValue(mDi.toPtX(nSize / PARTS_NUM_ROW * mDi.getDisplayDpi().x / printDpi.x));
			ptReturn.y = mDi.getValue(mDi.toPtY(nSize / PARTS_NUM_ROW * mDi.getDisplayDpi().y / printDpi.y));
		}
		return ptReturn;
	}

	/**
	 * Draws the frame at its own position on the caller's canvas, with mag folded into the scale.
	 * It returns false only when the sheet cannot be loaded.
	 */
	private boolean drawFrame(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias, PointF PrintDpi){
		boolean bResult = false;
	    String stCategory = getFrameCategory();
		int nFrameIndex = getFrameIndex();
		Bitmap bmpFrameAll = getFrameOriginalImage(stCategory, nFrameIndex, PrintDpi);
		if(bmpFrameAll != null){
			//SIMPLE_CATEGORYの枠でBASIC_FRAME_MAX番以降は、別の枠画像内の番号に変換する
			if(stCategory.equals(SIMPLE_CATEGORY) && nFrameIndex >= BASIC_FRAME_MAX){
				nFrameIndex -= BASIC_FRAME_MAX;
			}

			//その枠の名前からどの枠を使うかを選択する
			//選択された枠を表す矩形を計算する
			int nSize = bmpFrameAll.getWidth() / FRAME_NUM_ROW;
			Rect cutRect = new Rect(0, 0, nSize, nSize);
			cutRect.offset((nFrameIndex % FRAME_NUM_ROW) * nSize , (nFrameIndex / FRAME_NUM_ROW) * nSize);
			//フレーム画像の取り出し
			Bitmap bmpFrame = Bitmap.createBitmap(bmpFrameAll, cutRect.left, cutRect.top, cutRect.width(), cutRect.height());
			// A mutable copy is again required before setPixels.
			bmpFrame = bmpFrame.copy(bmpFrameAll.getConfig(), true);
			//フレーム画像が黒色(Color.BLACK)の画素はobjColorに、それ以外はlabelColorに変更する。
			int nWidth = bmpFrame.getWidth();
			int nHeight = bmpFrame.getHeight();
			int[] nPixels = new int[nWidth * nHeight];
			bmpFrame.getPixels(nPixels, 0, nWidth, 0, 0, nWidth, nHeight);
			for(int y = 0; y < nHeight; y++){
				for(int x = 0; x < nWidth; x++){
					// Every pixel is replaced: exact opaque black takes objColor, and everything
					// else, including grey edge pixels, takes labelColor. The background of the
					// cell is therefore painted, not left transparent.
					if(nPixels[x + y * nWidth] == Color.BLACK){
						nPixels[x + y * nWidth] = objColor;
					}else{
						nPixels[x + y * nWidth] = labelColor;
					}
				}
			}
			bmpFrame.setPixels(nPixels, 0, nWidth, 0, 0, nWidth, nHeight);

			//描画する矩形をコピー
			RectF frameRect = getRect();

			//表示用DpiからプリンタDpiへ変換
			PointF ptFrameLineSize = new PointF(0, 0);
			PointF DispDpi = mDi.getDisplayDpi();
			frameRect.left = frameRect.left / DispDpi.x * PrintDpi.x;
			frameRect.right = frameRect.right / DispDpi.x * PrintDpi.x;
			frameRect.top = frameRect.top / DispDpi.y * PrintDpi.y;
			frameRect.bottom = frameRect.bottom / DispDpi.y * PrintDpi.y;

			//描画するときに必要な倍率
			float horizontalMag = DispDpi.x * mag / PrintDpi.x;
			float verticalMag = DispDpi.y * mag / PrintDpi.y;

			//bmpMatchRectFrameに描くために必要なRectF型とRect型を作成
			RectF rectSetPlace = new RectF();
			Rect rectParts = new Rect();

			//１マスに収まる画像のサイズ
			int nPartsSize = nSize / PARTS_NUM_ROW;

			//枠のサイズを枠の種類に合った大きさになるように整える
			if(!frameDirection) alignLeft(frameRect, nPartsSize, nPartsSize);
			else alignTop(frameRect, nPartsSize, nPartsSize);

			//Pos1 左上
			rectParts.left = 0; rectParts.top = 0; rectParts.right = nPartsSize; rectParts.bottom = nPartsSize;
			rectSetPlace.left = frameRect.left; rectSetPlace.top = frameRect.top; rectSetPlace.right = frameRect.left + nPartsSize; rectSetPlace.bottom = frameRect.top + nPartsSize;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos3 右上
			rectParts.left = nPartsSize * 2; rectParts.top = 0; rectParts.right = nPartsSize * 3; rectParts.bottom = nPartsSize;
			rectSetPlace.left = frameRect.right - nPartsSize; rectSetPlace.top = frameRect.top; rectSetPlace.right = frameRect.right; rectSetPlace.bottom = frameRect.top + nPartsSize;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos7 左下
			rectParts.left = 0; rectParts.top = nPartsSize * 2; rectParts.right = nPartsSize; rectParts.bottom = nPartsSize * 3;
			rectSetPlace.left = frameRect.left; rectSetPlace.top = frameRect.bottom - nPartsSize; rectSetPlace.right = frameRect.left + nPartsSize; rectSetPlace.bottom = frameRect.bottom;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos9 右下
			rectParts.left = nPartsSize * 2; rectParts.top = nPartsSize * 2; rectParts.right = nPartsSize * 3; rectParts.bottom = nPartsSize * 3;
			rectSetPlace.left = frameRect.right - nPartsSize; rectSetPlace.top = frameRect.bottom - nPartsSize; rectSetPlace.right = frameRect.right; rectSetPlace.bottom = frameRect.bottom;
			canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);

			//Pos4 左の縦線
			rectParts.left = 0; rectParts.top = nPartsSize; rectParts.right = nPartsSize; rectParts.bottom = nPartsSize * 2;
			// Same tile bound as in createFrameBitmap: tiles run from one piece in to the start of
			// the far corner.
			int thre = (int)((float)frameRect.height() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.left; rectSetPlace.top = frameRect.top + i; rectSetPlace.right = frameRect.left + nPartsSize; rectSetPlace.bottom = rectSetPlace.top + nPartsSize;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			//Pos6 右の縦線
			rectParts.left = nPartsSize * 2; rectParts.top = nPartsSize; rectParts.right = nPartsSize * 3; rectParts.bottom = nPartsSize * 2;
			thre = (int)((float)frameRect.height() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.right - nPartsSize; rectSetPlace.top = frameRect.top + i; rectSetPlace.right = frameRect.right; rectSetPlace.bottom = rectSetPlace.top  + nPartsSize;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			//Pos2 上の横線
			rectParts.left = nPartsSize; rectParts.top = 0; rectParts.right = nPartsSize * 2; rectParts.bottom = nPartsSize;
			thre = (int)((float)frameRect.width() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.left + i; rectSetPlace.top = frameRect.top; rectSetPlace.right = rectSetPlace.left + nPartsSize; rectSetPlace.bottom = frameRect.top  + nPartsSize;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			//Pos8 下の横線
			rectParts.left = nPartsSize; rectParts.top = nPartsSize * 2; rectParts.right = nPartsSize * 2; rectParts.bottom = nPartsSize * 3;
			thre = (int)((float)frameRect.width() - nPartsSize + 0.5f);
			for(int i = nPartsSize ; i < thre ; i += nPartsSize){
				rectSetPlace.left = frameRect.left + i; rectSetPlace.top = frameRect.bottom - nPartsSize; rectSetPlace.right = rectSetPlace.left + nPartsSize; rectSetPlace.bottom = frameRect.bottom;
				canvas.drawBitmap(bmpFrame, rectParts, byMag(rectSetPlace, horizontalMag, verticalMag), null);
			}

			// Success is reported once all corners and edges have been queued on the canvas.
			bResult = true;
		}else{
			//枠画像の取得に失敗
			bResult = false;
		}
		return bResult;
	}

	//枠の大きさを種類に合わせて小さくする
	private void alignLeft(RectF frameRect, float horizontalPartsSize, float verticalPartsSize){
		float fFrameWidth = (float)frameRect.width();
		float fFrameHeight = (float)frameRect.height();
		frameRect.right -= fFrameWidth % horizontalPartsSize;
		frameRect.top += (fFrameHeight % verticalPartsSize) / 2f;
		frameRect.bottom -= (fFrameHeight % verticalPartsSize) / 2f;
	}

	/**
	 * Splits both remainders evenly, keeping the trimmed rectangle centred.
	 */
	private void alignCenterHorizontal(RectF frameRect, float horizontalPartsSize, float verticalPartsSize){
		float fFrameWidth = (float)frameRect.width();
		float fFrameHeight = (float)frameRect.height();
		frameRect.left += (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.right -= (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.top += (fFrameHeight % verticalPartsSize) / 2f;
		frameRect.bottom -= (fFrameHeight % verticalPartsSize) / 2f;
	}

	/**
	 * Cuts the width remainder off the left edge and centres vertically, mirroring alignLeft.
	 */
	private void alignRight(RectF frameRect, float horizontalPartsSize, float verticalPartsSize){
		float fFrameWidth = (float)frameRect.width();
		float fFrameHeight = (float)frameRect.height();
		frameRect.left += fFrameWidth % horizontalPartsSize;
		frameRect.top += (fFrameHeight % verticalPartsSize) / 2f;
		frameRect.bottom -= (fFrameHeight % verticalPartsSize) / 2f;
	}

	/**
	 * Centres horizontally and cuts the whole height remainder off the bottom.
	 */
	private void alignTop(RectF frameRect, float horizontalPartsSize, float verticalPartsSize){
		float fFrameWidth = (float)frameRect.width();
		float fFrameHeight = (float)frameRect.height();
		frameRect.left += (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.right -= (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.bottom -= fFrameHeight % verticalPartsSize;
	}

	/**
	 * Trims exactly as alignCenterHorizontal does: both axes are centred.
	 */
	private void alignCenterVertical(RectF frameRect, float horizontalPartsSize, float verticalPartsSize){
		float fFrameWidth = (float)frameRect.width();
		float fFrameHeight = (float)frameRect.height();
		frameRect.left += (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.right -= (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.top += (fFrameHeight % verticalPartsSize) / 2f;
		frameRect.bottom -= (fFrameHeight % verticalPartsSize) / 2f;
	}

	/**
	 * Centres horizontally and cuts the height remainder off the top.
	 */
	private void alignBottom(RectF frameRect, float horizontalPartsSize, float verticalPartsSize){
		float fFrameWidth = (float)frameRect.width();
		float fFrameHeight = (float)frameRect.height();
		frameRect.left += (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.right -= (fFrameWidth % horizontalPartsSize) / 2f;
		frameRect.top += fFrameHeight % verticalPartsSize;
	}

	//フレームのカテゴリを取得する
	public String getFrameCategory(){
		// Returns "" when the frameStyle tag is absent; getFrameOriginalImage then finds no
		// matching category and returns null.
		String stCategory = "";
		CTag tag = CTag.getTagByName(mTagList, "draw:frameStyle");
		if(tag != null){
			stCategory = tag.getAttributeValue("category");
		}
		return stCategory;
	}

	//フレームのカテゴリをセットする
	public void setFrameCategory(String category){
		// Setters on these attributes do nothing when the frameStyle tag is absent.
		CTag tag = CTag.getTagByName(mTagList, "draw:frameStyle");
		if(tag != null){
			tag.setAttributeValue("category", category);
		}
	}

	//フレームの中央部分を拡大するかを取得する
	public String getFrameStretchCenter(){
		// Returned as stored text; nothing in this class parses it or uses it while drawing.
		String stStretchCenter = "";
		CTag tag = CTag.getTagByName(mTagList, "draw:frameStyle");
		if(tag != null){
			stStretchCenter = tag.getAttributeValue("stretchCenter");
		}
		return stStretchCenter;
	}

	//フレームの中央部分を拡大するかをセットする
	public void setFrameStretchCenter(String stretchCenter){
		CTag tag = CTag.getTagByName(mTagList, "draw:frameStyle");
		if(tag != null){
			tag.setAttributeValue("stretchCenter", stretchCenter);
		}
	}

	//フレームのスタイルを取得する
	public int getFrameIndex(){
		// Defaults to 0 with no tag. Integer.valueOf throws NumberFormatException when the "style"
		// attribute is not a decimal integer.
		int nFrameIndex = 0;
		CTag tag = CTag.getTagByName(mTagList, "draw:frameStyle");
		if(tag != null){
			nFrameIndex = Integer.valueOf(tag.getAttributeValue("style"));
		}
		return nFrameIndex;
	}

	//フレームのスタイルをセットする
	public void setFrameIndex(int index){
		CTag tag = CTag.getTagByName(mTagList, "draw:frameStyle");
		if(tag != null){
			tag.setAttributeValue("style", String.valueOf(index));
		}
	}

	/**
	 * Picks a sheet file by print resolution, category and, for SIMPLE, whether the index is below
	 * BASIC_FRAME_MAX. It decodes that file and returns null for an unknown category, a missing
	 * file or data that BitmapFactory cannot decode.
	 */
	public Bitmap getFrameOriginalImage(String stCategory, int nFrameIndex, PointF PrintDpi){
		Bitmap bmpFrameAll = null;
		File srcFile;
		//印字Dpiによって使用する枠画像を判定する
		if((PrintDpi.x > THRE_DPI) && (PrintDpi.y > THRE_DPI)){
			if(stCategory.equals(SIMPLE_CATEGORY)){
				if(nFrameIndex < BASIC_FRAME_MAX){
					srcFile = new File(mDi.getFramePath() + "frmbasic16.bmp");
				}else{
					srcFile = new File(mDi.getFramePath() + "frmhorz32.bmp");
				}
			}else if(stCategory.equals(THICK_CATEGORY)){
				srcFile = new File(mDi.getFramePath() + "frmthick2.bmp");
			}else if(stCategory.equals(THIN_CATEGORY)){
				srcFile = new File(mDi.getFramePath() + "frmthin2.bmp");
			}else{
				return bmpFrameAll;
			}
		}else{
			if(stCategory.equals(SIMPLE_CATEGORY)){
				if(nFrameIndex < BASIC_FRAME_MAX){
					srcFile = new File(mDi.getFramePath() + "frmbasic8.bmp");
				}else{
					srcFile = new File(mDi.getFramePath() + "frmhorz16.bmp");
				}
			}else if(stCategory.equals(THICK_CATEGORY)){
				srcFile = new File(mDi.getFramePath() + "frmthick.bmp");
			}else if(stCategory.equals(THIN_CATEGORY)){
				srcFile = new File(mDi.getFramePath() + "frmthin.bmp");
			}else{
				return bmpFrameAll;
			}
		}
		//ファイル読み込み
		FileInputStream is;
		// A missing file is logged and yields null, which every caller treats as a load failure.
		try {
			is = new FileInputStream(srcFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bmpFrameAll;
		}

		//ファイルが読み込みをもとにフレーム画像を作成
		try {
			// The stream is closed in finally, so it is released even if decoding throws.
			bmpFrameAll = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmpFrameAll;
	}

	@Override
	public boolean drawObject(Canvas canvas, float mag, boolean enableAntiAlias) {
		// Default colours draw a black frame on white, at display resolution.
		return drawObject(canvas, mag, Color.BLACK, Color.WHITE, enableAntiAlias, mDi.getDisplayDpi());
	}

	@Override
	public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {
		// Display DPI stands in for print DPI, so the conversion ratios reduce to mag.
		return drawFrame(canvas, mag, objColor, labelColor, enableAntiAlias, mDi.getDisplayDpi());
	}

	@Override
	public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias, PointF PrintDpi) {

		// Callers rendering for a printer pass its DPI, which also selects the sheet file set.
		return drawFrame(canvas, mag, objColor, labelColor, enableAntiAlias, PrintDpi);
	}

	@Override
	public ArrayList<CTag> makeObjectTagList() {

		// Tag output comes from mFrameParam, filled by setAddObjectParam, not from mTagList.
		return mFrameParam.MakeFrameTagList();
	}

	@Override
	public String getObjectStartNodeName() {
		return mFrameParam.getObjectStartNodeName();
	}

	@Override
	public int getObjectNodeNum() {

		return mFrameParam.getObjectNodeNum();
	}

	@Override
	public void setObjectName(String stNewObjectName) {
		// Only mFrameParam is renamed; the tags in mTagList are not touched here.
		mFrameParam.setObjectName(stNewObjectName);

	}

}
