/*
 * Holds the geometry of an image shown in a crop preview: the original image rect, the rect drawn
 * on screen, the area chosen on the preview, a scale factor and a rotation. The two translate
 * methods convert between preview and original coordinates by dividing or multiplying by the
 * scale, so setImageRate must be called before their results mean anything. The getters return the
 * internal Rect objects themselves, so a caller that modifies them changes this object.
 */
package com.obvovan.ptouch.iprintandlabel.crop;

import android.graphics.Rect;

/**
 * プレビュー画像の表示領域と倍率を保持するデータクラス
 */
public class PreviewImageValue {
	
	private Rect mrBaseImageRect     = new Rect();   // 本来のプレビュー表示画像のXYとWidth,Height
	private Rect mrRealImageRect     = new Rect();   // オリジナル画像サイズ
	private Rect mrPreviewImageRect  = new Rect();   // 選択されたプレビュー上の表示領域

	private double mfImageRate       = 1.0;
	private int mnRotate             = 0;
	
	/**
	 * Stays true until setPreviewImageRect passes false; while it is true, translation to real
	 * coordinates returns the real rect unchanged.
	 */
	private boolean mbNoSelectPreview = true;
	
	public PreviewImageValue() {
		mrPreviewImageRect.set(0, 0, 0, 0);
		mrRealImageRect.set(0, 0, 0, 0);
		mrBaseImageRect.set(0, 0, 0, 0);
		mfImageRate       = 1.0;
		mnRotate          = 0;
		
		mbNoSelectPreview = true;
	}
	
	public void setPreviewImageRect(Rect rPreviewImageRect, boolean bNoSelectPreview) {
		mrPreviewImageRect.set(rPreviewImageRect);
		mbNoSelectPreview = bNoSelectPreview;
	}

	public void setRealImageRect(Rect rRealImageRect) {
		mrRealImageRect.set(rRealImageRect);
	}

	public void setBaseImageRect(Rect rBaseImageRect) {
		mrBaseImageRect.set(rBaseImageRect);
	}
	
	public void setImageRate(double fImageRate) {
		mfImageRate = fImageRate;
	}

	public void setRotate(int nRotate) {
		mnRotate = nRotate;
	}

	public Rect getPreviewImageRect() {
		return mrPreviewImageRect;
	}

	public Rect getRealImageRect() {
		return mrRealImageRect;
	}
	
	public Rect getBaseImageRect() {
		return mrBaseImageRect;
	}
	
	/**
	 * ＜処理概要＞
	 * ・プレビューの表示領域から画像本来の大きさに合わせた位置にRectを合わせる
	 * 
	 * ＜処理説明＞
	 * プレビューの表示画像は倍率を変えて表示しているため、
	 * 倍率で割って画像本来のサイズの座標に補正する
	 */
	public Rect translateAndReturnFromPreviewImageRectToRealImageRect() {
		
		// プレビューで変更されていない場合はそのまま返す
		Rect rRetRect = new Rect();
		if (mbNoSelectPreview) {
			rRetRect.set(mrRealImageRect);
		} else {
			// 拡大係数がゼロの場合はガード
			if (0 != mfImageRate && null != rRetRect) {
				// Example: at rate 0.5, a preview left of 100 maps to 200; the int cast drops any
				// fraction.
				rRetRect.set((int)(mrPreviewImageRect.left  / mfImageRate), 
				             (int)(mrPreviewImageRect.top   / mfImageRate), 
				             (int)(mrPreviewImageRect.right / mfImageRate), 
				             (int)(mrPreviewImageRect.bottom/ mfImageRate));
			}
		}
		return rRetRect;
	}
	
	public Rect translateAndReturnFromRealImageRectToPreviewImageRect() {

		Rect rRetRect = new Rect();
		if (0 != mfImageRate && null != rRetRect) {
			// Inverse of the mapping above: a real right of 400 at rate 0.5 gives 200. With rate
			// 0, either method returns an all-zero Rect.
			rRetRect.set((int)(mrRealImageRect.left  * mfImageRate), 
			             (int)(mrRealImageRect.top   * mfImageRate), 
			             (int)(mrRealImageRect.right * mfImageRate), 
			             (int)(mrRealImageRect.bottom* mfImageRate));
		}
		return rRetRect;
	}

	public double getImageRate() {
		return mfImageRate;
	}

	public int getRotate() {
		return mnRotate;
	}
	
}
