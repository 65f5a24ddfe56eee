/*
 * A custom view that edits a label: it renders an Lbx document into an offscreen square bitmap
 * through an LbxCanvas and places that image within the view. It also pans and zooms the image and
 * limits object moves and resizes. initLbx must run first because it loads the sheet, paper, undo
 * stack, canvas and bitmap that later calls read. onSizeChanged, arrangePosition and fitLength
 * compute the label's base margins and scale. onDraw adds the matrix pan to those margins,
 * rebuilds the move/zoom range rect and draws. Scroll helpers post translations to mMatrix that
 * the next onDraw picks up, and the check methods clamp drag offsets against that range rect and
 * against the per-model maximum length.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.lbxwrapper.LBXPrinter;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.LbxCanvas;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.ObjectManager;
import com.obvovan.ptouch.lbxwrapper.Paper;
import com.obvovan.ptouch.lbxwrapper.PaperOrientation;
import com.obvovan.ptouch.lbxwrapper.Sheet;
import com.obvovan.ptouch.lbxwrapper.Undo;

abstract class BaseLabelView extends View {

    public static final int LINK_STATUS_CHILD = 1;
    public static final int LINK_STATUS_PARENT = 2;

    /**
     * Logical window extent given to the LbxCanvas; 720 window units span densityDpi*scale device
     * pixels, e.g. at 480 dpi and scale 1, 720 units map to 480 px.
     */
    protected static final int DEFAULT_WINDOW_EXT = 720;
    protected static final int DEFAULT_PADDING = 20;
    protected static final float SCALE_MIN = 0.25f;
    protected static final float SCALE_MAX = 3.0f;
    protected static final int SELECTED_CIRCLE_RADIUS = 16;
    /**
     * getMaxLengthValue picks one of these two limits into mLabelMaxLength, which is compared
     * against logical object coordinates.
     */
    protected static final int MAX_LENGTH_999 = 28318;
    protected static final int MAX_LENGTH_2999 = 85011;
    private static final int MAX_MOVE_ZOOM_RANGE = 999;

    /**
     * Screen position of the label's origin: the base margin plus the matrix translation,
     * recomputed on every onDraw.
     */
    private int mMarginTop;
    private int mMarginLeft;
    private int mSheetWidth;
    private int mSheetHeight;
    /**
     * Base offset of the label image inside the view before any pan, set by initLbx, onSizeChanged
     * and arrangePosition; it can be negative when the label is wider or taller than the view
     * along its always-centered axis.
     */
    private int mLabelImageLeftMargin;
    private int mLabelImageTopMargin;
    /**
     * Model-dependent limit in logical units, set once by initLbx and used by the length and scale
     * checks.
     */
    private int mLabelMaxLength;
    protected float scale = 1f;
    protected Paper mPaper;
    protected Sheet mSheet;
    protected Undo undo;
    /**
     * Union bounds of all objects in logical units; it stays null until updateObjectsRect runs,
     * and getObjectsRectOnDisplay then falls back to the sheet rect alone.
     */
    private Rect objectsRect;
    /**
     * Printable area in device pixels at scale 1, filled in by loadPaperRect; addLines applies the
     * current scale.
     */
    private RectF rectPrint;
    /**
     * Six guide segments, four floats each (x0, y0, x1, y1), filled in by addLines.
     */
    protected float[] lines = new float[24];

    protected Lbx mLbx;
    protected ObjectManager mObjectManager;
    protected LbxCanvas mLbxCanvas;
    protected Bitmap mLbxBitmap = null;
    /**
     * Pan transform: only its translation is read, through mValues, and the scroll methods post
     * translations onto it.
     */
    protected Matrix mMatrix = new Matrix();
    /**
     * Snapshot of mMatrix taken in onDraw and arrangePosition; postTranslate calls do not refresh
     * it, so the scroll methods called between draws all read the values from the last snapshot.
     */
    protected float[] mValues = new float[9];
    protected LbxObject selectedObj;
    protected LbxObject oldSelectedObj;
    protected DisplayMetrics metrics;
    /**
     * Area within which moved or resized objects must stay, in view pixels; setMoveZoomRangeRect
     * rebuilds it on every onDraw.
     */
    private RectF moveZoomRangeRectF = new RectF();
    /**
     * Side length in pixels of the move/zoom range at scale 1, fixed at construction from
     * densityDpi.
     */
    private final float maxMoveZoomLength;

    public BaseLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Real display metrics size the bitmap and drive every unit conversion; if the context has
        // no display, the fields keep the values of a freshly constructed DisplayMetrics.
        Display defaultDisplay = context.getDisplay();
        metrics = new DisplayMetrics();
        if (defaultDisplay != null) {
            defaultDisplay.getRealMetrics(metrics);
        }
        // 25.4 mm per inch
        maxMoveZoomLength = MAX_MOVE_ZOOM_RANGE * metrics.densityDpi / 25.4f;
    }

    public LbxObject getSelectedObj() {
        return selectedObj;
    }

    public LbxObject getOldSelectedObj() {
        return oldSelectedObj;
    }

    public Undo getUndo() {
        return undo;
    }

    public DisplayMetrics getMetrics() {
        return metrics;
    }

    public float getScale() {
        return scale;
    }

    public int getMMarginLeft() {
        return mMarginLeft;
    }

    public int getMMarginTop() {
        return mMarginTop;
    }

    public int getMLabelImageTopMargin() {
        return mLabelImageTopMargin;
    }

    public void setMLabelImageTopMargin(int mLabelImageTopMargin) {
        this.mLabelImageTopMargin = mLabelImageTopMargin;
    }

    public int getMLabelMaxLength() {
        return mLabelMaxLength;
    }

    public void updateObjectsRect() {
        objectsRect = mObjectManager.getObjectsRect();
    }

    /**
     * Initialize data in LbxView
     *
     * @return true:success to initialize the data:
     * false:fail to initialize the data
     */
    public boolean initLbx(Lbx lbx) {
        // Margins restart at the default padding; they are recentered later by loadPaperRect,
        // through arrangePosition, and by onSizeChanged.
        mLabelImageLeftMargin = DEFAULT_PADDING;
        mLabelImageTopMargin = DEFAULT_PADDING;

        mLbx = lbx;
        mSheet = mLbx.getSheet();
        mPaper = mSheet.getPaper();

        mObjectManager = mSheet.getObjectManager();
        undo = new Undo(mLbx);
        mLbxCanvas = new LbxCanvas();

        // This must follow the assignment of mLbx, because the model check reads the current
        // driver name from it.
        mLabelMaxLength = getMaxLengthValue();

        // On failure the document fields stay set but the bitmap is null, so onDraw falls back to
        // the plain View drawing and loadPaperRect is skipped.
        if (!attachLbxBitmap()) {
            return false;
        }
        loadPaperRect();
        return true;
    }

    /**
     * Create the label's bitmap, as large as the screen's longer side, and attach the canvas to it
     *
     * @return false when it can't be created or attached
     */
    private boolean attachLbxBitmap() {
        // A square whose side is the longer screen dimension covers the view in either rotation,
        // e.g. 1080x2400 gives 2400x2400; at ARGB_4444's two bytes per pixel that is about 11.5
        // MB, and an allocation failure is caught rather than crashing.
        int canvasSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        try {
            mLbxBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError | RuntimeException e) {
            return false;
        }

        return Preconditions.checkNotNull(mLbxCanvas).attach(Preconditions.checkNotNull(mLbxBitmap), metrics.densityDpi);
    }

    /**
     * Get different mLabelMaxLength values based on different printer models
     *
     * @return MAX_LENGTH_2999 for QL-1100 and QL-1110NWB, otherwise MAX_LENGTH_999
     */
    private int getMaxLengthValue() {
        // The two named models get the larger limit; a null mLbx or any other driver name yields
        // the smaller one.
        if (mLbx != null &&
                (LBXPrinter.QL_1100.getModelName().equals(mLbx.getCurrentDriverName()) || LBXPrinter.QL_1110NWB.getModelName().equals(mLbx.getCurrentDriverName()))) {
            return MAX_LENGTH_2999;
        }
        return MAX_LENGTH_999;
    }

    /**
     * Converts the paper geometry to unscaled device pixels, then recenters the label; scale is
     * applied later by the code that positions and draws it.
     */
    public void loadPaperRect() {
        Rect realSheet = Preconditions.checkNotNull(mPaper).getRealSheetRect();
        rectPrint = mPaper.getPrintRect();

        // The sheet rect is divided by 10 and then scaled by densityDpi/72, e.g. a width of 2000
        // at 480 dpi gives 200 * 480 / 72 = 1333 px.
        float widthCm = Math.abs(realSheet.right - realSheet.left) / 10f;
        float heightCm = Math.abs(realSheet.bottom - realSheet.top) / 10f;

        mSheetWidth = (int) (widthCm * metrics.densityDpi / 72f);
        mSheetHeight = (int) (heightCm * metrics.densityDpi / 72f);

        // Unlike the sheet size, the print rect is scaled by densityDpi/72 with no division by 10.
        rectPrint = new RectF(rectPrint.left * metrics.densityDpi / 72f,
                rectPrint.top * metrics.densityDpi / 72f,
                rectPrint.right * metrics.densityDpi / 72f,
                rectPrint.bottom * metrics.densityDpi / 72f);
        arrangePosition();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (PaperOrientation.Portrait == Preconditions.checkNotNull(mPaper).getOrientation()) {
            mLabelImageLeftMargin = (int) (getWidth() / 2f - mSheetWidth * scale / 2f);
            if (!mPaper.getAutoLength()) {
                if (mSheetHeight * scale < getHeight()) {
                    mLabelImageTopMargin = (int) (getHeight() / 2f - mSheetHeight * scale / 2f);
                } else {
                    mLabelImageTopMargin = DEFAULT_PADDING;
                }
            } else {
                mLabelImageTopMargin = DEFAULT_PADDING;
            }
        } else {
            mLabelImageTopMargin = (int) (getHeight() / 2f - mSheetHeight * scale / 2f);
            if (!mPaper.getAutoLength()) {
                if (mSheetWidth * scale < getWidth()) {
                    mLabelImageLeftMargin = (int) (getWidth() / 2f - mSheetWidth * scale / 2f);
                } else {
                    mLabelImageLeftMargin = DEFAULT_PADDING;
                }
            } else {
                mLabelImageLeftMargin = DEFAULT_PADDING;
            }
        }
        // Reapplies the canvas mapping at the current scale and requests a layout pass and a
        // redraw.
        setSize(scale);
    }

    /**
     * Set the canvas size
     *
     * @param scale The scale of the canvas size
     */
    public void setSize(float scale) {
        Preconditions.checkNotNull(mLbxCanvas).setMapMode(LbxCanvas.MappingMode.ANISOTROPIC);
        mLbxCanvas.setWindowExt(DEFAULT_WINDOW_EXT, DEFAULT_WINDOW_EXT);
        mLbxCanvas.setViewportExt((int) (metrics.densityDpi * scale), (int) (metrics.densityDpi * scale));
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLbxBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        mMatrix.getValues(mValues);
        drawBackground(null);
        // Indices 2 and 5 of the matrix values are the X and Y translation (MTRANS_X and
        // MTRANS_Y).
        mMarginLeft = mLabelImageLeftMargin + (int) mValues[2];
        mMarginTop = mLabelImageTopMargin + (int) mValues[5];

        setMoveZoomRangeRect();

        Preconditions.checkNotNull(mLbxCanvas).setViewportOrg(mMarginLeft, mMarginTop);
        mLbxCanvas.setMapMode(LbxCanvas.MappingMode.ANISOTROPIC);
        mLbxCanvas.setWindowExt(DEFAULT_WINDOW_EXT, DEFAULT_WINDOW_EXT);
        mLbxCanvas.setViewportExt((int) (metrics.densityDpi * scale), (int) (metrics.densityDpi * scale));
        Preconditions.checkNotNull(mLbx).draw(mLbxCanvas);

        canvas.drawBitmap(mLbxBitmap, 0, 0, null);
        // The guide coordinates depend on the margins just computed, so they are refreshed after
        // every draw.
        addLines();
    }

    /**
     * Builds three vertical lines at the print area's left edge, center and right edge, spanning
     * the view's full height, and three horizontal lines at its top, middle and bottom, spanning
     * the full width, all offset by the current margins and scaled. Nothing is written until
     * loadPaperRect has set rectPrint.
     */
    protected void addLines() {
        if (rectPrint == null) {
            return;
        }
        lines[0] = mMarginLeft + rectPrint.left * scale;
        lines[1] = 0;
        lines[2] = lines[0];
        lines[3] = getHeight();

        lines[4] = mMarginLeft + (rectPrint.left + rectPrint.right) / 2 * scale;
        lines[5] = 0;
        lines[6] = lines[4];
        lines[7] = getHeight();

        lines[8] = mMarginLeft + rectPrint.right * scale;
        lines[9] = 0;
        lines[10] = lines[8];
        lines[11] = getHeight();

        lines[12] = 0;
        lines[13] = mMarginTop + rectPrint.top * scale;
        lines[14] = getWidth();
        lines[15] = lines[13];

        lines[16] = 0;
        lines[17] = mMarginTop + (rectPrint.top + rectPrint.bottom) / 2 * scale;
        lines[18] = getWidth();
        lines[19] = lines[17];

        lines[20] = 0;
        lines[21] = mMarginTop + rectPrint.bottom * scale;
        lines[22] = getWidth();
        lines[23] = lines[21];
    }

    /**
     * Draw background color
     */
    void drawBackground(Rect clipRect) {
        if (mLbxBitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(mLbxBitmap);
        if (clipRect != null) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.cor_edit_label_bg, getContext().getTheme()));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(clipRect, paint);
        } else {
            canvas.drawColor(getResources().getColor(R.color.cor_edit_label_bg, getContext().getTheme()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLbxBitmap == null && mLbxCanvas != null && !attachLbxBitmap()) {
            mLbxBitmap = null;
        }
        mMatrix.reset();
        arrangePosition();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycling frees the large bitmap while the view is off-window; the null assignment makes
        // onDraw skip rendering until reattachment.
        super.onDetachedFromWindow();
        if (mLbxBitmap != null) {
            mLbxBitmap.recycle();
            mLbxBitmap = null;
        }
    }

    /**
     * Converts the logical length limit to view pixels with the same formula as
     * convertToPixelRect, e.g. 28318 at 480 dpi and scale 1 gives about 18878 px.
     */
    private int getMaxLength() {
        return (int) (mLabelMaxLength / 10.0 * metrics.densityDpi / 72.0 * scale);
    }

    /**
     * If selected object is near right margin or bottom margin. make right edge of object on right edge of view.
     *
     * @param objRect selected object rect(pixels)
     */
    private Point scrollToBottomOrRightAccordingToMovingObject(Rect objRect, float dx, float dy) {
        Point offset = new Point(0, 0);
        int maxLength = getMaxLength();
        int height = getHeight();
        int width = getWidth();
        // The visible right edge in label pixels is -translateX + width; the check asks whether
        // the object has reached it.
        if (dx < 0 && -mValues[Matrix.MTRANS_X] + width <= objRect.right + mLabelImageLeftMargin) {
            if (objRect.right - dx < maxLength) {
                mMatrix.postTranslate(dx, 0);
            } else {
                // Sets the new translation to width - maxLength - margin by subtracting the
                // current translation from that target.
                mMatrix.postTranslate(width - maxLength - mValues[Matrix.MTRANS_X] - mLabelImageLeftMargin, 0);
                offset.set((int) (width - maxLength - mValues[Matrix.MTRANS_X] - mLabelImageLeftMargin), 0);
            }
        }
        if (dy < 0 && -mValues[Matrix.MTRANS_Y] + height <= objRect.bottom + mLabelImageTopMargin) {
            if (objRect.bottom - dy < maxLength) {
                mMatrix.postTranslate(0, dy);
            } else {
                mMatrix.postTranslate(0, height - maxLength - mValues[Matrix.MTRANS_Y] - mLabelImageTopMargin);
                offset.set(offset.x, (int) (height - maxLength - mValues[Matrix.MTRANS_Y] - mLabelImageTopMargin));
            }
        }
        return offset;
    }

    /**
     * If selected object is near left margin or top margin. make left edge of object on left edge of view.
     *
     * @param objRect selected object rect(pixels)
     */
    private Point scrollToTopOrLeftAccordingToMovingObject(Rect objRect, float dx, float dy) {
        Point offset = new Point(0, 0);
        if (dx > 0 && -mLabelImageLeftMargin - mValues[Matrix.MTRANS_X] >= objRect.left) {
            if (mLabelImageLeftMargin > -objRect.left + dx) {  // check left
                mMatrix.postTranslate(dx, 0);
            } else {
                // Posting -translateX returns the horizontal pan to exactly zero, since mValues
                // holds the current translation.
                mMatrix.postTranslate(-mValues[Matrix.MTRANS_X], 0);
                offset.set((int) -mValues[Matrix.MTRANS_X], 0);
            }
        }
        if (dy > 0 && -mLabelImageTopMargin - mValues[Matrix.MTRANS_Y] >= objRect.top) {
            if (mLabelImageTopMargin > -objRect.bottom + dy) {  // check top
                mMatrix.postTranslate(0, dy);
            } else {
                mMatrix.postTranslate(0, -mValues[Matrix.MTRANS_Y]);
                offset.set(offset.x, (int) -mValues[Matrix.MTRANS_Y]);
            }
        }
        return offset;
    }

    /**
     * This method is to check selected object is near margin.
     * Scroll to margins if need.
     *
     * @param dx selected object moving distance of horizontal direction
     * @param dy selected object moving distance of vertical direction
     * @param r  rect of selected object
     */
    public void scrollAccordingToMovingObject(float dx, float dy, Rect r) {
        if (selectedObj == null) {
            return;
        }

        // This copy is converted to pixels so the helpers can compare it with the view, while r
        // stays in logical units.
        Rect objRect = new Rect(r);
        convertToPixelRect(objRect);
        Point offsetOfScrollingToRightOrBottom = scrollToBottomOrRightAccordingToMovingObject(objRect, dx, dy);
        Point offsetOfScrollingToLeftOrTop = scrollToTopOrLeftAccordingToMovingObject(objRect, dx, dy);

        convertToLbxPixelPoint(offsetOfScrollingToRightOrBottom);
        convertToLbxPixelPoint(offsetOfScrollingToLeftOrTop);
        r.set(r.left + offsetOfScrollingToRightOrBottom.x, r.top + offsetOfScrollingToRightOrBottom.y,
                r.right + offsetOfScrollingToRightOrBottom.x, r.bottom + offsetOfScrollingToRightOrBottom.y);
        r.set(r.left + offsetOfScrollingToLeftOrTop.x, r.top + offsetOfScrollingToLeftOrTop.y,
                r.right + offsetOfScrollingToLeftOrTop.x, r.bottom + offsetOfScrollingToLeftOrTop.y);
    }

    /**
     * Limits a horizontal drag step so the object stays between the label's left margin and the
     * maximum length. For example, with maxLength 18878, right edge 18800 and dx -100, 100 + 18800
     * >= 18878, so the method returns -78 instead of -100.
     */
    public float checkHorizontalDis(float dx, Rect rect) {
        int maxLength = getMaxLength();

        // A zero-width rect means no live rect is available, so the selected object's stored
        // logical rect is used; this requires selectedObj to be non-null. Otherwise the given
        // device rect is first converted to logical units.
        Rect realObjRect = (rect.width() == 0) ? new Rect(selectedObj.getObjRect()) : new Rect(rect);
        if (rect.width() != 0) {
            Preconditions.checkNotNull(mLbxCanvas).dPtoLPRect(realObjRect);
        }
        convertToPixelRect(realObjRect);
        if (dx < 0 && -dx + realObjRect.right >= maxLength) {
            return realObjRect.right - maxLength;
        } else if (dx > 0 && dx - realObjRect.left >= mLabelImageLeftMargin) {
            return realObjRect.left + mLabelImageLeftMargin;
        }
        return dx;
    }

    /**
     * Vertical counterpart of checkHorizontalDis, using the top and bottom edges and the top
     * margin.
     */
    public float checkVerticalDis(float dy, Rect rect) {
        int maxLength = getMaxLength();

        Rect realObjRect = (rect.width() == 0) ? new Rect(selectedObj.getObjRect()) : new Rect(rect);
        if (rect.width() != 0) {
            Preconditions.checkNotNull(mLbxCanvas).dPtoLPRect(realObjRect);
        }
        convertToPixelRect(realObjRect);
        if (dy < 0 && -dy + realObjRect.bottom >= maxLength) {
            return realObjRect.bottom - maxLength;
        } else if (dy > 0 && dy - realObjRect.top >= mLabelImageTopMargin) {
            return realObjRect.top + mLabelImageTopMargin;
        }
        return dy;
    }

    /**
     * Converts the device-space size to logical units, caps each axis at mLabelMaxLength
     * independently, and converts back. For example, a logical x of 30000 with the smaller limit
     * becomes 28318.
     */
    public Point checkBarcodeScale(Point point) {
        Point scale = new Point(point);
        mLbxCanvas.dpToLPPoint(scale);
        if (scale.x > mLabelMaxLength) {
            scale.x = mLabelMaxLength;
        }
        if (scale.y > mLabelMaxLength) {
            scale.y = mLabelMaxLength;
        }
        mLbxCanvas.lPtoDPPoint(scale);
        return scale;
    }

    /**
     * Works directly in logical units: it picks the right or bottom edge when the drag runs from a
     * larger to a smaller coordinate, and the left or top edge otherwise. It then caps the delta
     * so trackPos + edge + delta does not exceed mLabelMaxLength. For example, trackPos.x 1000,
     * left 500 and delta 27000 give 28500, so x becomes 28318 - 500 - 1000 = 26818.
     */
    public Point checkPolyScale(Point point, Rect srcRect, Point trackPos, Point beginDragPos, Point endDragPos) {
        Point scale = new Point(point);
        if (beginDragPos.x > endDragPos.x) {
            if (trackPos.x + srcRect.right + point.x > mLabelMaxLength) {
                scale.x = mLabelMaxLength - srcRect.right - trackPos.x;
            }
        } else {
            if (trackPos.x + srcRect.left + point.x > mLabelMaxLength) {
                scale.x = mLabelMaxLength - srcRect.left - trackPos.x;
            }
        }
        if (beginDragPos.y > endDragPos.y) {
            if (trackPos.y + srcRect.bottom + point.y > mLabelMaxLength) {
                scale.y = mLabelMaxLength - srcRect.bottom - trackPos.y;
            }
        } else {
            if (trackPos.y + srcRect.top + point.y > mLabelMaxLength) {
                scale.y = mLabelMaxLength - srcRect.top - trackPos.y;
            }
        }
        return scale;
    }

    /**
     * Only the right and bottom edges are capped at the logical limit; left and top pass through
     * unchanged.
     */
    public Rect checkObjectScale(Rect objRect) {
        Rect scaleRect = new Rect(objRect);
        mLbxCanvas.dPtoLPRect(scaleRect);
        if (scaleRect.right > mLabelMaxLength) {
            scaleRect.right = mLabelMaxLength;
        }
        if (scaleRect.bottom > mLabelMaxLength) {
            scaleRect.bottom = mLabelMaxLength;
        }
        mLbxCanvas.lPtoDPRect(scaleRect);
        return scaleRect;
    }

    /**
     * Returns the union of the sheet rect and the object bounds in view pixels, so scrolling can
     * reach objects that lie outside the sheet.
     */
    private Rect getObjectsRectOnDisplay() {
        Rect rect = new Rect(mPaper.getRealSheetRect());
        Rect realObjRect = objectsRect;
        if (realObjRect == null) {
            convertToPixelRect(rect);
            return rect;
        }
        if (realObjRect.right > rect.right) {
            rect.right = realObjRect.right;
        }
        if (realObjRect.bottom > rect.bottom) {
            rect.bottom = realObjRect.bottom;
        }
        if (realObjRect.left < rect.left) {
            rect.left = realObjRect.left;
        }
        if (realObjRect.top < rect.top) {
            rect.top = realObjRect.top;
        }
        convertToPixelRect(rect);
        return rect;
    }

    /**
     * Convert printer reality size to dpi size on device.
     */
    private void convertToPixelRect(Rect objRect) {
        // Logical value / 10 * densityDpi / 72 * scale, truncated, e.g. 1440 at 480 dpi and scale
        // 0.5 gives 144 * 480 / 72 * 0.5 = 480.
        objRect.left = (int) (objRect.left / 10.0 * metrics.densityDpi / 72.0 * scale);
        objRect.right = (int) (objRect.right / 10.0 * metrics.densityDpi / 72.0 * scale);
        objRect.top = (int) (objRect.top / 10.0 * metrics.densityDpi / 72.0 * scale);
        objRect.bottom = (int) (objRect.bottom / 10.0 * metrics.densityDpi / 72.0 * scale);
    }

    /**
     * Convert dpi size on device to printer reality size.
     */
    private void convertToLbxPixelPoint(Point point) {
        // Inverse of convertToPixelRect; each way truncates to int, so a round trip can lose a
        // unit.
        point.x = (int) (point.x * 10.0 / metrics.densityDpi * 72.0 / scale);
        point.y = (int) (point.y * 10.0 / metrics.densityDpi * 72.0 / scale);
    }

    /**
     * Scroll horizontal.
     *
     * @param dx          horizontal scroll distance
     * @param realObjRect on-screen bounding rect of objects.
     */
    private void scrollHorizontal(float dx, Rect realObjRect) {
        Rect rect = new Rect(mPaper.getRealSheetRect());
        convertToPixelRect(rect);
        int leftMargin = 0;
        int rightMargin = 0;
        // Left padding shrinks when content extends left of zero: the full base margin if left >=
        // 0, otherwise the margin minus the overhang, floored at 0, e.g. margin 20 and left -15
        // give 5.
        leftMargin = (realObjRect.left >= 0) ? mLabelImageLeftMargin :
                ((mLabelImageLeftMargin > Math.abs(realObjRect.left)) ? (mLabelImageLeftMargin - Math.abs(realObjRect.left)) : 0);

        // Right padding shrinks likewise, by how far the content extends past the sheet's right
        // edge.
        rightMargin = (realObjRect.right <= rect.right) ? mLabelImageLeftMargin :
                ((realObjRect.right - rect.right < mLabelImageLeftMargin) ? (mLabelImageLeftMargin - (realObjRect.right - rect.right)) : 0);
        int width = getWidth();

        if (realObjRect.width() + mLabelImageLeftMargin < width) {
            mMatrix.postTranslate(-mValues[Matrix.MTRANS_X], 0);
        } else if (dx > 0 && mValues[Matrix.MTRANS_X] >= 0) {
            if (Math.abs(realObjRect.left) + leftMargin > dx + mValues[Matrix.MTRANS_X] + mLabelImageLeftMargin) {
                mMatrix.postTranslate(dx, 0);
            } else {
                mMatrix.postTranslate(leftMargin - mLabelImageLeftMargin + Math.abs(realObjRect.left) - mValues[Matrix.MTRANS_X], 0);
            }
        } else if (dx >= 0 && mValues[Matrix.MTRANS_X] < 0) {
            if (realObjRect.width() + rightMargin + leftMargin - width < -(mValues[Matrix.MTRANS_X] + dx)) {
                mMatrix.postTranslate(-(realObjRect.width() + rightMargin + leftMargin - width) - mValues[Matrix.MTRANS_X], 0);
            } else if (-mValues[Matrix.MTRANS_X] > dx
                    || Math.abs(realObjRect.left) + leftMargin > dx + mValues[Matrix.MTRANS_X] + mLabelImageLeftMargin) {
                mMatrix.postTranslate(dx, 0);
            } else {
                mMatrix.postTranslate(leftMargin - mLabelImageLeftMargin + Math.abs(realObjRect.left) - mValues[Matrix.MTRANS_X], 0);
            }
        } else if (dx < 0 && mValues[Matrix.MTRANS_X] > 0) {
            if (mValues[Matrix.MTRANS_X] + dx > 0
                    || realObjRect.width() + rightMargin + leftMargin - width > -(mValues[Matrix.MTRANS_X] + dx)) {
                mMatrix.postTranslate(dx, 0);
            } else {
                mMatrix.postTranslate(-(realObjRect.width() + rightMargin + leftMargin - width) - mValues[Matrix.MTRANS_X], 0);
            }
        } else if (dx <= 0 && mValues[Matrix.MTRANS_X] <= 0) {
            // Example: view width 1000, content width 1500 and both margins 20 give a right bound
            // of -540. From translateX -500 with dx -100, 540 > 600 is false, so the method posts
            // -40 and lands exactly at -540.
            if (realObjRect.width() + rightMargin + leftMargin - width > -(mValues[Matrix.MTRANS_X] + dx)) {
                mMatrix.postTranslate(dx, 0);
            } else {
                mMatrix.postTranslate(-(realObjRect.width() + rightMargin + leftMargin - width) - mValues[Matrix.MTRANS_X], 0);
            }
        }
    }

    /**
     * Scroll vertical.
     *
     * @param dy          vertical scroll distance
     * @param realObjRect on-screen bounding rect of objects.
     */
    private void scrollVertical(float dy, Rect realObjRect) {
        Rect rect = new Rect(mPaper.getRealSheetRect());
        convertToPixelRect(rect);
        int topMargin = 0;
        int bottomMargin = 0;
        topMargin = (realObjRect.top >= 0) ? mLabelImageTopMargin :
                ((mLabelImageTopMargin > Math.abs(realObjRect.top)) ? (mLabelImageTopMargin - Math.abs(realObjRect.top)) : 0);

        bottomMargin = (realObjRect.bottom <= rect.bottom) ? mLabelImageTopMargin :
                ((realObjRect.bottom - rect.bottom < mLabelImageTopMargin) ? (mLabelImageTopMargin - (realObjRect.bottom - rect.bottom)) : 0);

        int height = getHeight();
        if (realObjRect.height() + mLabelImageTopMargin < height) {
            mMatrix.postTranslate(0, -mValues[Matrix.MTRANS_Y]);
        } else if (dy > 0 && mValues[Matrix.MTRANS_Y] >= 0) {
            if (Math.abs(realObjRect.top) + topMargin > dy + mValues[Matrix.MTRANS_Y] + mLabelImageTopMargin) {
                mMatrix.postTranslate(0, dy);
            } else {
                mMatrix.postTranslate(0, topMargin - mLabelImageTopMargin + Math.abs(realObjRect.top) - mValues[Matrix.MTRANS_Y]);
            }
        } else if (dy >= 0 && mValues[Matrix.MTRANS_Y] < 0) {
            if (realObjRect.height() + topMargin + bottomMargin - height < -(mValues[Matrix.MTRANS_Y] + dy)) {
                mMatrix.postTranslate(0, -(realObjRect.height() + bottomMargin + topMargin - height) - mValues[Matrix.MTRANS_Y]);
            } else if (-mValues[Matrix.MTRANS_Y] > dy
                    || Math.abs(realObjRect.top) + topMargin > dy + mValues[Matrix.MTRANS_Y] + mLabelImageTopMargin) {
                mMatrix.postTranslate(0, dy);
            } else {
                mMatrix.postTranslate(0, topMargin - mLabelImageTopMargin + Math.abs(realObjRect.top) - mValues[Matrix.MTRANS_Y]);
            }
        } else if (dy < 0 && mValues[Matrix.MTRANS_Y] > 0) {
            if (mValues[Matrix.MTRANS_Y] + dy > 0
                    || realObjRect.height() + topMargin + bottomMargin - height > -(mValues[Matrix.MTRANS_Y] + dy)) {
                mMatrix.postTranslate(0, dy);
            } else {
                mMatrix.postTranslate(0, -(realObjRect.height() + bottomMargin + topMargin - height) - mValues[Matrix.MTRANS_Y]);
            }
        } else if (dy <= 0 && mValues[Matrix.MTRANS_Y] <= 0) {
            if (realObjRect.height() + topMargin + bottomMargin - height > -(mValues[Matrix.MTRANS_Y] + dy)) {
                mMatrix.postTranslate(0, dy);
            } else {
                mMatrix.postTranslate(0, -(realObjRect.height() + bottomMargin + topMargin - height) - mValues[Matrix.MTRANS_Y]);
            }
        }
    }

    /**
     * Scroll the screen to show LbxObject
     */
    public void scroll(float dx, float dy) {
        // Both axes share one bounds rect and the same mValues snapshot.
        Rect realObjRect = getObjectsRectOnDisplay();
        scrollHorizontal(dx, realObjRect);
        scrollVertical(dy, realObjRect);
    }

    /**
     * Arrange LbxCanvas position.
     */
    public void arrangePosition() {
        mMatrix.getValues(mValues);
        float width = mSheetWidth * scale;
        float height = mSheetHeight * scale;
        if (PaperOrientation.Portrait == Preconditions.checkNotNull(mPaper).getOrientation()) {
            mLabelImageLeftMargin = (int) (getWidth() / 2f - width / 2f);
            if (!mPaper.getAutoLength()) {
                if (height < getHeight()) {
                    mLabelImageTopMargin = (int) (getHeight() / 2f - height / 2f);
                } else {
                    mLabelImageTopMargin = DEFAULT_PADDING;
                }
            } else {
                mLabelImageTopMargin = DEFAULT_PADDING;
            }
        } else {
            mLabelImageTopMargin = (int) (getHeight() / 2f - height / 2f);
            if (!mPaper.getAutoLength()) {
                if (width < getWidth()) {
                    mLabelImageLeftMargin = (int) (getWidth() / 2f - width / 2f);
                } else {
                    mLabelImageLeftMargin = DEFAULT_PADDING;
                }
            } else {
                mLabelImageLeftMargin = DEFAULT_PADDING;
            }
        }
        invalidate();
    }

    /**
     * Chooses the scale that fits the sheet's width and height, taking the height fit whenever it
     * is at least 0.001 below the width fit. For example, in portrait with fixed length, view
     * 1080x1800 and sheet 520x2000 px give width fit (1080 - 40) / 520 = 2.0 and height fit (1800
     * - 20) / 2000 = 0.89, so the result is 0.89.
     */
    public void fitLength() {
        if (PaperOrientation.Portrait == Preconditions.checkNotNull(mPaper).getOrientation()) {
            scale = (float) (getWidth() - DEFAULT_PADDING * 2) / mSheetWidth;
            if (mPaper.getAutoLength()) {
                // In auto-length mode the current top margin is subtracted from the available
                // height, so the result depends on the margin left by the last arrange.
                if (!(scale - (float) (getHeight() - mLabelImageTopMargin - DEFAULT_PADDING) / mSheetHeight < 0.001)) {
                    scale = (float) (getHeight() - mLabelImageTopMargin - DEFAULT_PADDING) / mSheetHeight;
                }
            } else {
                if (!(scale - (float) (getHeight() - DEFAULT_PADDING) / mSheetHeight < 0.001)) {
                    scale = (float) (getHeight() - DEFAULT_PADDING) / mSheetHeight;
                }
            }
        } else {
            if (mPaper.getAutoLength()) {
                scale = (float) (getWidth() - mLabelImageLeftMargin - DEFAULT_PADDING) / mSheetWidth;
            } else {
                scale = (float) (getWidth() - DEFAULT_PADDING) / mSheetWidth;
            }

            if (!(scale - (float) (getHeight() - DEFAULT_PADDING * 2) / mSheetHeight < 0.001)) {
                scale = (float) (getHeight() - DEFAULT_PADDING * 2) / mSheetHeight;
            }
        }
        // never fit to a scale above 1
        scale = scale > 1 ? 1 : scale;
        // After the cap at 1 only the lower bound can still change the value, raising very small
        // fits to SCALE_MIN.
        scale = limitScale(scale);
        arrangePosition();
    }

    /**
     * Calculate the move/zoom range rect from the current margins.
     */
    private void setMoveZoomRangeRect() {
        float marginX;
        if (Preconditions.checkNotNull(mPaper).getOrientation() == PaperOrientation.Portrait) {
            // The half-overhang is computed in unscaled pixels and then scaled along with the
            // square.
            marginX = (maxMoveZoomLength - mSheetWidth) / 2;
            moveZoomRangeRectF.left = mMarginLeft - marginX * scale;
            moveZoomRangeRectF.top = mMarginTop <= DEFAULT_PADDING ? mMarginTop : DEFAULT_PADDING;
            moveZoomRangeRectF.right = moveZoomRangeRectF.left + maxMoveZoomLength * scale;
            moveZoomRangeRectF.bottom = moveZoomRangeRectF.top + maxMoveZoomLength * scale;

            adjustMoveZoomRange(true);
        } else {
            marginX = (maxMoveZoomLength - mSheetHeight) / 2;
            moveZoomRangeRectF.left = mMarginLeft <= DEFAULT_PADDING ? mMarginLeft : DEFAULT_PADDING;
            moveZoomRangeRectF.top = mMarginTop - marginX * scale;

            moveZoomRangeRectF.right = moveZoomRangeRectF.left + maxMoveZoomLength * scale;
            moveZoomRangeRectF.bottom = moveZoomRangeRectF.top + maxMoveZoomLength * scale;
            adjustMoveZoomRange(false);
        }
    }

    /**
     * Check whether object is in the move range.
     *
     * @param objRect mObjectManager.getObjectAt(x, y).getObjRect()
     * @param offset  Relative offset value
     */
    PointF checkMoveDistance(Rect objRect, PointF offset) {
        RectF offsetRect = new RectF();
        offsetRect.left = objRect.left + offset.x;
        offsetRect.top = objRect.top + offset.y;
        offsetRect.right = objRect.right + offset.x;
        offsetRect.bottom = objRect.bottom + offset.y;
        return checkMoveZoomDistance(objRect, offsetRect, offset);
    }

    /**
     * Check whether object is in the zoom range.
     *
     * @param point  zoom point X and Y +1 or -1
     * @param objRect mObjectManager.getObjectAt(x, y).getObjRect()
     * @param offset Relative offset value
     */
    PointF checkZoomDistance(LbxObject.DragPoint point, Rect objRect, PointF offset) {
        PointF zoomLimit = new PointF(32, 32);
        RectF offsetRect = new RectF(objRect);
        switch (point) {
            case LEFT_TOP:
                offsetRect.left += offset.x;
                offsetRect.top += offset.y;
                if (offsetRect.width() < zoomLimit.x && offsetRect.height() < zoomLimit.y) {
                    offset.x = objRect.width() - zoomLimit.x;
                    offset.y = objRect.height() - zoomLimit.y;
                    offsetRect.left = objRect.left + offset.x;
                    offsetRect.top = objRect.top + offset.y;
                }
                break;
            case LEFT_BOTTOM:
                offsetRect.left += offset.x;
                offsetRect.bottom += offset.y;
                if (offsetRect.width() < zoomLimit.x && offsetRect.height() < zoomLimit.y) {
                    offset.x = objRect.width() - zoomLimit.x;
                    offset.y = zoomLimit.y - objRect.height();
                    offsetRect.left = objRect.left + offset.x;
                    offsetRect.bottom = objRect.bottom + offset.y;
                }
                break;
            case RIGHT_TOP:
                offsetRect.right += offset.x;
                offsetRect.top += offset.y;
                if (offsetRect.width() < zoomLimit.x && offsetRect.height() < zoomLimit.y) {
                    offset.x = zoomLimit.x - objRect.width();
                    offset.y = objRect.height() - zoomLimit.y;
                    offsetRect.right = objRect.right + offset.x;
                    offsetRect.top = objRect.top + offset.y;
                }
                break;
            case RIGHT_BOTTOM:
                offsetRect.right += offset.x;
                offsetRect.bottom += offset.y;
                if (offsetRect.width() < zoomLimit.x && offsetRect.height() < zoomLimit.y) {
                    offset.x = zoomLimit.x - objRect.width();
                    offset.y = zoomLimit.y - objRect.height();
                    offsetRect.right = objRect.right + offset.x;
                    offsetRect.bottom = objRect.bottom + offset.y;
                }
                break;
        }
        return checkMoveZoomDistance(objRect, offsetRect, offset);
    }

    /**
     * @param objRect  mObjectManager.getObjectAt(x, y).getObjRect()
     * @param offsetRet mObjectManager.getObjectAt(x, y).getObjRect()'s offset
     * @param offset Relative offset value
     */
    private PointF checkMoveZoomDistance(Rect objRect, RectF offsetRet, PointF offset) {
        PointF retryOffset = new PointF(offset.x, offset.y);
        if (moveZoomRangeRectF.left > offsetRet.left && moveZoomRangeRectF.right > offsetRet.right) {
            retryOffset.x = moveZoomRangeRectF.left - objRect.left;
        } else if (moveZoomRangeRectF.left > offsetRet.left && moveZoomRangeRectF.right <= offsetRet.right) {
            retryOffset.x = 0;
        } else if (moveZoomRangeRectF.right < offsetRet.right && moveZoomRangeRectF.left < offsetRet.left) {
            retryOffset.x = moveZoomRangeRectF.right - objRect.right;
        } else if (moveZoomRangeRectF.right < offsetRet.right && moveZoomRangeRectF.left >= offsetRet.left) {
            retryOffset.x = 0;
        }
        if (moveZoomRangeRectF.top > offsetRet.top && moveZoomRangeRectF.bottom > offsetRet.bottom) {
            retryOffset.y = moveZoomRangeRectF.top - objRect.top;
        } else if (moveZoomRangeRectF.top > offsetRet.top && moveZoomRangeRectF.bottom <= offsetRet.bottom) {
            retryOffset.y = 0;
        } else if (moveZoomRangeRectF.bottom < offsetRet.bottom && moveZoomRangeRectF.top < offsetRet.top) {
            retryOffset.y = moveZoomRangeRectF.bottom - objRect.bottom;
        } else if (moveZoomRangeRectF.bottom < offsetRet.bottom && moveZoomRangeRectF.top >= offsetRet.top) {
            retryOffset.y = 0;
        }
        return retryOffset;
    }

    /**
     * @param objRect  mObjectManager.getObjectAt(x, y).getObjRect()
     * @param beginDragPoint Raw X & Y
     */
    protected Point checkZoomPoint(RectF objRect, Point beginDragPoint) {
        Point retryPoint = new Point(beginDragPoint.x, beginDragPoint.y);
        if (moveZoomRangeRectF.left > objRect.left) {
            retryPoint.x = (int) moveZoomRangeRectF.left;
        } else if (moveZoomRangeRectF.right < objRect.right) {
            retryPoint.x = (int) moveZoomRangeRectF.right;
        }

        if (moveZoomRangeRectF.top > objRect.top) {
            retryPoint.y = (int) moveZoomRangeRectF.top;
        } else if (moveZoomRangeRectF.bottom < objRect.bottom) {
            retryPoint.y = (int) moveZoomRangeRectF.bottom;
        }
        return retryPoint;
    }

    /**
     * @param point Zoom point X and Y +1 or -1
     * @param objRect mObjectManager.getObjectAt(x, y).getObjRect()
     */
    protected Rect checkZoomRect(LbxObject.DragPoint point, Rect objRect) {
        Rect offsetRect = new Rect(objRect);
        PointF zoomLimit = new PointF(32, 32);

        if (offsetRect.width() < zoomLimit.x && offsetRect.height() < zoomLimit.y) {
            switch (point) {
                case LEFT_TOP:
                    offsetRect.left = (int) (objRect.right - zoomLimit.x);
                    offsetRect.top = (int) (objRect.bottom - zoomLimit.y);
                    break;
                case LEFT_BOTTOM:
                    offsetRect.left = (int) (objRect.right - zoomLimit.x);
                    offsetRect.bottom = (int) (objRect.top + zoomLimit.y);
                    break;
                case RIGHT_TOP:
                    offsetRect.right = (int) (objRect.left + zoomLimit.x);
                    offsetRect.top = (int) (objRect.bottom - zoomLimit.y);
                    break;
                case RIGHT_BOTTOM:
                    offsetRect.right = (int) (objRect.left + zoomLimit.x);
                    offsetRect.bottom = (int) (objRect.top + zoomLimit.y);
                    break;
            }
        }

        if (moveZoomRangeRectF.left > objRect.left) {
            int w = offsetRect.width();
            offsetRect.left = (int) moveZoomRangeRectF.left;
            offsetRect.right = offsetRect.left + w;
        }
        if (moveZoomRangeRectF.right < objRect.right) {
            int w = offsetRect.width();
            offsetRect.right = (int) moveZoomRangeRectF.right;
            offsetRect.left = offsetRect.right - w;
        }
        if (moveZoomRangeRectF.top > objRect.top) {
            int h = offsetRect.height();
            offsetRect.top = (int) moveZoomRangeRectF.top;
            offsetRect.bottom = offsetRect.top + h;
        }
        if (moveZoomRangeRectF.bottom < objRect.bottom) {
            int h = offsetRect.height();
            offsetRect.bottom = (int) moveZoomRangeRectF.bottom;
            offsetRect.top = offsetRect.bottom - h;
        }
        return offsetRect;
    }

    /**
     * Extends the range so it always covers the visible view: the cross-axis start is pulled to 0
     * or below, and the right and bottom edges are pushed out to at least the view width and
     * height.
     */
    private void adjustMoveZoomRange(boolean isPortrait) {
        if (isPortrait) {
            if (moveZoomRangeRectF.left > 0) {
                moveZoomRangeRectF.left = 0;
            }
        } else {
            if (moveZoomRangeRectF.top > 0) {
                moveZoomRangeRectF.top = 0;
            }
        }
        if (moveZoomRangeRectF.right < getWidth()) {
            moveZoomRangeRectF.right = getWidth();
        }
        if (moveZoomRangeRectF.bottom < getHeight()) {
            moveZoomRangeRectF.bottom = getHeight();
        }
    }

    /**
     * Clamps to [0.25, 3.0]; values already in range are returned unchanged.
     */
    public float limitScale(float scale) {
        if (scale < SCALE_MIN) {
            return SCALE_MIN;
        } else if (scale > SCALE_MAX) {
            return SCALE_MAX;
        } else {
            return scale;
        }
    }

}
