package com.obvovan.ptouch.iprintandlabel.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop rectangle of CropImageActivity, over the image that its ImageView shows centred and fitted (fitCenter).
 * The user drags it inside to move it, and near an edge or a corner to resize it; it stays on the image. It starts
 * on the whole image; {@link #getCropRect()} gives it in the image's pixels.
 */
public class CropOverlayView extends View {
    private static final int TOUCH_DP = 24;
    private static final int MIN_DP = 32;
    private static final int SHADE = 0x99000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouch;
    private final float mMin;
    /** The image as shown, and the crop, in this view's coordinates. */
    private final RectF mImageBounds = new RectF();
    private final RectF mCrop = new RectF();
    private int mImageWidth;
    private int mImageHeight;
    /** What a drag moves: the edges it took (left, top, right, bottom), all four to move the rectangle. */
    private boolean mLeft, mTop, mRight, mBottom;
    private float mLastX, mLastY;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouch = TOUCH_DP * density;
        mMin = MIN_DP * density;
    }

    /** The size in pixels of the image shown; the crop starts on all of it. */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        float w = getWidth(), h = getHeight();
        if (mImageWidth <= 0 || mImageHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }
        float scale = Math.min(w / mImageWidth, h / mImageHeight);
        float iw = mImageWidth * scale, ih = mImageHeight * scale;
        mImageBounds.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        mCrop.set(mImageBounds);
        invalidate();
    }

    /** The crop in the image's pixels. */
    public Rect getCropRect() {
        if (mImageBounds.isEmpty()) {
            return new Rect(0, 0, mImageWidth, mImageHeight);
        }
        float scale = mImageWidth / mImageBounds.width();
        Rect r = new Rect(Math.round((mCrop.left - mImageBounds.left) * scale),
                Math.round((mCrop.top - mImageBounds.top) * scale),
                Math.round((mCrop.right - mImageBounds.left) * scale),
                Math.round((mCrop.bottom - mImageBounds.top) * scale));
        r.intersect(0, 0, mImageWidth, mImageHeight);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImageBounds.isEmpty()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(SHADE);
        canvas.drawRect(mImageBounds.left, mImageBounds.top, mImageBounds.right, mCrop.top, mPaint);
        canvas.drawRect(mImageBounds.left, mCrop.bottom, mImageBounds.right, mImageBounds.bottom, mPaint);
        canvas.drawRect(mImageBounds.left, mCrop.top, mCrop.left, mCrop.bottom, mPaint);
        canvas.drawRect(mCrop.right, mCrop.top, mImageBounds.right, mCrop.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(mCrop, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean inY = y > mCrop.top - mTouch && y < mCrop.bottom + mTouch;
                boolean inX = x > mCrop.left - mTouch && x < mCrop.right + mTouch;
                mLeft = inY && Math.abs(x - mCrop.left) < mTouch;
                mRight = inY && !mLeft && Math.abs(x - mCrop.right) < mTouch;
                mTop = inX && Math.abs(y - mCrop.top) < mTouch;
                mBottom = inX && !mTop && Math.abs(y - mCrop.bottom) < mTouch;
                if (!mLeft && !mRight && !mTop && !mBottom && mCrop.contains(x, y)) {
                    mLeft = mRight = mTop = mBottom = true;
                }
                mLastX = x;
                mLastY = y;
                return mLeft || mRight || mTop || mBottom;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                drag(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the edges taken by (dx, dy), keeping the crop on the image and at least the minimum size. */
    private void drag(float dx, float dy) {
        if (mLeft && mRight) {
            dx = Math.max(mImageBounds.left - mCrop.left, Math.min(mImageBounds.right - mCrop.right, dx));
        }
        if (mTop && mBottom) {
            dy = Math.max(mImageBounds.top - mCrop.top, Math.min(mImageBounds.bottom - mCrop.bottom, dy));
        }
        float minW = Math.min(mMin, mImageBounds.width()), minH = Math.min(mMin, mImageBounds.height());
        if (mLeft) {
            mCrop.left = mRight ? mCrop.left + dx
                    : Math.max(mImageBounds.left, Math.min(mCrop.right - minW, mCrop.left + dx));
        }
        if (mRight) {
            mCrop.right = mLeft ? mCrop.right + dx
                    : Math.min(mImageBounds.right, Math.max(mCrop.left + minW, mCrop.right + dx));
        }
        if (mTop) {
            mCrop.top = mBottom ? mCrop.top + dy
                    : Math.max(mImageBounds.top, Math.min(mCrop.bottom - minH, mCrop.top + dy));
        }
        if (mBottom) {
            mCrop.bottom = mTop ? mCrop.bottom + dy
                    : Math.min(mImageBounds.bottom, Math.max(mCrop.top + minH, mCrop.bottom + dy));
        }
    }
}
