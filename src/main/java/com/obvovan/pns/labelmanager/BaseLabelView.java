/*
 * Renders a label file into an off-screen bitmap and shows it in a view that can be panned and
 * zoomed. update() draws every object that is not skipped into an RGB_565 bitmap. When memory or
 * an object draw fails, it halves the bitmap size and records the shrink in mScaleRevision.
 * mMatrix maps bitmap pixels to view pixels, and arrangePosition(), limitScale() and fit() keep it
 * within margins and zoom limits. The static sScale is the magnification with the revision
 * factored out, shared by every instance. Tap tests and link-number badges are computed from that
 * matrix and scale.
 */
package com.obvovan.pns.labelmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.obvovan.pns.Common;
import com.obvovan.pns.autolayout.ObjectManager;
import com.obvovan.pns.labelmanager.Util.Type;
import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.obvovan.ptouch.sdk.LabelInfo;
import com.example.brotherlibsmanager.R;

public abstract class BaseLabelView extends View {
    public static final String LABELCOLOR_KEY = "labelColor";

    public static final String LINK_OBJECT_TYPE_ID_ONE = "1";
    public static final String LINK_OBJECT_TYPE_ID_TWO = "2";
    /**
     * Factor by which the bitmap is shrunk on each failed render, and the zoom ceiling used for
     * tapes wider than 50 millimetres.
     */
    private static final float REVISE_SCALE = 2.0f;
    private static final float SCALE_MINIMUM = 0.25f;
    private float mScaleMaximum = 3.0f;
	/** Current display magnification **/
    private static float sScale = 1.0f;
    /** Compensation for the bitmap being shrunk when memory runs out **/
    protected float mScaleRevision = 1.0f;
    /**
     * Scratch buffer for the nine matrix entries, refilled by getValues before each read.
     */
    protected float[] mValues = new float[9];
    protected boolean mIsScaled = false;
    protected Matrix mMatrix;
    protected Drawable mImage;
    private PointF mLabelSize;
    private Util.Type mType;
    protected ObjectManager mObjectManager;
    protected Activity mActivity;
    private LBXFileWrapper mLbx;
    /**
     * Static, so the selection is shared by every label view in the process.
     */
    protected static LBXObjectBase mSelectedObject = null;
    protected int mFontColorId = Color.BLACK;
    protected boolean mIsSetColor = false;
    private float mLabelImageTopMargin;
    private float mLabelImageLeftMargin;
    /**
     * Comma-separated link ids found in the label's objects, built once per construction by
     * appendLinkIdStringBuffer().
     */
    private StringBuffer mLinkIdStringBuffer;

    /** Color filter used in monochrome mode */
    static final ColorMatrixColorFilter MONOCHRO_FILTER = new ColorMatrixColorFilter(
            new float[] { 1 / 3.0f, 1 / 3.0f, 1 / 3.0f, 0, 0, // red
                    1 / 3.0f, 1 / 3.0f, 1 / 3.0f, 0, 0, // green
                    1 / 3.0f, 1 / 3.0f, 1 / 3.0f, 0, 0, // blue
                    0, 0, 0, 1, 0 }); // alpha

    /**
     * Loads the margins from dimension resources and creates the ObjectManager. The overload below
     * takes the margins as arguments and does not assign mObjectManager.
     */
    public BaseLabelView(Activity activity, LBXFileWrapper lbx, Type type) {
        super(activity);
        mMatrix = new Matrix();
        mActivity = activity;
        mLbx = lbx;
        mType = type;
        mLabelSize = mLbx.getLabelSize();
        mObjectManager = new ObjectManager(lbx);
        appendLinkIdStringBuffer();
        mLabelImageTopMargin = getContext().getResources().getDimension(R.dimen.label_image_top_margin);
        mLabelImageLeftMargin = getContext().getResources().getDimension(R.dimen.label_image_left_margin);
    }

    public BaseLabelView(Activity activity, LBXFileWrapper lbx,Type type,float labelImageTopMargin,float labelImageLeftMargin) {
        super(activity);
        mMatrix = new Matrix();
        mActivity = activity;
        mLbx = lbx;
        mType = type;
        mLabelSize = mLbx.getLabelSize();
        appendLinkIdStringBuffer();
        mLabelImageTopMargin = labelImageTopMargin;
        mLabelImageLeftMargin = labelImageLeftMargin;
    }

    /**
     * Converts a touch from view pixels to label coordinates and asks the file for the object
     * there. If mIsScaled is set, this call only clears it and returns null.
     */
    public LBXObjectBase getTappedObject(MotionEvent event) {
        LBXObjectBase obj = null;
        if (mIsScaled) {
            mIsScaled = false;
        } else {
            Matrix im = new Matrix();
            mMatrix.invert(im);
            float[] p = new float[] { event.getX(), event.getY() };
            im.mapPoints(p);
            // Inverting the matrix yields bitmap pixels. Multiplying by the revision undoes any
            // shrink, so a point at bitmap x=50 with revision 2 becomes label x=100.
            p[0] *= mScaleRevision;
            p[1] *= mScaleRevision;
            obj = LBXObjectExtendMethod.getTappedObject(mLbx, p[0], p[1]);
        }
        return obj;
    }

    /**
     * Checks only the translation and sScale, not the revision, so it tests against the label's
     * size at the current display magnification.
     */
    public boolean isInLabel(MotionEvent e) {
        PointF p = mLbx.getLabelSize();
        float[] v = new float[9];
        mMatrix.getValues(v);
        float x = e.getX() - v[Matrix.MTRANS_X];
        float y = e.getY() - v[Matrix.MTRANS_Y];
        return x >= 0 && y >= 0 && p.x * sScale - x > 0 && p.y * sScale - y > 0;
    }

    /**
     * Divides the given rectangle in place by the revision to reach bitmap pixels, then maps it to
     * view pixels. The argument object itself is modified and returned.
     */
    public RectF getTransform(RectF r) {
        RectF ans = r;
        ans.left /= mScaleRevision;
        ans.top /= mScaleRevision;
        ans.right /= mScaleRevision;
        ans.bottom /= mScaleRevision;
        mMatrix.mapRect(ans);
        return ans;
    }

    public abstract void postEdit();

    public abstract boolean needSkip(LBXObjectBase object);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        arrangePosition();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mMatrix.reset();
        // Rebuilds the matrix from the shared sScale, so a reattached view keeps the magnification
        // last recorded by any instance.
        mMatrix.postScale(mScaleRevision * sScale, mScaleRevision * sScale);
        mMatrix.postTranslate(mLabelImageLeftMargin, mLabelImageTopMargin);
        arrangePosition();
        invalidate();
    }

    public void requestUpdate() {
        update(true); 
        // Pivot (0,0): if the redrawn label falls outside the zoom limits, it is rescaled about
        // the view's top-left corner.
        this.limitScale(0, 0);
    }

    public void setRealSize() {
        mMatrix.reset();
        // A matrix scale equal to the revision means sScale is 1, that is, one label unit per view
        // pixel.
        mMatrix.postScale(mScaleRevision, mScaleRevision);
        mMatrix.postTranslate(mLabelImageLeftMargin, mLabelImageTopMargin);
        this.arrangePosition();
        this.invalidate();
    }

    /**
     * Translate the label so that it stays within the view margins
     */
    public void arrangePosition() {
        // Per axis: a label smaller than the view is pinned to the margin. Otherwise a gap at the
        // leading edge is closed first, then a gap at the trailing edge. For example, with view
        // width 1080, margin 20 and scaled width 600, the label is moved so its left edge sits at
        // x=20.
        this.mMatrix.getValues(this.mValues);
        int vw = this.getWidth();
        int vh = this.getHeight();
        float w = this.mLabelSize.x * this.mValues[Matrix.MSCALE_X];
        float h = this.mLabelSize.y * this.mValues[Matrix.MSCALE_Y];
        if (w < vw) { 
            this.mMatrix.postTranslate(mLabelImageLeftMargin-this.mValues[Matrix.MTRANS_X], 0);
        } else if (mLabelImageLeftMargin < this.mValues[Matrix.MTRANS_X]) {
            this.mMatrix.postTranslate(mLabelImageLeftMargin-this.mValues[Matrix.MTRANS_X], 0);
        } else if (this.mValues[Matrix.MTRANS_X] + w < vw - mLabelImageLeftMargin) {
            this.mMatrix.postTranslate(vw-mLabelImageLeftMargin - this.mValues[Matrix.MTRANS_X] - w, 0);
        }
        if (h < vh) { 
            this.mMatrix.postTranslate(0, mLabelImageTopMargin-this.mValues[Matrix.MTRANS_Y]);
        } else if (mLabelImageTopMargin < this.mValues[Matrix.MTRANS_Y]) {
            this.mMatrix.postTranslate(0, mLabelImageTopMargin-this.mValues[Matrix.MTRANS_Y]);
        } else if (this.mValues[Matrix.MTRANS_Y] + h < vh - mLabelImageTopMargin) {
            this.mMatrix.postTranslate(0, vh-mLabelImageTopMargin - this.mValues[Matrix.MTRANS_Y] - h);
        }
    }

    /**
     * Records the current magnification before mScaleRevision is reset. Otherwise sScale would be
     * computed against the new revision and drift.
     */
    public void update(boolean invalidate) {
        float backup = mScaleRevision;
        if (mScaleRevision > 0) {
            mMatrix.getValues(mValues);
            setScale(mValues[Matrix.MSCALE_X] / mScaleRevision);
        }
        // Wide tapes get a lower zoom ceiling of 2 instead of 3, which limitScale() and fit()
        // enforce.
        if (Util.isLabelTapeWidthOver50millimeters(mLbx)) {
            mScaleMaximum = REVISE_SCALE;
        } else {
            mScaleMaximum = 3.0f;
        }

        /** Adjust according to automatic length . */
        boolean isBeStreched = false;
        if (mLbx.getAutoLength()) {
            isBeStreched = true;
        }

        mLabelSize = mLbx.getLabelSize();
        mScaleRevision = 1.0f;
        Integer mPaperColorId = Color.WHITE;
        Bitmap bitmap = null;
        Canvas canvas = null;

        // Each pass starts at full size (revision 1). Bitmap allocation failure or a false return
        // from drawObject halves the size and retries. An auto-length label gets one extra full
        // pass after its print rect is stretched.
        Outer: while (true) {
            System.gc();
            try {
                // RGB_565 has no alpha channel, so the paper color fills the whole bitmap.
                bitmap = Bitmap.createBitmap((int) (mLabelSize.x), (int) (mLabelSize.y), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                resetDrawParams();
                continue;
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            if (mLbx.getPrinterModelName().contains("PT")) {
                String labelColor = sharedPreferences.getString(LABELCOLOR_KEY, LabelInfo.LabelColor.UNSUPPORT.toString());
                // The stored color name must be a LabelColor constant, since Enum.valueOf throws
                // IllegalArgumentException for any other string. A name missing from the map falls
                // back to the UNSUPPORT entry.
                mPaperColorId = Common.labelColorMap.get(LabelInfo.LabelColor.valueOf(labelColor));
                if (mPaperColorId == null) {
                    mPaperColorId = Common.labelColorMap.get(LabelInfo.LabelColor.UNSUPPORT);
                }
                // Once set, this stays true on later updates, so tapes from later non-PT models
                // still use the stored font and paper colors.
                mIsSetColor = true;
            }

            canvas = new Canvas();
            canvas.setBitmap(bitmap);

            // Label names with 'H' but without 'S' get rounded corners
            if (mLbx.getLabelName().indexOf('H') >= 0 && mLbx.getLabelName().indexOf('S') < 0) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mPaperColorId);
                paint.setAntiAlias(true);
                canvas.drawColor(this.getResources().getColor(R.color.preview_background));
                // The corner radius is divided by the revision, so a shrunk bitmap keeps the same
                // corner size relative to the label.
                canvas.drawRoundRect(new RectF(0, 0, mLabelSize.x, mLabelSize.y),
                        16.0f / mScaleRevision, 16.0f / mScaleRevision, paint);
            } else {
                canvas.drawColor(mPaperColorId);
            }
            boolean retry = false;

            LBXObjectBase[] objects = mLbx.getObjectList();

            for (LBXObjectBase obj : objects) {
                if (needSkip(obj)) {
                    continue;
                }
                
                //set the default 1line max width
                if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)){
                	// Text objects get the one-line maximum width at scale 1.0 before drawing.
                	float width = LBXObjectExtendMethod.getMaxTextWidth(mLbx, 1.0f);
                	obj.setMaxWidth(width);
                }
                
                if (mIsSetColor) {
                    String labelColor = sharedPreferences.getString("labelFontColor",
                            LabelInfo.LabelColor.UNSUPPORT.toString());
                    Integer fontColor = Common.fontColorMap.get(LabelInfo.LabelColor.valueOf(labelColor));
                    if (fontColor == null) {
                        fontColor = Common.fontColorMap.get(LabelInfo.LabelColor.UNSUPPORT);
                    }
                    mFontColorId = fontColor;

                    // Objects are drawn at 1/revision so their coordinates match the possibly
                    // shrunk bitmap. A false result discards this attempt.
                    if (!obj.drawObject(canvas, 1.0f / mScaleRevision, mFontColorId, mPaperColorId, true,
							            LBXFileWrapper.getPrinterDpi())) {
                        bitmap.recycle();
                        retry = true;
                        break;
                    }
                } else {
                    if (!obj.drawObject(canvas, 1.0f / mScaleRevision, Color.BLACK, Color.WHITE, true,
                                        LBXFileWrapper.getPrinterDpi())) {
                        bitmap.recycle();
                        retry = true;
                        break;
                    }
                }
            }
            if (!retry) {
                if (isBeStreched) {
                    isBeStreched = false;
                    // Stretching changes the label size, so the loop redraws once more at full
                    // size. The flag is cleared so that the next success exits.
                    mLbx.stretchPrintRectInLandscape();
                    mLabelSize = mLbx.getLabelSize();
                    mScaleRevision = 1.0f;
                } else
                    break;
            } else {
                resetDrawParams();
            }
        }
        // When the revision changed, the old view scale is multiplied by new/old revision so the
        // label keeps its on-screen size. For example, scale 2 with old revision 1 and new
        // revision 2 becomes 4 on a half-size bitmap. The translation is kept.
        if (backup > 0 && Math.abs(backup - mScaleRevision) > 1e-6) {
            mMatrix.reset();
            mMatrix.postScale(mValues[Matrix.MSCALE_X] * mScaleRevision / backup, mValues[Matrix.MSCALE_Y]
                    * mScaleRevision / backup);
            mMatrix.postTranslate(mValues[Matrix.MTRANS_X], mValues[Matrix.MTRANS_Y]);
        }
        if (mType == Type.LabelCollection) {
            if (mIsSetColor) {
                // Only label-collection views recolor the finished bitmap with the paper and font
                // colors.
                bitmap = Util.changeColor(mActivity, bitmap, mPaperColorId, mFontColorId);
            }
        }
       
        mImage = new BitmapDrawable(bitmap);
        // Bounds are in bitmap pixels. mMatrix supplies the scaling to the view.
        mImage.setBounds(0, 0, (int) mLabelSize.x, (int) mLabelSize.y);
        if (invalidate) {
            invalidate();
        }
    }


    /**
     * Example: 1000x400 becomes 500x200 with revision 2. Repeated failures give 250x100 with
     * revision 4, and so on.
     */
    private void resetDrawParams() {
        mLabelSize.x /= REVISE_SCALE;
        mLabelSize.y /= REVISE_SCALE;
        mScaleRevision *= REVISE_SCALE;
    }

    public static void resetScale() {
        sScale = 1.0f;
    }

    public static void setScale(float s) {
        sScale = s;
    }

    public static float getScale() {
        return sScale;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMatrix.getValues(mValues);
        // Keeps the shared sScale in step with any matrix change made by gestures, ready for the
        // next frame's badge sizing.
        setScale(mValues[Matrix.MSCALE_X] / mScaleRevision);
    }

    /**
     * s is the magnification without the revision. Out of range, s becomes the ratio that brings
     * it exactly to the bound, for example 0.2 becomes 0.25/0.2 = 1.25, applied about (px, py).
     * Position is then re-clamped either way.
     */
    public void limitScale(float px, float py) {
        mMatrix.getValues(mValues);
        float s = mValues[Matrix.MSCALE_X] / mScaleRevision;
        if (s < SCALE_MINIMUM) {
            s = SCALE_MINIMUM / s;
        } else if (mScaleMaximum < s) {
            s = mScaleMaximum / s;
        } else {
            arrangePosition();
            return;
        }
        mMatrix.postScale(s, s, px, py);
        arrangePosition();
    }

    /**
     * Calculate the magnification ratio that is displayed in full size on the View , the resetting changes the magnification rate
     */
    public void fit() {
        // Space left inside the margins on both sides.
        float vw = this.getWidth()-this.mLabelImageLeftMargin*2;
        float vh = this.getHeight()-this.mLabelImageTopMargin*2;

        mMatrix.reset();

        // Cross-multiplied aspect test. If the label is relatively taller than the space, height
        // decides the scale. Example: space 1040x600 and label 800x400 gives 416000 ≤ 480000, so
        // width decides and s = 1040/800 = 1.3.
        if (mLabelSize.y * vw > mLabelSize.x * vh) {
            float s = vh / mLabelSize.y;
            if (s > mScaleMaximum) {
                s = mScaleMaximum;
            }
            if (s < SCALE_MINIMUM) {
                s = SCALE_MINIMUM;
            }

            mMatrix.postScale(s, s);
        } else {
            float s = vw / mLabelSize.x;
            if (s > mScaleMaximum) {
                s = mScaleMaximum;
            }
            if (s < SCALE_MINIMUM) {
                s = SCALE_MINIMUM;
            }

            mMatrix.postScale(s, s);
        }

        mMatrix.postTranslate(this.mLabelImageLeftMargin, mLabelImageTopMargin);

        this.invalidate();
    }

    public void fitHeight(final float vh) {
        // Posted so that it runs on the UI thread after pending work such as layout. The scale is
        // capped at the revision, which means sScale ≤ 1.
        post(new Runnable() {
            @Override
            public void run() {
                float s = vh / mLabelSize.y;
                s = Math.min(s, mScaleRevision);
                mMatrix.reset();
                mMatrix.postScale(s, s);
                mMatrix.postTranslate(mLabelImageLeftMargin,mLabelImageTopMargin);
                BaseLabelView.this.limitScale(0, 0);
                invalidate();
            }
        });
    }
    
	@SuppressLint("DrawAllocation")
	private void appendLinkIdStringBuffer() {
		// Each object's link id is added when its text is not already found in the buffer, giving
		// a list such as "0,1,2,".
		mLinkIdStringBuffer = new StringBuffer();
		final LBXObjectBase[] cobject = mLbx.getObjectList();
		for (LBXObjectBase cb : cobject) {
			String linkId = LBXObjectExtendMethod.getlinkID(cb);
			if (mLinkIdStringBuffer.indexOf(linkId) == -1) {
				mLinkIdStringBuffer.append(linkId + ",");
			}
		}
	}
    
	protected void drawLinkObjectRectFText(Canvas canvas) {
		String[] linkObjectId = mLinkIdStringBuffer.toString().split(",");
		if (linkObjectId != null) {
			for (int i = 0; i < linkObjectId.length; i++) {
				String linkId = linkObjectId[i];
				// Id "0" is not treated as a link and gets no badge.
				if ("0".equals(linkId)) {
					continue;
				}
				// Every object in the group gets a badge, red for the parent and blue otherwise.
				LBXObjectBase[] cb = mLbx.getLinkObjectList(linkId);
				for (LBXObjectBase linkObject : cb) {
					String linkStatus = LBXObjectExtendMethod.getlinkStatus(linkObject);
					Bitmap bitmap = getLinkFlagBitmap(linkId, linkStatus);
					drawLinkObjectBitmap(linkObject, canvas, bitmap);
				}
			}
		}
	}

	/**
	 * Places the badge so its top-right corner sits at the object's top-right corner, using label
	 * coordinates times sScale.
	 */
	private void drawLinkObjectBitmap(LBXObjectBase object, Canvas canvas, Bitmap bitmap) {
		if (object == null || bitmap == null) {
			return;
		}
		RectF rectf = object.getRect();
		float right = rectf.right * sScale;
		float top = rectf.top * sScale;
		Matrix matrix = new Matrix();
		matrix.setTranslate(right - bitmap.getWidth(), top);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * Only ids "1" and "2" have badge images. Other ids yield null and are skipped by
	 * drawLinkObjectBitmap().
	 */
	private Bitmap getLinkFlagBitmap(String linkId, String linkStatus) {
		Bitmap bitmap = null;
		if (LINK_OBJECT_TYPE_ID_ONE.equals(linkId)) {
			if ("PARENT".equals(linkStatus)) {
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_number_red_01);
			} else {
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_number_blue_01);
			}

		} else if (LINK_OBJECT_TYPE_ID_TWO.equals(linkId)) {

			if ("PARENT".equals(linkStatus)) {

				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_number_red_02);
			} else {

				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_number_blue_02);
			}
		}
		Bitmap bitmap2 = null;
		if (bitmap != null) {
			// Above 1x the badge keeps its resource size. Otherwise it shrinks with the label, so
			// a 48-pixel badge at scale 0.5 becomes 24 pixels.
			if(sScale > 1){
				bitmap2 = bitmap;
			}else{
			  int width = (int) (bitmap.getWidth() * sScale);
				int height = (int) (bitmap.getHeight() * sScale);
				bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
		}
		return bitmap2;
	}
    
}
