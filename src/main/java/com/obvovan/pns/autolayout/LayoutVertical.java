/*
 * Lays out a label's objects as a single vertical column, where non-frame objects are stacked top
 * to bottom with a gap of 1 and frames stay out of the stacking. updateLabelLayout drives the
 * pass: it fits objects to the draw area and sizes the text object to the length left over. It
 * then restacks and aligns the objects and, for auto-length labels, extends the draw area to cover
 * them. The shift methods swap or move rectangles and then call adjustObjectPosition to restack.
 * Every method works on the object list of mLbx, the label file passed to the constructor.
 */
package com.obvovan.pns.autolayout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;

import java.util.ArrayList;
import java.util.Arrays;

public class LayoutVertical extends AutoLayout {
    /**
     * Makes room at the head of the column for an added text, symbol, barcode, frame or image
     * object. Every other non-frame object is pushed down by the added object's height plus 1;
     * objects are matched by name, so the added one is skipped. For example, adding an object 20
     * high moves each other object down 21. Any other type moves nothing and returns false.
     */
    @Override
    public boolean addInfrontPatternLayout(LBXObjectBase addObject) {
        boolean isSupport = false;

        if( addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Text) ||
            addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol) ||
            addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode) ||
            addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ||
            addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Image) ) {
            isSupport = true;
        } else {
            isSupport = false;
        }

        if( isSupport == true ) {
            RectF addObjectRect = addObject.getRectPt();
            LBXObjectBase[] LBXObjectBaseList = mLbx.getObjectList();

            // Array Order to put at Head, Shift to Bottom side
            for(LBXObjectBase obj : LBXObjectBaseList) {
                if( !obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) &&
                        !obj.getObjectName().equals(addObject.getObjectName()) ) {
                    RectF objectRect = obj.getRectPt();
                    // Top and bottom move by the same amount, so each object keeps its height.
                    objectRect.top = objectRect.top + (addObjectRect.height() + 1);
                    objectRect.bottom = objectRect.bottom + (addObjectRect.height() + 1);
                    obj.setRectPt(objectRect);
                }
            }
        }
        return isSupport;
    } // end function addInfrontPatternLayout

    /**
     * Sizes the text object to the column length left over after the other non-frame objects, each
     * counted as its height plus 1. Returns false when there is no text object; with several, the
     * last one in the list is sized. Example: a length of 100 with one barcode 30 high leaves 69.
     * A text measuring 50 in LONGTEXT mode gets bottom = top + 50. One measuring 80 is switched to
     * LONGTEXTFIXED, squeezed to 69, then given the smaller of its fixed-mode height and 69.
     */
    private boolean adjustTextHeight() {
        LBXObjectBase[] LBXObjectBaseList = mLbx.getObjectList();
        LBXObjectBase textObject = null;
        RectF textObjectRect = new RectF();

        float drawableLength = 0;
        PointF framePartsSize = new PointF();
        RectF drawRect = getDrawRectPt();
        // Check Frame object exist
        if( checkFrameExist() ) {
            // If there are several frames, the last one's part size is used.
            for (LBXObjectBase obj : LBXObjectBaseList) {
                if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)) {
                    framePartsSize = LBXObjectExtendMethod.getFramePartsSizePt(obj, mLbx.getPrinterDpi());
                }
            }

            // With auto length the column may grow to the maximum label length, less the margin
            // and the frame part size at both ends; otherwise the current draw rectangle's height
            // is the limit.
            if (mLbx.getAutoLength()) {
                drawableLength = mLbx.getMaxLabelWidthPt() - (mLbx.getMarginPt().y*2) - (framePartsSize.y*2);
            } else {
                drawableLength = drawRect.height();
            }
        } else {
            if (mLbx.getAutoLength()) {
                drawableLength = mLbx.getMaxLabelWidthPt() - (mLbx.getMarginPt().y*2);
            } else {
                drawableLength = drawRect.height();
            }

        }

        for (LBXObjectBase obj : LBXObjectBaseList) {
            if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
                textObject = obj;
                textObjectRect = obj.getRectPt();
            } else {
                if (!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)) {
                    float objectHeight = obj.getRectPt().height() + 1;
                    drawableLength = drawableLength - objectHeight;
                }
            }
        }

        if( textObject == null ) {
            return false;
        }

        // The clamp keeps the text at least the minimum text size even when other objects already
        // fill the column.
        if( drawableLength < LBXObjectExtendMethod.getTextMinTextSize() ) {
            drawableLength = LBXObjectExtendMethod.getTextMinTextSize();
        }

        // The LONGTEXT height is kept only when it fits strictly inside the available length.
        LBXObjectExtendMethod.setTextControl(textObject, "LONGTEXT");
        float autoTextHeight = textObject.getObjectHeightPt(mLbx.getPrinterDpi());  // Auto 時
        if( drawableLength > autoTextHeight ) {
            textObjectRect.bottom = textObjectRect.top + autoTextHeight;
        } else {
            LBXObjectExtendMethod.setTextControl(textObject, "LONGTEXTFIXED");   // フィックス処理
            textObjectRect.bottom = textObjectRect.top + drawableLength;
            // The rectangle is stored before measuring, so the fixed-mode height is computed for
            // the squeezed size.
            textObject.setRectPt(textObjectRect);

            float fixedTextHeight = textObject.getObjectHeightPt(mLbx.getPrinterDpi());
            // Once the Layout(Height) of Text object shrink to min, then cannot change  --- keep Pattern Layout
            if( drawableLength < LBXObjectExtendMethod.getTextMinTextSize() ) {
                textObjectRect.bottom = textObjectRect.top + LBXObjectExtendMethod.getTextMinTextSize();
            } else if( drawableLength > fixedTextHeight ) {
                textObjectRect.bottom = textObjectRect.top + fixedTextHeight;
            } else {
                textObjectRect.bottom = textObjectRect.top + drawableLength;
            }
        }
        textObject.setRectPt(textObjectRect);

        return true;
    } // end function adjustTextHeight

    /**
     * Restacks the non-frame objects in the order given by ObjectRectVerticalComparator. The first
     * object stays put, and each later one keeps its height but gets its top placed 1 below the
     * previous bottom. Example: a first object ending at 20 and a next one 15 high puts the next
     * at 21 to 36. Frames keep their rectangles and do not advance the running position.
     */
    private void adjustObjectPosition() {
        LBXObjectBase[] LBXObjectBaseList = mLbx.getObjectList();
        Arrays.sort(LBXObjectBaseList, new ObjectRectVerticalComparator());

        Float pos = 0.0f;
        for(int i = 0;i < LBXObjectBaseList.length; i++) {
            if( !LBXObjectBaseList[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ) {
                RectF objectRect = LBXObjectBaseList[i].getRectPt();
                // A pos of 0 means nothing has been placed yet, so the first object is not moved;
                // a previous bottom of exactly 0 also leaves the next object where it is.
                if (pos.compareTo(0f) != 0) {
                    float tmpHeight = objectRect.height();
                    objectRect.top = pos + 1;
                    objectRect.bottom = objectRect.top + tmpHeight;
                }
                LBXObjectBaseList[i].setRectPt(objectRect);
                pos = objectRect.bottom;
            }
        }
    } // end function adjustObjectPosition

    /*
     * Shift the selected object one step down
     * Swap the selected object rect and the Rect of the object below it
     */
    @Override
    public boolean shiftBehindPatternLayout(LBXObjectBase selectedObject) {
        // Returns false when there are fewer than two non-frame objects or the selected object is
        // a frame. Otherwise it restacks and returns true, even if no object has the selected
        // name.
        RectF selectedObjectRect = selectedObject.getRectPt();
        LBXObjectBase[] tmpList = mLbx.getObjectList();
        Arrays.sort(tmpList, new ObjectRectVerticalComparator());

        ArrayList<LBXObjectBase> objectList = new ArrayList<LBXObjectBase>();

        for(int i = 0;i<tmpList.length;i++) {
            if( !tmpList[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ) {
                objectList.add(tmpList[i]);
            }
        }

        if( objectList.size() <= 1 || selectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ) {
            return false;
        }

        for(int i=0;i<objectList.size();i++) {
            if( objectList.get(i).getObjectName().equals(selectedObject.getObjectName()) ) {
                RectF targetObjectRect;
                // The next object takes the selected object's old top, and the selected object
                // ends at the next object's old bottom.
                if( i + 1 < objectList.size() ) {
                    targetObjectRect = objectList.get(i + 1).getRectPt();
                    swapRectAB(selectedObjectRect, targetObjectRect);
                    objectList.get(i + 1).setRectPt(targetObjectRect);
                } else {    // If the selected object is the latest object, then change position to first in list
                    float selectedObjectHeight = selectedObjectRect.height();
                    // The gap to the previous object is carried over, so the others move down by
                    // the selected height plus that gap and the spacing is kept. Example: a height
                    // of 10 and a gap of 1 move every other object down 11.
                    float topSideDiff = selectedObjectRect.top - objectList.get(i-1).getRectPt().bottom;
                    selectedObjectRect.top = objectList.get(0).getRectPt().top;
                    selectedObjectRect.bottom = selectedObjectRect.top + selectedObjectHeight;

                    for(int j=0;j<objectList.size();j++) {  // from head, shift bottom side
                        if( !objectList.get(j).getObjectName().equals(selectedObject.getObjectName()) ) {
                            targetObjectRect = objectList.get(j).getRectPt();
                            targetObjectRect.top = targetObjectRect.top + (selectedObjectHeight + topSideDiff);
                            targetObjectRect.bottom = targetObjectRect.bottom + (selectedObjectHeight + topSideDiff);
                            objectList.get(j).setRectPt(targetObjectRect);
                        }
                    }
                }
                selectedObject.setRectPt(selectedObjectRect);
                break;
            }
        }

        // Restacking closes any gap left by the swap or the wrap-around.
        adjustObjectPosition();
        return true;
    }

    // Swap the region of Rect A/B, A->B; B->A
    private void swapRectAB(RectF rectUpSide, RectF rectDownSide) {
        // Heights are read before any edge moves. The upper rectangle then ends where the lower
        // one ended, and the lower one starts where the upper one started, so the outer span and
        // the gap are kept. Example: A at 0 to 10 and B at 11 to 31 become B at 0 to 20 and A at
        // 21 to 31.
        float rectA_height = rectUpSide.height();
        float rectB_height = rectDownSide.height();
        rectDownSide.top = rectUpSide.top;
        // rectDownSide.bottom still holds its old value here because only its top has changed;
        // reordering these lines would lose it.
        rectUpSide.bottom = rectDownSide.bottom;
        rectDownSide.bottom = rectDownSide.top + rectB_height;
        rectUpSide.top = rectUpSide.bottom - rectA_height;
    } // end function swapRectAB

    /**
     * Mirror of shiftBehindPatternLayout that moves the selected non-frame object one step up, or
     * sends it to the bottom when it is already on top. Returns false for fewer than two non-frame
     * objects or a frame, otherwise true after restacking.
     */
    @Override
    public boolean shiftInfrontPatternLayout(LBXObjectBase selectedObject) {
        RectF selectedObjectRect = selectedObject.getRectPt();
        LBXObjectBase[] tmpList = mLbx.getObjectList();
        Arrays.sort(tmpList, new ObjectRectVerticalComparator());

        // EXclude FRAME Object From that Array
        ArrayList<LBXObjectBase> objectList = new ArrayList<LBXObjectBase>();

        for(int i = 0;i<tmpList.length;i++) {
            if( !tmpList[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ) {
                objectList.add(tmpList[i]);
            }
        }

        // If the count of object is 1 or less or object is Frame type, cannot shift order
        if( objectList.size() <= 1 || selectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ) {
            return false;
        }

        for(int i=0;i<objectList.size();i++) {
            if( objectList.get(i).getObjectName().equals(selectedObject.getObjectName()) ) {
                RectF targetObjectRect;
                if( i-1 >= 0 ) {
                    targetObjectRect = objectList.get(i - 1).getRectPt();
                    // Here the object above is the upper rectangle, so the selected object takes
                    // its old top.
                    swapRectAB(targetObjectRect, selectedObjectRect);
                    objectList.get(i - 1).setRectPt(targetObjectRect);
                } else {    // If the selected object is the top of object, then move it to the end of list
                    float selectedObjectHeight = selectedObjectRect.height();
                    // The gap below the selected object is kept: every other object moves up by
                    // the selected height plus that gap, and the selected bottom is aligned to the
                    // old last bottom. i+1 exists because at least two non-frame objects are
                    // present.
                    float bottomSideDiff = objectList.get(i+1).getRectPt().top - selectedObjectRect.bottom;
                    selectedObjectRect.bottom = objectList.get(objectList.size()-1).getRectPt().bottom;
                    selectedObjectRect.top = selectedObjectRect.bottom - selectedObjectHeight;

                    for(int j=0;j<objectList.size();j++) {
                        if( !objectList.get(j).getObjectName().equals(selectedObject.getObjectName()) ) {
                            targetObjectRect = objectList.get(j).getRectPt();
                            targetObjectRect.top = targetObjectRect.top - (selectedObjectHeight + bottomSideDiff);
                            targetObjectRect.bottom = targetObjectRect.bottom - (selectedObjectHeight + bottomSideDiff);
                            objectList.get(j).setRectPt(targetObjectRect);
                        }
                    }
                }
                selectedObject.setRectPt(selectedObjectRect);
                break;
            }
        }

        adjustObjectPosition();
        return true;
    }

    /**
     * Keeps the label's user pattern when it is one of the six listed alignment names, and
     * otherwise resets it to TOP.
     */
    public LayoutVertical(LBXFileWrapper lbx) {
        mLbx = lbx;

        if( mLbx.getUserPattern().equals("LEFT") ||
            mLbx.getUserPattern().equals("CENTER_HORIZONTAL") ||
            mLbx.getUserPattern().equals("RIGHT") ||
            mLbx.getUserPattern().equals("TOP") ||
            mLbx.getUserPattern().equals("CENTER_VERTICAL") ||
            mLbx.getUserPattern().equals("BOTTOM")
            ) {
        } else {
            mLbx.setUserPattern("TOP");
        }
    } // end constructor

    /**
     * Runs the layout in a fixed order: direction, text attributes and frames are settled first,
     * then objects are fitted and aligned. adjustTextHeight measures the other objects after
     * fitting, and adjustObjectPosition stacks using the resulting text height before adjustAlign
     * runs.
     */
    @Override
    public void updateLabelLayout() {
        LBXObjectBase[] LBXObjectBaseList = mLbx.getObjectList();

        if( checkMismatchAlignDirection() ) {
            updateAlignValue();
            changeObjectDirection();
        }

        // Update Text Info To Have the Same Attribute
        updateTextAttribute();
        // Auto length labels always use the TOP pattern
        if( mLbx.getAutoLength() ) {
            mLbx.setUserPattern("TOP");
        }

        // Check Frame object exist
        if( checkFrameExist() ) {
            updateFrameDirection();
            updateFrameRect();
        }

        RectF drawRect = getDrawRectPt();

        for(LBXObjectBase obj: LBXObjectBaseList) {
            if( !obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ) {
                fitRectToDrawArea(drawRect, obj);
            }
            // Unlike the fit to the draw area, the align pattern is applied to frames too.
            changeAlignPatternLayout(obj, 1);
        }

        adjustTextHeight();
        adjustObjectPosition();
        adjustAlign();

        // Auto length: extend the draw area down to the bottom-most object
        if( mLbx.getAutoLength() ) {
            // Auto length starts again from the original draw rectangle and replaces only its
            // bottom.
            drawRect = getOrgDrawRectPt();

            if (checkFrameExist()){
                PointF framePartsSize = new PointF();
                LBXObjectBase frameObject = null;
                for(LBXObjectBase obj: LBXObjectBaseList) {
                    if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)) {
                        framePartsSize = LBXObjectExtendMethod.getFramePartsSizePt(obj, mLbx.getPrinterDpi());
                        frameObject = obj;
                    }
                }

                float mostBottom = getBottomMostPtInAllObjects();

                // oneLengthPt is one printer dot in points, so 1/oneLengthPt equals dpi/72 and is
                // added below the lowest object.
                float oneLengthPt = (1.0f / mLbx.getPrinterDpi().x) * 72.0f;
                // The bottom is rounded so its distance from the frame top is a whole number of
                // frame parts, always at least one part below the lowest object. Example: dpi 180
                // gives 2.5; with lowest bottom 50, part size 10 and frame top 0, partsDiff = 62.5
                // % 10 = 2.5 and the bottom is 50 + 2.5 + 10 + 7.5 = 70.
                float partsDiff = (mostBottom + (1.0f / oneLengthPt));   ///// Object BottomSide Point
                partsDiff = partsDiff + framePartsSize.y - (frameObject.getRectPt().top); /// Check Frame top side Align
                partsDiff = partsDiff % framePartsSize.y;       /// Remainder of One Parts
                drawRect.bottom = mostBottom + (1.0f / oneLengthPt) + framePartsSize.y + (framePartsSize.y - partsDiff);   /// Frame Bottom Point
            }else{
                drawRect.bottom = getBottomMostPtInAllObjects();
            }

            // The draw area never ends above the minimum label length less one margin.
            if (drawRect.bottom < mLbx.getMinLabelWidthPt() - mLbx.getMarginPt().y){
                drawRect.bottom = mLbx.getMinLabelWidthPt() - mLbx.getMarginPt().y;
            }
            setDrawRectPt(drawRect);
        }

    } // end function updateLabelLayout

    /**
     * An object added behind starts 1 below the lowest object, matching the stacking gap; with no
     * objects there is nothing to leave a gap after.
     */
    @Override
    public float getStartPosForAddObjectToBehind() {
        LBXObjectBase[] LBXObjectBaseList = mLbx.getObjectList();

        if( LBXObjectBaseList.length == 0 ) {
            return getBottomMostPtInAllObjects();
        } else {
            return getBottomMostPtInAllObjects() + 1;
        }
    }

    /**
     * An object added in front starts at the top-most object's top.
     */
    @Override
    public float getStartPosForAddObjectToInfront() {
        return getTopMostPtInAllObjects();
    }
}
