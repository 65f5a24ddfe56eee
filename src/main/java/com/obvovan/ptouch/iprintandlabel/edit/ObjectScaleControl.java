/*
 * Resizes the selected label object while one of its corner handles is dragged. The constructor
 * records the dragged corner and the opposite fixed corner. getObjectFrameRect is called with each
 * drag event to compute a preview frame in draw-plane (DP) coordinates, and changeObjectScale
 * writes that preview to the object. Barcodes, supported polygons and all other objects take
 * separate paths: barcodes follow the touch point and are clamped to limits read back from the
 * barcode, polygons sum scroll distances into an offset, and the rest rebuild a rectangle from the
 * touch point and the fixed corner, keeping the aspect ratio for images. The fields
 * objectMovePoint and objFrameRect carry the last preview from getObjectFrameRect to
 * changeObjectScale, so a frame must be computed before the change is applied.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.lbxwrapper.Barcode;
import com.obvovan.ptouch.lbxwrapper.Image;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.Poly;

/**
 * The selected object and its corners are captured when an instance is built, so selection changes
 * made later are not seen by it.
 */
public class ObjectScaleControl {
    private LabelView mLabelView;
    /**
     * Height/width and width/height of the object's rectangle when the drag began; the image path
     * derives one side from the other with them, e.g. a 200x100 rectangle gives mRatioHW 0.5 and
     * mRatioWH 2.
     */
    private float mRatioHW, mRatioWH;
    /**
     * mDragBasePoint starts at the dragged corner and is replaced by each touch point on the
     * generic path; mDragBaseDiagonalPoint is the opposite corner and stays fixed for the whole
     * drag.
     */
    private Point mDragBasePoint, mDragBaseDiagonalPoint;
    /**
     * Set by recalculateObjectRect: true when the fixed corner lies at the left (or top) of the
     * normalized rectangle, which happens once the touch point crosses it.
     */
    private boolean isLeftAtDragBaseDiagonalPoint, isTopAtDragBaseDiagonalPoint;
    /**
     * Where the fixed corner lies in the normalized rectangle, derived from the two flags above.
     */
    private enum AtDragBaseDiagonalPoint {
        LeftTop, LeftBottom, RightTop, RightBottom;
    }

    private LbxObject mSelectedObj;
    /**
     * Barcode path: the DP position the dragged handle is moved to on commit. Polygon path: the
     * offset summed over all scroll events. It starts at (0,0), and changeObjectScale treats (0,0)
     * as nothing to apply.
     */
    private Point objectMovePoint = new Point();
    /**
     * Last frame from the generic path, in DP; an empty rectangle makes changeObjectScale skip the
     * commit on the paths that read it.
     */
    private Rect objFrameRect = new Rect();

    /**
     * Fails through Preconditions if nothing is selected or the view lacks its object manager or
     * canvas. The ratios come from getObjRect, while the corners come from the object manager's
     * rectangle for the canvas.
     */
    ObjectScaleControl(LabelView labelView, LbxObject.DragPoint drag) {
        mLabelView = labelView;

        mSelectedObj = Preconditions.checkNotNull(mLabelView.getSelectedObj());

        //Object's HW ratio
        mRatioHW = (float)mSelectedObj.getObjRect().height() / (float)mSelectedObj.getObjRect().width();
        //Object's WH ratio
        mRatioWH = (float)mSelectedObj.getObjRect().width() / (float)mSelectedObj.getObjRect().height();

        //set Drag-Base-Point and Drag-Base-Diagonal-Point
        Rect objectRect = Preconditions.checkNotNull(mLabelView.mObjectManager).getSelectedObjRect(mSelectedObj, Preconditions.checkNotNull(mLabelView.mLbxCanvas));
        // The dragged handle becomes the base point and the opposite corner the fixed one; e.g.
        // dragging RIGHT_BOTTOM of (10,20,110,70) gives base (110,70) and diagonal (10,20). A drag
        // value not listed here leaves both points null.
        switch (drag) {
            case LEFT_TOP:
                mDragBasePoint = new Point(objectRect.left, objectRect.top);
                mDragBaseDiagonalPoint = new Point(objectRect.right, objectRect.bottom);
                break;
            case LEFT_BOTTOM:
                mDragBasePoint = new Point(objectRect.left, objectRect.bottom);
                mDragBaseDiagonalPoint = new Point(objectRect.right, objectRect.top);
                break;
            case RIGHT_TOP:
                mDragBasePoint = new Point(objectRect.right, objectRect.top);
                mDragBaseDiagonalPoint = new Point(objectRect.left, objectRect.bottom);
                break;
            case RIGHT_BOTTOM:
                mDragBasePoint = new Point(objectRect.right, objectRect.bottom);
                mDragBaseDiagonalPoint = new Point(objectRect.left, objectRect.top);
                break;
        }
    }

    /**
     * Get selected object frame rectangle DrawPlane(DP)
     * @param drag          Drag point
     * @param e1            Motion event
     * @param distanceX     Scroll distance along the X axis (LbxCanvas)
     * @param distanceY     Scroll distance along the Y axis (LbxCanvas)
     * @return              selected object Frame Rectangle
     */
    Rect getObjectFrameRect(LbxObject.DragPoint drag, MotionEvent e1, float distanceX, float distanceY) {
        // e1 supplies the touch point for barcodes and generic objects, while polygons use only
        // the scroll distances.
        Rect rect = new Rect();
        Rect objectRect = mSelectedObj.getObjRect();

        // Only the generic branch writes objFrameRect; the barcode and polygon branches leave
        // their result in objectMovePoint.
        if (mSelectedObj instanceof Barcode) {
            rect = getObjectFrameRectOfBarcode(drag, e1, objectRect, rect);
        } else if (LabelView.isSupportedPoly(mSelectedObj)) {
            rect = getObjectFrameRectOfPoly(drag, distanceX, distanceY, objectRect, rect);
        } else {
            //get drag base point
            mDragBasePoint = new Point((int) e1.getX(), (int) e1.getY());
            //calculate rectangle
            rect = recalculateObjectRect(drag);
            //keep frame rectangle
            objFrameRect = rect;
        }
        return rect;
    }
    /**
     * Pins the corner opposite the drag to the object's rectangle and moves the dragged corner to
     * the touch point. objectMovePoint takes the adjusted DP point before conversion, so the
     * commit moves the handle there unless a QR clamp below replaces it.
     */
    private Rect getObjectFrameRectOfBarcode(LbxObject.DragPoint drag, MotionEvent e1, Rect objectRect, Rect rect) {
        //drag point
        Point dragPoint = new Point((int)e1.getX(), (int)e1.getY());
        // The view may adjust the touch point for zoom and then for the barcode's scale before it
        // is used.
        dragPoint = mLabelView.checkZoomPoint(drag, mSelectedObj, dragPoint);
        dragPoint = mLabelView.checkBarcodeScale(dragPoint);
        //change barcode scale
        objectMovePoint = new Point(dragPoint);
        // Converted in place so it shares units with objectRect and the size limits; the finished
        // rectangle is turned back into DP for drawing.
        Preconditions.checkNotNull(mLabelView.mLbxCanvas).dpToLPPoint(dragPoint);
        setObjectFrameRectOfBarcode(drag, dragPoint, objectRect, rect);
        Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPRect(rect);
        return rect;
    }
    /**
     * Translates the whole rectangle by the summed offset rather than resizing it; objectRect is
     * not changed here, and only objectMovePoint grows across calls.
     */
    private Rect getObjectFrameRectOfPoly(LbxObject.DragPoint drag, float distanceX, float distanceY, Rect objectRect, Rect rect) {
        //move distance
        PointF distance = new PointF(distanceX, distanceY);
        distance = mLabelView.checkZoomDistance(drag, mSelectedObj, distance.x, distance.y);
        // Turns screen pixels into the object's units as distance * 720 / densityDpi / scale, e.g.
        // 40 px at 320 dpi and scale 2 gives 40*720/320/2 = 45. The int cast truncates, so each
        // call drops its fraction.
        Point movePoint = new Point((int) (distance.x * 720 / mLabelView.getMetrics().densityDpi / mLabelView.getScale()),
                (int) (distance.y * 720 / mLabelView.getMetrics().densityDpi / mLabelView.getScale()));
        // checkPolyScale may change this step, given the running total and both corners, before it
        // is added.
        movePoint = mLabelView.checkPolyScale(movePoint, objectRect, objectMovePoint, mDragBasePoint, mDragBaseDiagonalPoint);
        // Summed so the rectangle reflects the whole gesture, not just this event.
        objectMovePoint.set(objectMovePoint.x + movePoint.x, objectMovePoint.y + movePoint.y);
        //drag point
        rect.set(objectRect.left + objectMovePoint.x,
                objectRect.top + objectMovePoint.y,
                objectRect.right + objectMovePoint.x,
                objectRect.bottom + objectMovePoint.y);
        Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPRect(rect);
        return rect;
    }
    /**
     * checkFirst true means the left (for width) or top (for height) edge is the dragged one and
     * the opposite edge stays on objectRect; the switch picks this per handle.
     */
    private void setObjectFrameRectOfBarcode(LbxObject.DragPoint drag, Point zoomPoint, Rect objectRect, Rect rect) {
        //set barcode object min/max size
        Rect minSize = getBarcodeMinSize();
        // Both limits are read back from the barcode object, so they follow whatever sizing its
        // setObjRect applies.
        Rect maxSize = getBarcodeMaxSize();
        switch (drag) {
            case LEFT_TOP:
                rect.set(zoomPoint.x, zoomPoint.y, objectRect.right, objectRect.bottom);
                checkWidth(rect, minSize, maxSize, objectRect, true);
                checkHeight(rect, minSize, maxSize, objectRect,true);
                break;
            case LEFT_BOTTOM:
                rect.set(zoomPoint.x, objectRect.top, objectRect.right, zoomPoint.y);
                checkWidth(rect, minSize, maxSize, objectRect, true);
                checkHeight(rect, minSize, maxSize, objectRect,false);
                break;
            case RIGHT_TOP:
                rect.set(objectRect.left, zoomPoint.y, zoomPoint.x, objectRect.bottom);
                checkWidth(rect, minSize, maxSize, objectRect, false);
                checkHeight(rect, minSize, maxSize, objectRect,true);
                break;
            case RIGHT_BOTTOM:
                rect.set(objectRect.left, objectRect.top, zoomPoint.x, zoomPoint.y);
                checkWidth(rect, minSize, maxSize, objectRect, false);
                checkHeight(rect, minSize, maxSize, objectRect,false);
                break;
        }
    }
    private Rect getBarcodeMinSize() {
        Rect minSize;
        // QR codes request every square size from the current width down to 1 and keep what the
        // object reports after the last request; a width of 0 or less runs no requests and keeps
        // the current rectangle. Other barcodes request an empty rectangle. Either way the saved
        // rectangle is set back afterwards.
        if (((Barcode)mSelectedObj).getProtocol().equals(Barcode.CodeProtocol.QR_CODE)) {
            Rect temp = mSelectedObj.getObjRect();
            for (int i = temp.width(); i > 0; i--) {
                mSelectedObj.setObjRect(new Rect(0, 0, i, i));
            }
            minSize = mSelectedObj.getObjRect();
            minSize.set(minSize.left, minSize.top, minSize.right, minSize.bottom);
            mSelectedObj.setObjRect(temp);
        } else {
            Rect temp = mSelectedObj.getObjRect();
            mSelectedObj.setObjRect(new Rect(0, 0, 0, 0));
            minSize = mSelectedObj.getObjRect();
            mSelectedObj.setObjRect(temp);
        }
        return minSize;
    }
    private Rect getBarcodeMaxSize() {
        Rect maxSize;
        Rect temp = mSelectedObj.getObjRect();
        // Requests a square whose side is the view's maximum label length; the size the object
        // reports back becomes the upper limit.
        mSelectedObj.setObjRect(new Rect(0, 0, mLabelView.getMLabelMaxLength(), mLabelView.getMLabelMaxLength()));
        maxSize = mSelectedObj.getObjRect();
        mSelectedObj.setObjRect(temp);
        return maxSize;
    }

    /**
     * Example with checkFirst true: objectRect.right 500, rect.left 450 and a minimum width of 100
     * give width 50, so left becomes 400. For QR codes the clamped corner is also stored,
     * converted to DP, as objectMovePoint, so the commit moves the handle to the clamped place
     * instead of the finger.
     */
    private void checkWidth(Rect rect, Rect minSize, Rect maxSize, Rect objectRect, boolean checkFirst) {
        if (checkFirst) {
            if (rect.width() < minSize.width()) {
                //set min size width
                rect.left = objectRect.right - minSize.width();
                if (((Barcode)mSelectedObj).getProtocol().equals(Barcode.CodeProtocol.QR_CODE)) {
                    //set move Point
                    objectMovePoint = new Point(rect.left, rect.top);
                    Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPPoint(objectMovePoint);
                }
            } else if (rect.width() > maxSize.width()) {
                //set max size width
                rect.left = objectRect.right - maxSize.width();
            }
        } else {
            // Mirror case: the left edge stays on objectRect.left and the right edge is clamped.
            if (rect.width() < minSize.width()) {
                //set min size width
                rect.right = objectRect.left + minSize.width();
                if (((Barcode)mSelectedObj).getProtocol().equals(Barcode.CodeProtocol.QR_CODE)) {
                    //set move Point
                    objectMovePoint = new Point(rect.right, rect.top);
                    Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPPoint(objectMovePoint);
                }
            } else if (rect.width() > maxSize.width()) {
                //set max size width
                rect.right = objectRect.left + maxSize.width();
            }
        }
    }
    /**
     * Same clamping as checkWidth on the vertical axis; when both clamp a QR code, the point set
     * here is the one kept, since this check runs second.
     */
    private void checkHeight(Rect rect, Rect minSize, Rect maxSize, Rect objectRect, boolean checkFirst) {
        if (checkFirst) {
            if (rect.height() < minSize.height()) {
                //set min size height
                rect.top = objectRect.bottom - minSize.height();
                if (((Barcode)mSelectedObj).getProtocol().equals(Barcode.CodeProtocol.QR_CODE)) {
                    //set move Point
                    objectMovePoint = new Point(rect.left, rect.top);
                    Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPPoint(objectMovePoint);
                }
            } else if (rect.height() > maxSize.height()) {
                //set max size height
                rect.top = objectRect.bottom - maxSize.width();
            }
        } else {
            if (rect.height() < minSize.height()) {
                //set min size height
                rect.bottom = objectRect.top + minSize.height();
                if (((Barcode)mSelectedObj).getProtocol().equals(Barcode.CodeProtocol.QR_CODE)) {
                    //set move Point
                    objectMovePoint = new Point(rect.left, rect.bottom);
                    Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPPoint(objectMovePoint);
                }
            } else if (rect.height() > maxSize.height()) {
                //set max size height
                rect.bottom = objectRect.top + maxSize.width();
            }
        }
    }

    /**
     * Change object rectangle in scale
     * @param drag  Drag point
     */
    void changeObjectScale(LbxObject.DragPoint drag) {
        // Each branch applies only what getObjectFrameRect stored; a (0,0) point or empty
        // rectangle means that branch changes nothing.
        if (mSelectedObj instanceof Barcode) {
            if (!objectMovePoint.equals(new Point(0, 0)))
                Preconditions.checkNotNull(mLabelView.mObjectManager).moveHandleTo(mSelectedObj, Preconditions.checkNotNull(mLabelView.mLbxCanvas), drag, objectMovePoint);
        } else if (mSelectedObj instanceof Poly) {
            // Two-point polygons move the dragged handle by the summed offset; other polygons get
            // objFrameRect set directly after dPtoLPRect.
            if (((Poly)mSelectedObj).getPointNum() == 2) {
                if (!objectMovePoint.equals(new Point(0, 0)))
                    Preconditions.checkNotNull(mLabelView.mObjectManager).moveHandleToDis(mSelectedObj, Preconditions.checkNotNull(mLabelView.mLbxCanvas), drag, objectMovePoint);
            } else {
                if (!objFrameRect.isEmpty()) {
                    // Copied so the DP frame kept in objFrameRect is not altered by the in-place
                    // conversion.
                    final Rect tmpRect = new Rect(objFrameRect);
                    mLabelView.mLbxCanvas.dPtoLPRect(tmpRect);
                    mSelectedObj.setObjRect(tmpRect);
                }
            }
        } else {
            // The four handles are moved to the matching frame corners in the order left-top,
            // left-bottom, right-bottom, right-top.
            if (!objFrameRect.isEmpty()) {
                //recalculate and change object rectangle points
                Preconditions.checkNotNull(mLabelView.mObjectManager).moveHandleTo(mSelectedObj, Preconditions.checkNotNull(mLabelView.mLbxCanvas), LbxObject.DragPoint.LEFT_TOP, new Point(objFrameRect.left, objFrameRect.top));
                mLabelView.mObjectManager.moveHandleTo(mSelectedObj, mLabelView.mLbxCanvas, LbxObject.DragPoint.LEFT_BOTTOM, new Point(objFrameRect.left, objFrameRect.bottom));
                mLabelView.mObjectManager.moveHandleTo(mSelectedObj, mLabelView.mLbxCanvas, LbxObject.DragPoint.RIGHT_BOTTOM, new Point(objFrameRect.right, objFrameRect.bottom));
                mLabelView.mObjectManager.moveHandleTo(mSelectedObj, mLabelView.mLbxCanvas, LbxObject.DragPoint.RIGHT_TOP, new Point(objFrameRect.right, objFrameRect.top));
            }
        }
        // Runs on every path, even when nothing was committed.
        mLabelView.loadPaperRect();
    }

    /**
     * Recalculate rectangle
     * @param drag  Drag point
     * @return  Rectangle
     */
    private Rect recalculateObjectRect(LbxObject.DragPoint drag) {
        //recalculate object rectangle
        Rect rect = new Rect();
        // Normalizes the two points into a rectangle with left <= right and top <= bottom,
        // recording where the fixed corner fell. E.g. base (50,80) and diagonal (200,300) give
        // (50,80,200,300) with both flags false; if the finger moves to (250,80) the rectangle
        // becomes (200,80,250,300) and the left flag turns true. Equal coordinates also set the
        // flag.
        if (mDragBasePoint.x < mDragBaseDiagonalPoint.x) {
            rect.left = mDragBasePoint.x;
            rect.right = mDragBaseDiagonalPoint.x;
            isLeftAtDragBaseDiagonalPoint = false;
        } else {
            rect.left = mDragBaseDiagonalPoint.x;
            rect.right = mDragBasePoint.x;
            isLeftAtDragBaseDiagonalPoint = true;
        }
        if (mDragBasePoint.y < mDragBaseDiagonalPoint.y) {
            rect.top = mDragBasePoint.y;
            rect.bottom = mDragBaseDiagonalPoint.y;
            isTopAtDragBaseDiagonalPoint = false;
        } else {
            rect.top = mDragBaseDiagonalPoint.y;
            rect.bottom = mDragBasePoint.y;
            isTopAtDragBaseDiagonalPoint = true;
        }

        //check min width/height
        if (mSelectedObj instanceof Image) {
            // Images keep the ratio recorded at construction; other objects go through the view's
            // scale check. Both then pass the view's zoom check.
            keepAspect(rect, drag);
        } else {
            rect = mLabelView.checkObjectScale(rect);
        }
        //check zoom location
        rect = mLabelView.checkZoomRect(drag, rect);
        return rect;
    }

    /**
     * Keep selected object aspect ratio
     * @param rect  Rectangle
     * @param drag  Drag point
     */
    private void keepAspect(Rect rect, LbxObject.DragPoint drag) {
        // Compares growth along each axis against the object's current rectangle in DP; the axis
        // that grew more leads and the other is derived from the ratio. E.g. object 100x50 and
        // rect 160x70 grow by 60 and 20, so width leads.
        boolean longerWidth;
        Rect objectRect = mSelectedObj.getObjRect();

        // Converted in place so it can be compared with rect, which is already in DP.
        Preconditions.checkNotNull(mLabelView.mLbxCanvas).lPtoDPRect(objectRect);
        longerWidth = (rect.width() - objectRect.width()) > (rect.height() - objectRect.height());
        AtDragBaseDiagonalPoint atDragBaseDiagonalPoint;
        // Both flags true put the fixed corner at left-top, only left at left-bottom, only top at
        // right-top, neither at right-bottom.
        if (isLeftAtDragBaseDiagonalPoint && isTopAtDragBaseDiagonalPoint)
            atDragBaseDiagonalPoint = AtDragBaseDiagonalPoint.LeftTop;
        else if (isLeftAtDragBaseDiagonalPoint)
            atDragBaseDiagonalPoint = AtDragBaseDiagonalPoint.LeftBottom;
        else if (isTopAtDragBaseDiagonalPoint)
            atDragBaseDiagonalPoint = AtDragBaseDiagonalPoint.RightTop;
        else
            atDragBaseDiagonalPoint = AtDragBaseDiagonalPoint.RightBottom;
        changeObjectRectForKeepAspect(rect, drag, atDragBaseDiagonalPoint, longerWidth);
    }

    /**
     * Change object rectangle for aspect ratio
     * @param rect                      Rectangle
     * @param drag                      Drag point
     * @param atDragBaseDiagonalPoint   Base diagonal point
     * @param longerWidth               true:width / false:height
     */
    private void changeObjectRectForKeepAspect(Rect rect, LbxObject.DragPoint drag, AtDragBaseDiagonalPoint atDragBaseDiagonalPoint, boolean longerWidth) {
        // A fixed corner at the position the dragged handle is named for means the finger has
        // crossed the fixed corner on both axes; that case is handled inline, all others by
        // changePointForKeepAspect. In every case the edges through the fixed corner stay and only
        // the far edge on the derived axis moves.
        switch (drag) {
            case LEFT_TOP:
                if (atDragBaseDiagonalPoint == AtDragBaseDiagonalPoint.LeftTop) {
                    if (longerWidth) {
                        rect.bottom = rect.top + (int) (rect.width() * mRatioHW);
                        rect.right = rect.left + rect.width();
                    } else {
                        rect.right = rect.left + (int) (rect.height() * mRatioWH);
                        rect.bottom = rect.top + rect.height();
                    }
                } else {
                    changePointForKeepAspect(rect, atDragBaseDiagonalPoint, longerWidth);
                }
                break;
            case LEFT_BOTTOM:
                if (atDragBaseDiagonalPoint == AtDragBaseDiagonalPoint.LeftBottom) {
                    if (longerWidth) {
                        rect.top = rect.bottom - (int) (rect.width() * mRatioHW);
                        rect.right = rect.left + rect.width();
                    } else {
                        rect.right = rect.left + (int) (rect.height() * mRatioWH);
                        rect.top = rect.bottom - rect.height();
                    }
                } else {
                    changePointForKeepAspect(rect, atDragBaseDiagonalPoint, longerWidth);
                }
                break;
            case RIGHT_TOP:
                if (atDragBaseDiagonalPoint == AtDragBaseDiagonalPoint.RightTop) {
                    if (longerWidth) {
                        rect.bottom = rect.top + (int) (rect.width() * mRatioHW);
                        rect.left = rect.right - rect.width();
                    } else {
                        rect.left = rect.right - (int) (rect.height() * mRatioWH);
                        rect.bottom = rect.top + rect.height();
                    }
                } else {
                    changePointForKeepAspect(rect, atDragBaseDiagonalPoint, longerWidth);
                }
                break;
            case RIGHT_BOTTOM:
                if (atDragBaseDiagonalPoint == AtDragBaseDiagonalPoint.RightBottom) {
                    if (longerWidth) {
                        rect.top = rect.bottom - (int) (rect.width() * mRatioHW);
                        rect.left = rect.right - rect.width();
                    } else {
                        rect.left = rect.right - (int) (rect.height() * mRatioWH);
                        rect.top = rect.bottom - rect.height();
                    }
                } else {
                    changePointForKeepAspect(rect, atDragBaseDiagonalPoint, longerWidth);
                }
                break;
        }
    }

    /**
     * Change point for keep aspect ratio
     * @param rect                      Rectangle
     * @param atDragBaseDiagonalPoint   Base diagonal point
     * @param longerWidth               true:width / false:height
     */
    private void changePointForKeepAspect(Rect rect, AtDragBaseDiagonalPoint atDragBaseDiagonalPoint, boolean longerWidth) {
        // The far edge on the derived axis is recomputed from the leading side. E.g. fixed corner
        // at left-top, width leading, rect (0,0,200,60) and mRatioHW 0.5 give bottom 0 + 200*0.5 =
        // 100. The int cast truncates toward zero.
        switch (atDragBaseDiagonalPoint) {
            case LeftTop:
                if (longerWidth)
                    rect.bottom = rect.top + (int) (rect.width() * mRatioHW);
                else
                    rect.right = rect.left + (int) (rect.height() * mRatioWH);
                break;
            case LeftBottom:
                if (longerWidth)
                    rect.top = rect.bottom - (int) (rect.width() * mRatioHW);
                else
                    rect.right = rect.left + (int) (rect.height() * mRatioWH);
                break;
            case RightTop:
                if (longerWidth)
                    rect.bottom = rect.top + (int) (rect.width() * mRatioHW);
                else
                    rect.left = rect.right - (int) (rect.height() * mRatioWH);
                break;
            case RightBottom:
                if (longerWidth)
                    rect.top = rect.bottom - (int) (rect.width() * mRatioHW);
                else
                    rect.left = rect.right - (int) (rect.height() * mRatioWH);
                break;
        }
    }
}
