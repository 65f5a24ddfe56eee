/*
 * Keeps a crop rectangle in image coordinates and maps it through a matrix into view coordinates,
 * so it can be drawn, hit-tested against touches, and moved or resized. setup must run before draw
 * or any touch method, because it loads the handle drawables and sets the matrix, image bounds,
 * crop rectangle and density those methods read. getHit or getHitatFirstTouch turns a touch into a
 * bitmask of edges or MOVE. handleMotion then passes each drag delta to moveBy or growBy, which
 * write mCropRect, recompute mDrawRect and invalidate the host view. growBy returns the edge mask
 * for the next drag step, which changes when the rectangle flips over.
 */
package com.obvovan.ptouch.iprintandlabel.crop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.obvovan.ptouch.iprintandlabel.R;

public class HighlightView {
	
	private static final String TAG = "HighlightView";
	/**
	 * Supplies the resources loaded in init and the drawing bounds used in draw, and is
	 * invalidated after every move, resize or mode change.
	 */
	View mContext; // The View displaying the image.

	/**
	 * Each flag is a distinct bit so edges can be OR'd together. GROW_NONE is bit 0, not zero, so
	 * the hit methods start from it and their edge results carry that bit too. For example, a
	 * left-edge hit returns 1 | 2 = 3.
	 */
	public static final int GROW_NONE = (1 << 0);
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (1 << 2);
	public static final int GROW_TOP_EDGE = (1 << 3);
	public static final int GROW_BOTTOM_EDGE = (1 << 4);
	public static final int MOVE = (1 << 5);
	/**
	 * Hysteresis distances are in density-independent units and are multiplied by
	 * mfDisplaydensity. At density 2, the value 40 becomes an 80-pixel tolerance in
	 * getHitatFirstTouch and growBy.
	 */
	private static final float M_NHYSTERESIS = 40F;
	private static final float M_NHYSTERESIS_LARGE = 80F; 
	/**
	 * getHit uses these smaller values. getonTouchCropRect uses their negated int forms below.
	 */
	private static final float M_NHYSTERESIS_ATFIRST_LARGE = 25F;
	private static final float M_NHYSTERESIS_ATFIRST = 25F; 
	/**
	 * Negated so that Rect.inset pushes each side outward. At density 1.5, (int)(-25 * 1.5)
	 * truncates toward zero to -37, so the rectangle grows by 37 pixels on every side.
	 */
	private static final int M_N_MINUSHYSTERESIS_LARGE = (int) -M_NHYSTERESIS_ATFIRST_LARGE;
	private static final int M_N_MINUSHYSTERESIS = (int) -M_NHYSTERESIS_ATFIRST;
	/**
	 * Halves the Corner1 handle's intrinsic size when the touch methods offset a touch point.
	 */
	public static final float MFSPLIT = 2;
	public static final int MNSPLIT = (int) MFSPLIT;
	/**
	 * Alpha out of 255 for the black overlay that dims the image outside the crop rectangle.
	 */
	public static final int M_NARGB_A_VALUE_AA = 170;
	public static final int M_NARGB_VALUE_255 = 255;

	/**
	 * Half extents of the tiny rectangle that setFirstPoint creates around a touch. Both are 1, so
	 * the result is 2 by 2.
	 */
	public static final int M_NFIRSTWIDTH_AND_HEIGHT_2 = 1;
	public static final int M_NFIRSTWIDTH_AND_HEIGH_1 = 1;
	/**
	 * mCropRect is in image coordinates. mDrawRect is its matrix-mapped, rounded view-space copy,
	 * refreshed by computeLayout after every change to mCropRect.
	 */
	public RectF mCropRect;
	public Rect mDrawRect, mDrawRect2;
	public boolean mIsFocused;
	/**
	 * Image-to-view mapping, copied in setup. computeLayout and computeImageViewLayout read it.
	 */
	public Matrix mMatrix;
	/**
	 * Image bounds in image coordinates. moveBy and growBy clamp the crop rectangle against them.
	 */
	private RectF mImageRect;
	private Drawable mResizeDrawableCenter;
	private Drawable mResizeDrawableWidth, mResizeDrawableHeight,
			mResizeDrawableCorner1, mResizeDrawableCorner2;
	boolean mHidden;
	/**
	 * Large-layout margins shrink the dimmed area in draw. Normal-layout margins are subtracted
	 * from raw touch coordinates in getHitatFirstTouch and setFirstPoint.
	 */
	private int mnXMarginImageViewInLargeLayout, mnYMarginImageViewInLargeLayout
		, mnXMarginImageViewInNormalLayout, mnYMarginImageViewInNormalLayout;
	/**
	 * Set by init and cleared by draw the first time it runs while the mode is Move or Grow.
	 */
	private boolean mbInitPaint = true; 
	public enum ModifyMode {
		None, Move, Grow
	}
	/**
	 * Changed only by setMode, and reset to None by setup.
	 */
	private ModifyMode mMode = ModifyMode.None;
	/**
	 * All four paints are configured in setup, so drawing before setup uses default paints.
	 */
	private final Paint mFocusPaint = new Paint();
	private final Paint mNoFocusPaint = new Paint();
	private final Paint mpaPaintBK = new Paint();
	private final Paint mpaPaintWT = new Paint();
	/**
	 * Stays 0 until setup runs, so every hysteresis value is 0 before then.
	 */
	private float mfDisplaydensity = 0;
	/**
	 * Selects the larger hysteresis values. Only setMarginLargeLayout sets it, and nothing here
	 * sets it back to false.
	 */
	private boolean mbLarge = false;
	
	/**
	 * Loads the handle drawables that setBoundsIcon places: Width at the left and right midpoints,
	 * Height at the top and bottom midpoints, Corner1 at top-right and bottom-left, Corner2 at
	 * bottom-right and top-left, and Center at the middle. The hit-test and motion methods read
	 * Corner1's size, so this must run before them.
	 */
	private void init() {
		Resources resources = mContext.getResources();
		mResizeDrawableWidth = resources.getDrawable(R.drawable.arrow_h04);
		mResizeDrawableHeight = resources
				.getDrawable(R.drawable.arrow_h02);
		mResizeDrawableCorner1 = resources.getDrawable(R.drawable.arrow_h03);
		mResizeDrawableCorner2 = resources
				.getDrawable(R.drawable.arrow_h01);
		mResizeDrawableCenter = resources.getDrawable(R.drawable.arrow_h09);
		mbInitPaint = true;
	}
	/**
	 * Only stores the view and clears the flags. mMatrix, mCropRect, mImageRect and the drawables
	 * stay null until setup.
	 */
	public HighlightView(View ctx) {
		mContext = ctx;
		mIsFocused = false;
		mHidden = false;
	}

	public boolean hasFocus() {
		return mIsFocused;
	}

	public void setFocus(boolean f) {
		mIsFocused = f;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	/**
	 * When unfocused, only the handles are drawn. When focused, the area outside the crop is
	 * dimmed, then the crop is outlined, then the handles are drawn on top.
	 */
	public void draw(Canvas canvas) {
		if (!mHidden) {
			// Saves the canvas state so the focused branch can lift its clip with restore before
			// drawing the outline.
			canvas.save();
			Path path = new Path();
			if (!hasFocus()) {
				setBoundsIcon(canvas);
			} else {
				Rect rOut = new Rect();
				mContext.getDrawingRect(rOut);

				// Darken everything outside the crop rectangle.
				path.addRect(new RectF(mDrawRect), Path.Direction.CW);
				// DIFFERENCE removes mDrawRect from the clip, so the overlay fill below lands only
				// outside the crop rectangle.
				canvas.clipPath(path, Region.Op.DIFFERENCE);
				// Insets the overlay by the large-layout margins. With a drawing rect 1000 wide
				// and an X margin of 50, the overlay spans 50 to 950.
				rOut.left = mnXMarginImageViewInLargeLayout;
				rOut.right = rOut.right - mnXMarginImageViewInLargeLayout;
				rOut.top = mnYMarginImageViewInLargeLayout;
				rOut.bottom = rOut.bottom - mnYMarginImageViewInLargeLayout;

				canvas.drawRect(rOut, mFocusPaint);
				// Lifts the clip, so the outline and the handles can be drawn on the crop
				// rectangle's own edges.
				canvas.restore();

				// White outer outline.
				canvas.drawLine(mDrawRect.left, mDrawRect.top,
						mDrawRect.right, mDrawRect.top, mpaPaintWT);
				canvas.drawLine(mDrawRect.left, mDrawRect.top,
						mDrawRect.left, mDrawRect.bottom, mpaPaintWT);
				canvas.drawLine(mDrawRect.right, mDrawRect.top,
						mDrawRect.right, mDrawRect.bottom, mpaPaintWT);
				canvas.drawLine(mDrawRect.left, mDrawRect.bottom,
						mDrawRect.right, mDrawRect.bottom, mpaPaintWT);

				// Black inner outline.
				canvas.drawLine(mDrawRect.left + 1, mDrawRect.top + 1, 
						mDrawRect.right - 1, mDrawRect.top + 1, mpaPaintBK);
				// Inset by one pixel, so the black lines sit just inside the white ones drawn
				// along mDrawRect.
				canvas.drawLine(mDrawRect.left + 1, mDrawRect.top + 1 ,
						mDrawRect.left + 1, mDrawRect.bottom - 1, mpaPaintBK);
				canvas.drawLine(mDrawRect.right - 1, mDrawRect.top + 1, 
						mDrawRect.right - 1, mDrawRect.bottom - 1, mpaPaintBK);
				canvas.drawLine(mDrawRect.left + 1,  mDrawRect.bottom - 1, 
						mDrawRect.right - 1, mDrawRect.bottom - 1, mpaPaintBK);
				setBoundsIcon(canvas);
			}
			// Clears the flag once the rectangle is drawn while being moved or resized.
			if (mbInitPaint && (mMode == ModifyMode.Grow || mMode == ModifyMode.Move)) {
				mbInitPaint = false;
			}
		}
	}

	/**
	 * Centers each handle on a point by giving it bounds of that point plus and minus half its
	 * intrinsic size. The Width, Height and corner drawables are each placed twice, so each
	 * setBounds must be followed by its draw before the next setBounds. Example: a 40x40 Width
	 * handle with left 100 and midpoint Y 200 gets bounds (80, 180, 120, 220).
	 */
	void setBoundsIcon(Canvas canvas) {
		int nLeft;
		int nRight;
		int nTop;
		int nBottom;
		nLeft = mDrawRect.left;
		nRight = mDrawRect.right;
		nTop = mDrawRect.top;
		nBottom = mDrawRect.bottom;

		int nWidthHalfWd, nWidthHalfHg, nHeightHalfWd, nHeightHalfHg;
		int nMiddleCornerHalfWd, nMiddleCornerHalfHg, nHalfCenterWd, nHalfCenterHg;
		int nCorner2HalfWd, nCorner2HalfHg;

		nWidthHalfWd = mResizeDrawableWidth.getIntrinsicWidth() / 2;
		nWidthHalfHg = mResizeDrawableWidth.getIntrinsicHeight() / 2;
		nHeightHalfHg = mResizeDrawableHeight.getIntrinsicHeight() / 2;
		nHeightHalfWd = mResizeDrawableHeight.getIntrinsicWidth() / 2;
		nMiddleCornerHalfWd = mResizeDrawableCorner1.getIntrinsicWidth() / 2;
		nMiddleCornerHalfHg = mResizeDrawableCorner1.getIntrinsicHeight() / 2;
		nCorner2HalfHg = mResizeDrawableCorner2.getIntrinsicHeight() / 2;
		nCorner2HalfWd = mResizeDrawableCorner2.getIntrinsicWidth() / 2;

		nHalfCenterHg = mResizeDrawableCenter.getIntrinsicHeight() / 2;
		nHalfCenterWd = mResizeDrawableCenter.getIntrinsicWidth() / 2;

		// Integer division. For left 100 and right 301, the midpoint is 100 + 100 = 200.
		int nXMiddle = mDrawRect.left
				+ ((mDrawRect.right - mDrawRect.left) / 2);
		int nYMiddle = mDrawRect.top
				+ ((mDrawRect.bottom - mDrawRect.top) / 2);
		mResizeDrawableWidth.setBounds(nLeft - nWidthHalfWd, nYMiddle
				- nWidthHalfHg, nLeft + nWidthHalfWd, nYMiddle + nWidthHalfHg);
		mResizeDrawableWidth.draw(canvas);
		mResizeDrawableWidth.setBounds(nRight - nWidthHalfWd, nYMiddle
				- nWidthHalfHg, nRight + nWidthHalfWd, nYMiddle + nWidthHalfHg);
		mResizeDrawableWidth.draw(canvas);
		mResizeDrawableHeight.setBounds(nXMiddle - nHeightHalfWd, nTop
				- nHeightHalfHg, nXMiddle + nHeightHalfWd, nTop + nHeightHalfHg);
		mResizeDrawableHeight.draw(canvas);
		mResizeDrawableHeight.setBounds(nXMiddle - nHeightHalfWd, nBottom
				- nHeightHalfHg, nXMiddle + nHeightHalfWd, nBottom
				+ nHeightHalfHg);
		mResizeDrawableHeight.draw(canvas);
		mResizeDrawableCorner1.setBounds(nRight - nMiddleCornerHalfWd, nTop
				- nMiddleCornerHalfHg, nRight + nMiddleCornerHalfWd, nTop
				+ nMiddleCornerHalfHg);
		mResizeDrawableCorner1.draw(canvas);
		mResizeDrawableCorner1.setBounds(nLeft - nMiddleCornerHalfWd,
				nBottom - nMiddleCornerHalfHg, nLeft + nMiddleCornerHalfWd,
				nBottom + nMiddleCornerHalfHg);
		mResizeDrawableCorner1.draw(canvas);
		mResizeDrawableCorner2.setBounds(nRight - nCorner2HalfWd,
				nBottom - nCorner2HalfHg, nRight + nCorner2HalfWd,
				nBottom + nCorner2HalfHg);
		mResizeDrawableCorner2.draw(canvas);
		mResizeDrawableCorner2.setBounds(nLeft - nCorner2HalfWd, nTop
				- nCorner2HalfHg, nLeft + nCorner2HalfWd, nTop
				+ nCorner2HalfHg);
		mResizeDrawableCorner2.draw(canvas);
		// The center handle uses (left + right) / 2 rather than the midpoints computed above.
		mResizeDrawableCenter.setBounds((nLeft + nRight) / 2 - nHalfCenterWd,
				(nTop + nBottom) / 2 - nHalfCenterHg, (nLeft + nRight) / 2
						+ nHalfCenterWd, (nTop + nBottom) / 2 + nHalfCenterHg);
		mResizeDrawableCenter.draw(canvas);
		

	}

	/**
	 * Repaints only when the mode actually changes.
	 */
	public void setMode(ModifyMode mode) {
		if (mode != mMode) {
			mMode = mode;
			mContext.invalidate();
		}
	}

	// Determines whether (x, y) lies inside the crop rectangle widened by the hysteresis.
	public boolean getonTouchCropRect( float fTouchXin, float fTouchYin) {
		Rect r;
		double fTouchX, fTouchY;
		boolean bRet = false;
		int nMinusHysteresis;
		
		// Both branches use 25 units. At density 2 this gives -50, so the mapped crop rectangle is
		// widened by 50 pixels on each side.
		if (!mbLarge){
			nMinusHysteresis = (int) (M_N_MINUSHYSTERESIS * mfDisplaydensity);
		} else {
			nMinusHysteresis = (int) (M_N_MINUSHYSTERESIS_LARGE * mfDisplaydensity);
		}
		// Shifts the touch up and left by half of Corner1's intrinsic size; both branches are
		// identical. A 48x48 handle moves the point by 24 pixels on each axis.
		if (!mbLarge) {
			fTouchX = fTouchXin
					- (mResizeDrawableCorner1.getIntrinsicWidth() / MFSPLIT);
			fTouchY = fTouchYin
					- (mResizeDrawableCorner1.getIntrinsicHeight() / MFSPLIT);
		} else {
			fTouchX = fTouchXin
					- (mResizeDrawableCorner1.getIntrinsicWidth() / MFSPLIT);
			fTouchY = fTouchYin
					- (mResizeDrawableCorner1.getIntrinsicHeight() / MFSPLIT);
		}
		r = computeLayout();
		r.inset(nMinusHysteresis, nMinusHysteresis);
		Log.d("BrotherPrintLabel", "getonTouchCropRect's Left = " + String.valueOf(r.left) + " Right = " + String.valueOf(r.right) + " Top = " + String.valueOf(r.top)
				+ " Bottom = " + String.valueOf(r.bottom) + " X = " + String.valueOf(fTouchX) + " Y = " + String.valueOf(fTouchY) + 
				" mnXMarginImageViewInNormalLayout = " + String.valueOf(mnXMarginImageViewInNormalLayout) + " mnYMarginImageViewInNormalLayout = "+ String.valueOf(mnYMarginImageViewInNormalLayout));
		// Rect.contains includes the left and top edges and excludes the right and bottom. The int
		// casts truncate toward zero.
		bRet = r.contains((int) fTouchX, (int) fTouchY);
		return bRet;
	}

	/**
	 * For each axis, only the nearer of the two edges is tested, and its flag is set if it lies
	 * within the hysteresis, so the result holds at most one horizontal and one vertical edge. If
	 * no edge is hit, an inside touch gives MOVE and anything else stays GROW_NONE. Example at
	 * density 1: left 100, right 300, top 100, bottom 300, shifted touch (110, 200). leftDiff 10 <
	 * 25 sets LEFT. topDiff and bottomDiff tie at 100, so bottom is tested and fails. Result: 1 |
	 * 2 = 3.
	 */
	public int getHit(float fTouchXin, float fTouchYin) {
		Rect r = computeLayout();
		float hysteresis, fLeftDiff, fRightDiff, fTopDiff, fBottomDiff;
		int retval = GROW_NONE;
		float fTouchX, fTouchY;
		boolean bCheckCotainPoint = true;

		if (!mbLarge) {
			hysteresis = M_NHYSTERESIS_ATFIRST * mfDisplaydensity;
		} else {
			hysteresis = M_NHYSTERESIS_ATFIRST_LARGE * mfDisplaydensity;
		}
		if (!mbLarge) {
			fTouchX = fTouchXin
					- (mResizeDrawableCorner1.getIntrinsicWidth() / MFSPLIT);
			fTouchY = fTouchYin
					- (mResizeDrawableCorner1.getIntrinsicHeight() / MFSPLIT);
		} else {
			fTouchX = fTouchXin
					- (mResizeDrawableCorner1.getIntrinsicWidth() / MFSPLIT);
			fTouchY = fTouchYin
					- (mResizeDrawableCorner1.getIntrinsicHeight() / MFSPLIT);
		}
		fLeftDiff = Math.abs(r.left - fTouchX);
		fRightDiff = Math.abs(r.right - fTouchX);
		fTopDiff = Math.abs(r.top - fTouchY);
		fBottomDiff = Math.abs(r.bottom - fTouchY);
		Log.d("BrotherPrintLabel", "getHit's Left = " + String.valueOf(r.left) + " Right = " + String.valueOf(r.right) + " Top = " + String.valueOf(r.top)
				+ " Bottom = " + String.valueOf(r.bottom) + " X = " + String.valueOf(fTouchX) + " Y = " + String.valueOf(fTouchY));
		Log.d("BrotherPrintLabel", "fLeftDiff = " + String.valueOf(fLeftDiff) + " fRightDiff = " + String.valueOf(fRightDiff)
				+ " fTopDiff = " + String.valueOf(fTopDiff) + " fBottomDiff = " + String.valueOf(fBottomDiff));
		
		if (fLeftDiff < fRightDiff) {
			if (fLeftDiff < hysteresis){
				if (bCheckCotainPoint){
					retval |= GROW_LEFT_EDGE;
				}
			}
				 
		} else {
			if (fRightDiff < hysteresis){
				if (bCheckCotainPoint){
					retval |= GROW_RIGHT_EDGE;
				}
			}
		}
		// A tie between top and bottom distance falls to the bottom test.
		if (fTopDiff < fBottomDiff){
			if (fTopDiff < hysteresis){
				if (bCheckCotainPoint){
					retval |= GROW_TOP_EDGE;
				}
			}
		}
		else {
			if (fBottomDiff < hysteresis){
				if (bCheckCotainPoint){
					retval |= GROW_BOTTOM_EDGE;
				}
			}
		}
		if (retval == GROW_NONE) {
			if (r.contains((int) fTouchX, (int) fTouchY)) {
				retval = MOVE;
			}
		}
		return retval;
	}

	// Determines which edges are hit by touching at (x, y).
	public int getHitatFirstTouch(float fTouchXin, float fTouchYin, float fLastXin, float fLastYin) {
		Rect r;
		float hysteresis;
		int retval = GROW_NONE;
		float fTouchX, fTouchY, fLastX, fLastY;

		// Unlike getHit, this method chooses the edge by drag direction rather than distance. It
		// measures from the earlier point (fLastX, fLastY), not the current one, and never returns
		// MOVE.
		r = computeLayout();
		if (!mbLarge) {
			hysteresis = M_NHYSTERESIS * mfDisplaydensity;
		} else {
			hysteresis = M_NHYSTERESIS_LARGE * mfDisplaydensity;
		}
		// Removes the normal-layout margins from both points. Unlike getHit, it applies no Corner1
		// offset.
		fTouchX = fTouchXin - mnXMarginImageViewInNormalLayout;
		fTouchY = fTouchYin - mnYMarginImageViewInNormalLayout;
		fLastX = fLastXin - mnXMarginImageViewInNormalLayout;
		fLastY = fLastYin - mnYMarginImageViewInNormalLayout;

		// A leftward drag tests the left edge, and any other horizontal movement, including none,
		// tests the right edge. The vertical axis works the same way with top and bottom.
		if (fTouchX - fLastX < 0) {
			if (Math.abs(r.left - fLastX) < hysteresis) {
				retval |= GROW_LEFT_EDGE;
			}
		} else {
			if (Math.abs(r.right - fLastX) < hysteresis) {
				retval |= GROW_RIGHT_EDGE;
			}
		}
		if (fTouchY - fLastY < 0) {
			if (Math.abs(r.top - fLastY) < hysteresis) {
				retval |= GROW_TOP_EDGE;
			}
		} else {
			if (Math.abs(r.bottom - fLastY) < hysteresis) {
				retval |= GROW_BOTTOM_EDGE;
			}
		}
		return retval;
	}

	// Handles motion (dx, dy) in screen space.
	// The "edge" parameter specifies which edges the user is dragging.
	public int handleMotion(int edge, float fTouchXin, float fTouchYin, float fdx,
			float fdy) {

		// MOVE and GROW_NONE come back unchanged. Any other mask is replaced by growBy's result.
		int nRetMotion = edge;
		// Makes the touch relative to the image's mapped top-left corner, then applies the same
		// half-Corner1 offset as the hit tests. moveBy and growBy compare the result with
		// mImageRect and mCropRect.
		Rect r = computeImageViewLayout();
		float fTouchX, fTouchY, dx, dy, fRelX, fRelY;

		fRelX = fTouchXin - r.left;
		fRelY = fTouchYin - r.top;

		if (!mbLarge) {
			fTouchX = fRelX
					- (mResizeDrawableCorner1.getIntrinsicWidth() / MFSPLIT);
			fTouchY = fRelY
					- (mResizeDrawableCorner1.getIntrinsicHeight() / MFSPLIT);
		} else {
			fTouchX = fRelX
					- (mResizeDrawableCorner1.getIntrinsicWidth() / MFSPLIT);
			fTouchY = fRelY
					- (mResizeDrawableCorner1.getIntrinsicHeight() / MFSPLIT);
		}
		// The deltas are passed on unscaled, and moveBy and growBy add them directly to mCropRect.
		dx = fdx;
		dy = fdy;
		if (edge != GROW_NONE) {
			if (edge == MOVE) {
				moveBy(fTouchX, fTouchY, dx, dy);
			} else {
				float xDelta = dx;
				float yDelta = dy;
				nRetMotion = growBy(fTouchX, fTouchY, xDelta, yDelta, edge);
			}
						
		}
		return nRetMotion;
	}

	/**
	 * Acts only when the touch lies inside both the image and the crop rectangle. If every shifted
	 * side stays strictly inside the image, the rectangle is translated. Otherwise each axis is
	 * pinned to the image edge it would cross, keeping the width and height.
	 */
	void moveBy(float fTouchX, float fTouchY, float dx, float dy) {
		RectF r;
		r = new RectF(mCropRect);
		if (mImageRect.contains(fTouchX, fTouchY)
				&& r.contains(fTouchX, fTouchY)) {

			float fLeft, fTop, fRight, fBottom;

			if (mImageRect.left < mCropRect.left + dx
					&& mImageRect.left < mCropRect.right + dx
					&& ((mImageRect.right > mCropRect.left + dx) && (mImageRect.right > mCropRect.right
							+ dx))
					&& mImageRect.top < mCropRect.top + dy
					&& mImageRect.top < mCropRect.bottom + dy
					&& ((mImageRect.bottom > mCropRect.top + dy) && (mImageRect.bottom > mCropRect.bottom
							+ dy))) {
				mCropRect.set(mCropRect.left + dx, mCropRect.top + dy,
						mCropRect.right + dx, mCropRect.bottom + dy);
			} else {
				// Example: image 0 to 500, crop 450 to 490, dx 20. The right edge would reach 510,
				// so right becomes 500 and left becomes 460.
				if (mImageRect.left > mCropRect.left + dx) {
					fLeft = mImageRect.left;
					fRight = fLeft + mCropRect.width();
				} else if (mImageRect.right < mCropRect.right + dx){
					fRight = mImageRect.right;
					fLeft = fRight - mCropRect.width();
				} else {
					fLeft = mCropRect.left + dx;
					fRight = mCropRect.right + dx;
				}
				if (mImageRect.top > mCropRect.top + dy) {
					fTop = mImageRect.top;
					fBottom = fTop + mCropRect.height();
				} else if (mImageRect.bottom < mCropRect.bottom + dy){
					fBottom = mImageRect.bottom;
					fTop = fBottom - mCropRect.height();
				} else {
					fTop = mCropRect.top + dy;
					fBottom = mCropRect.bottom + dy;
				}
				mCropRect.set(fLeft, fTop, fRight, fBottom);
			}

			// Keeps the view-space copy in step and requests a repaint.
			mDrawRect = computeLayout();
			mContext.invalidate();

		}
	}

	/**
	 * Returns the edge mask the caller should use for the next step. If a dragged edge crosses the
	 * opposite edge, the rectangle is swapped and the mask names the edge now under the finger.
	 * Example: left 100, right 150, dx 70 gives left + dx = 170. The rectangle becomes 150 to 170,
	 * and the mask becomes RIGHT plus any vertical flag from the input.
	 */
	int growBy(float fTouchX, float fTouchY, float fdx, float fdy,
			int edge) {
		float fTop, fBottom, hysteresis;
		int nRetMotion = edge, nChngMotion = 0;
		RectF rTmp;
		
		// Same values as getHitatFirstTouch. At density 1 the tolerance is 40 pixels.
		if (!mbLarge) {
			hysteresis = M_NHYSTERESIS * mfDisplaydensity;
		} else {
			hysteresis = M_NHYSTERESIS_LARGE * mfDisplaydensity;
		}
		float dx = fdx;
		float dy = fdy;
		Log.d("BrotherPrintLabel","grow by dx = " + String.valueOf(fdx) + " dy = " + String.valueOf(fdy) + " fTouchX = " + String.valueOf(fTouchX) + " fTouchY = " + String.valueOf(fTouchY) + " edge = "+ String.valueOf(edge));
		RectF r = new RectF(mCropRect);
		if ((edge & GROW_LEFT_EDGE) != 0) {
			// Clamps the left edge at 0. Clamping to mImageRect.left happens in the final pass
			// further down.
			if (r.left + dx < 0){
				r.left = 0;
			}
			else {
				if (r.left + dx > r.right) {
					r.set(r.right, r.top, r.left + dx, r.bottom);
					nChngMotion |= GROW_RIGHT_EDGE;
					if ((edge & GROW_TOP_EDGE) != 0) {
						nChngMotion |= GROW_TOP_EDGE;
					} else {
						if ((edge & GROW_BOTTOM_EDGE) != 0) {
							nChngMotion |= GROW_BOTTOM_EDGE;
						}
					}
				} else {
					r.set(r.left + dx, r.top, r.right, r.bottom);
					if ((edge & GROW_TOP_EDGE) == 0) {
						// When a side edge is dragged alone, a finger more than the hysteresis
						// above or below the rectangle assigns GROW_NONE. That replaces any
						// earlier flags, and handleMotion then ignores further steps. Example: top
						// 100, fTouchY 50, tolerance 40 gives 50 > 40, so the result is GROW_NONE.
						if (r.top - fTouchY > hysteresis) {
							nChngMotion = GROW_NONE;
						}
					}
					if ((edge & GROW_BOTTOM_EDGE) == 0) {
						if (fTouchY-r.bottom  > hysteresis) {
							nChngMotion = GROW_NONE;
						}
					}
				}
			}
		} else {
			if ((edge & GROW_RIGHT_EDGE) != 0) {
				// left + width equals right, so this caps the right edge at the image width.
				if (r.left + r.width() + dx > mImageRect.width()){
					r.right = mImageRect.width();
				}
				else {
					if (r.right + dx < r.left) {
						r.set(r.right + dx, r.top, r.left, r.bottom);
						nChngMotion |= GROW_LEFT_EDGE;
						if ((edge & GROW_TOP_EDGE) != 0) {
							nChngMotion |= GROW_TOP_EDGE;
						} else {
							if ((edge & GROW_BOTTOM_EDGE) != 0) {
								nChngMotion |= GROW_BOTTOM_EDGE;
							}
						}
	
					} else {
						r.set(r.left, r.top, r.right + dx, r.bottom);
						if ((edge & GROW_TOP_EDGE) == 0) {
							if (r.top - fTouchY > hysteresis) {
								nChngMotion = GROW_NONE;
							}
						}
						if ((edge & GROW_BOTTOM_EDGE) == 0) {
							if  (fTouchY-r.bottom  > hysteresis) {
								nChngMotion = GROW_NONE;
							}
						}
					}
				}
			}
		}
		// The vertical axis mirrors the horizontal one: a clamp at 0 or the image height, a swap
		// when the edge crosses its opposite, and GROW_NONE when the finger drifts sideways past
		// the hysteresis.
		if ((edge & GROW_TOP_EDGE) != 0) {
			if (r.top + dy < 0) {
				r.top = 0;
			}
			else {
				if (r.top + dy > r.bottom) {
					r.set(r.left, r.bottom, r.right, r.top + dy);
					nChngMotion |= GROW_BOTTOM_EDGE;
					if ((edge & GROW_LEFT_EDGE) != 0) {
						nChngMotion |= GROW_LEFT_EDGE;
					} else {
						if ((edge & GROW_RIGHT_EDGE) != 0) {
							nChngMotion |= GROW_RIGHT_EDGE;
						}
					}
				} else {
					r.set(r.left, r.top + dy, r.right, r.bottom);
					if ((edge & GROW_LEFT_EDGE) == 0) {
						if (r.left - fTouchX > hysteresis) {
							nChngMotion = GROW_NONE;
						}
					}
					if ((edge & GROW_RIGHT_EDGE) == 0) {
						if (fTouchX-r.right > hysteresis) {
							nChngMotion = GROW_NONE;
						}
					}
				}
			}
		} else {
			if ((edge & GROW_BOTTOM_EDGE) != 0) {
				if (r.top + r.height() + dy > mImageRect.height()){
					r.bottom = mImageRect.height();
				}
				else {
					if (r.bottom + dy < r.top) {
						r.set(r.left, r.bottom + dy, r.right, r.top);
						nChngMotion |= GROW_TOP_EDGE;
						if ((edge & GROW_LEFT_EDGE) != 0) {
							nChngMotion |= GROW_LEFT_EDGE;
						} else {
							if ((edge & GROW_RIGHT_EDGE) != 0) {
								nChngMotion |= GROW_RIGHT_EDGE;
							}
						}
	
					} else {
						r.set(r.left, r.top, r.right, r.bottom + dy);
						if ((edge & GROW_LEFT_EDGE) == 0) {
							if (r.left - fTouchX > hysteresis) {
								nChngMotion = GROW_NONE;
							}
						}
						if ((edge & GROW_RIGHT_EDGE) == 0) {
							if (fTouchX-r.right > hysteresis) {
								nChngMotion = GROW_NONE;
							}
						}
					}
				}
			}
		}

		// Horizontal clamping to the image happens only when the width exceeds 5.
		if (r.left < mImageRect.left && r.width() > 5) {
			r.set(mImageRect.left, r.top, r.right, r.bottom);
		} else if (r.right > mImageRect.right && r.width() > 5) {
			r.set(r.left, r.top, mImageRect.right, r.bottom);
		}
		if (r.top < mImageRect.top) {
			r.set(r.left, mImageRect.top, r.right, r.bottom);
		}
		else if  (r.bottom > mImageRect.bottom){
			// If the whole rectangle lies below the image, it is collapsed to a strip 5 tall on
			// the image's bottom edge. Example: bottom 400 and top 410 give 395 to 400.
			if  (r.top > mImageRect.bottom){
				r.set(r.left, mImageRect.bottom - 5, r.right, mImageRect.bottom);
			}
			else {
				r.set(r.left, r.top, r.right, mImageRect.bottom);
			}
		}
			
		// rTmp snapshots the rectangle before either swap. The vertical swap therefore reads the
		// original values, and the horizontal swap keeps the top and bottom already fixed in r.
		rTmp = new RectF(r);
		if (rTmp.top > rTmp.bottom) {
			fTop = rTmp.top;
			fBottom = rTmp.bottom;
			r.set(rTmp.left, fBottom, rTmp.right, fTop);
		}
		if (rTmp.left > rTmp.right) {
			r.set(rTmp.right, r.top, rTmp.left, r.bottom);
		}
		// Zero means no flip or drift occurred, so the input mask is kept.
		if (nChngMotion != 0){		
			nRetMotion = nChngMotion;
		}
		Log.d("BrotherPrintLabel","left = " + String.valueOf(r.left) + 
				" right = " + String.valueOf(r.right) + " top = " + String.valueOf(r.top) + " bottom = " + String.valueOf(r.bottom));
		// Writes into the RectF object that setup stored.
		mCropRect.set(r);
		mDrawRect = computeLayout();
		mContext.invalidate();
		return nRetMotion;

	}

	/**
	 * Removes the normal-layout margins. If the point lies inside the image but outside the
	 * current crop, the crop collapses to a 2x2 rectangle around it and true is returned. Example:
	 * touch (210, 130) with margins (10, 30) gives (200, 100) and a crop of (199, 99, 201, 101).
	 */
	public boolean setFirstPoint(float fLastxin, float fLastyin){
		float fLastx, fLasty;
		boolean bRet = false;
		
		fLastx = fLastxin - mnXMarginImageViewInNormalLayout;
		fLasty = fLastyin - mnYMarginImageViewInNormalLayout;
		Log.d("BrotherPrintLabel", "fLastx = " + String.valueOf(fLastx) + " fLasty = " + String.valueOf(fLasty)
				+ " mnXMarginImageViewInNormalLayout = " + String.valueOf(mnXMarginImageViewInNormalLayout)
				+ " mnYMarginImageViewInNormalLayout = " + String.valueOf(mnYMarginImageViewInNormalLayout));
		Log.d("BrotherPrintLabel", "mImageRect.left = " + String.valueOf(mImageRect.left) + " mImageRect.right = " + String.valueOf(mImageRect.right)
				+ " mImageRect.top = " + String.valueOf(mImageRect.top) + " mImageRect.bottom = " + String.valueOf(mImageRect.bottom));
		Log.d("BrotherPrintLabel", "mCropRect.left = " + String.valueOf(mCropRect.left) + " mCropRect.right = " + String.valueOf(mCropRect.right)
				+ " mCropRect.top = " + String.valueOf(mCropRect.top) + " mCropRect.bottom = " + String.valueOf(mCropRect.bottom));
		if (mImageRect.contains(fLastx, fLasty) && !mCropRect.contains(fLastx, fLasty)){
			mCropRect.set(fLastx - M_NFIRSTWIDTH_AND_HEIGHT_2, fLasty - M_NFIRSTWIDTH_AND_HEIGH_1, fLastx + M_NFIRSTWIDTH_AND_HEIGHT_2, fLasty + M_NFIRSTWIDTH_AND_HEIGHT_2);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Casting truncates, so 10.7 becomes 10. computeLayout rounds instead.
	 */
	public Rect getCropRect() {
		return new Rect((int) mCropRect.left, (int) mCropRect.top,
				(int) mCropRect.right, (int) mCropRect.bottom);
	}

	/**
	 * Maps the crop rectangle into view space and rounds each side. At scale 2, a left of 10.3
	 * maps to 20.6 and rounds to 21.
	 */
	private Rect computeLayout() {
		RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right,
				mCropRect.bottom);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * Same mapping for the image bounds; handleMotion uses it to find the touch origin.
	 */
	private Rect computeImageViewLayout() {
		RectF r = new RectF(mImageRect.left, mImageRect.top, mImageRect.right,
				mImageRect.bottom);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}

	/**
	 * Only refreshes mDrawRect and does not repaint. Call it after mMatrix or mCropRect is changed
	 * from outside.
	 */
	public void invalidate() {
		mDrawRect = computeLayout();
	}

	

	/**
	 * Keeps the passed cropRect object itself, so later edits appear in the caller's RectF, but it
	 * copies the matrix and image rect. It resets all margins to 0 and the mode to None, but
	 * leaves mbLarge as it was.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect,
			float fDisplaydensity) {
		init();
		mMatrix = new Matrix(m);
		mCropRect = cropRect;
		mImageRect = new RectF(imageRect);
		mDrawRect = computeLayout();

		mFocusPaint.setARGB(M_NARGB_A_VALUE_AA, 0, 0, 0);
		mNoFocusPaint.setARGB(M_NARGB_A_VALUE_AA, 0, 0, 0);
		mpaPaintWT.setStrokeWidth(1);
		mpaPaintWT.setColor(Color.argb(255, 255, 255, 255));
		mpaPaintBK.setStrokeWidth(1);
		mpaPaintBK.setColor(Color.argb(255, 0, 0, 0));
		mnXMarginImageViewInLargeLayout = 0;
		mnYMarginImageViewInLargeLayout = 0;
		mnXMarginImageViewInNormalLayout = 0;
		mnYMarginImageViewInNormalLayout = 0;
		mMode = ModifyMode.None;
		mfDisplaydensity = fDisplaydensity;
	}

	/**
	 * Only a non-zero X margin switches to the large hysteresis values. The Y margin never affects
	 * that choice, and a zero X margin does not clear it.
	 */
	public void setMarginLargeLayout(int nXmargin, int nYmargin) {
		mnXMarginImageViewInLargeLayout = 0;
		mnYMarginImageViewInLargeLayout = 0;
		mnXMarginImageViewInLargeLayout = nXmargin;
		mnYMarginImageViewInLargeLayout = nYmargin;
		if (nXmargin != 0){
			mbLarge = true;
		}
	}
	/**
	 * Stores the margins subtracted from raw touches in getHitatFirstTouch and setFirstPoint. It
	 * has no effect on mbLarge.
	 */
	public void setMarginNormalLayout(int nXmargin, int nYmargin) {
		mnXMarginImageViewInNormalLayout = 0;
		mnYMarginImageViewInNormalLayout = 0;
		mnXMarginImageViewInNormalLayout = nXmargin;
		mnYMarginImageViewInNormalLayout = nYmargin;
		
	}
}
