/*
 * Lays out a label's non-frame objects as one horizontal row, ordered by x position and packed
 * with a 1-point gap, inside the label's draw area. updateLabelLayout runs the full pass: it fits
 * each object into the draw area, sizes the last text object to the space left over, repacks the
 * row, applies alignment and, for auto-length labels, moves the draw area's right edge to the
 * row's end. The shift methods move one object a step along the row, wrapping at either end, then
 * repack. Frame objects are kept out of the row and only affect the available length and the
 * auto-length rounding.
 */
package com.obvovan.pns.autolayout;

import android.graphics.PointF;
import android.graphics.RectF;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;

import java.util.ArrayList;
import java.util.Arrays;

public class LayoutLinear extends AutoLayout{
	
	public LayoutLinear(LBXFileWrapper lbx) {
		mLbx = lbx;
		// An unrecognised pattern is replaced with LEFT, while the six single-direction alignment
		// names are kept as they are.
		if(		!mLbx.getUserPattern().equals("LEFT")&&
				!mLbx.getUserPattern().equals("CENTER_HORIZONTAL")&&
				!mLbx.getUserPattern().equals("RIGHT")&&
				!mLbx.getUserPattern().equals("TOP")&&
				!mLbx.getUserPattern().equals("CENTER_VERTICAL")&&
				!mLbx.getUserPattern().equals("BOTTOM")){
			mLbx.setUserPattern("LEFT");
		}
	}
	
	@Override
	public boolean addInfrontPatternLayout(LBXObjectBase addObject) {
		// Only these five object types are handled, and any other type returns false with nothing
		// moved. Each non-frame object other than the new one, matched by name, shifts right by
		// the new object's width plus the 1-point gap. For example, adding a 20-point-wide object
		// moves the others 21 points, which clears room at the front.
		if(addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Text) ||
				addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol) ||
				addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode) ||
				addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame) ||
				addObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Image)){
			RectF addObjectRect = addObject.getRectPt();

			LBXObjectBase[] objects = mLbx.getObjectList();
			RectF objectRect;
			for (LBXObjectBase obj:objects){
				if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)
						&&!obj.getObjectName().equals(addObject.getObjectName())){
					objectRect = obj.getRectPt();
					objectRect.left += addObjectRect.width() + 1;
					objectRect.right += addObjectRect.width() + 1;
					obj.setRectPt(objectRect);
				}
			}
			return true;
		}

		return false;
	}
	
	/**
	 * Sets the width of the last Text object in the list so the row fits the available length, and
	 * returns false when there is no text. The available length starts as the auto-length maximum
	 * width less both margins (and both frame part widths when a frame exists) or, for fixed
	 * length, the draw area width. Each other non-frame object then takes away its width plus 1.
	 * Example: max 200, margin 5, no frame and one 49-point barcode leave 200 - 10 - 50 = 140.
	 */
	private boolean adjustTextWidth(){
		LBXObjectBase[] objects = mLbx.getObjectList();
		LBXObjectBase textObject = null;
		RectF textObjectRect = new RectF();
		float drawableLength;
		RectF drawRect = getDrawRectPt();
		if(checkFrameExist()){
			PointF framePartsSize = new PointF();
			for (LBXObjectBase obj : objects){
				if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                    framePartsSize = LBXObjectExtendMethod.getFramePartsSizePt(obj, LBXFileWrapper.getPrinterDpi());
				}
			}
			if(mLbx.getAutoLength()){
				drawableLength = mLbx.getMaxLabelWidthPt() - mLbx.getMarginPt().y*2 - framePartsSize.x*2;
			}
			else{
				drawableLength = drawRect.width();
			}
		}
		else{
			if(mLbx.getAutoLength()){
				drawableLength = mLbx.getMaxLabelWidthPt() - mLbx.getMarginPt().y*2;
			}
			else{
				drawableLength = drawRect.width();
			}
		}
		for (LBXObjectBase obj : objects){
			if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)){
				textObject = obj;
				textObjectRect = obj.getRectPt();
			}
			else if (!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
				drawableLength -= (obj.getRectPt().width()+1);//1 is margin between objects
			}
		}
		
		if(textObject == null){
			return false;
		}
		else{
			// The length is clamped up to the minimum text size so the text is never sized below
			// it.
			if(drawableLength < LBXObjectExtendMethod.getTextMinTextSize()){
				drawableLength = LBXObjectExtendMethod.getTextMinTextSize();
			}
			// The text is first measured at its natural width, which is used if it fits. Otherwise
			// the text is switched to a fixed long-text mode inside the available length and
			// measured again, and the smaller of the two widths is kept.
			LBXObjectExtendMethod.setTextControl(textObject, "AUTOLEN");		
			float autoTextWidth = textObject.getObjectWidthPt(LBXFileWrapper.getPrinterDpi());

			if(drawableLength > autoTextWidth){
				textObjectRect.right = textObjectRect.left + autoTextWidth;
			}
			else{
				LBXObjectExtendMethod.setTextControl(textObject, "LONGTEXTFIXED");
				textObjectRect.right = textObjectRect.left + drawableLength;
				textObject.setRectPt(textObjectRect);
				float fixedTextWidth = textObject.getObjectWidthPt(LBXFileWrapper.getPrinterDpi());
				
				if(drawableLength < LBXObjectExtendMethod.getTextMinTextSize()){
					textObjectRect.right = textObjectRect.left + LBXObjectExtendMethod.getTextMinTextSize();
				}
				else if(drawableLength > fixedTextWidth){
					textObjectRect.right = textObjectRect.left + fixedTextWidth;
				}
				else{
					textObjectRect.right = textObjectRect.left + drawableLength;
				}
			}			
			textObject.setRectPt(textObjectRect);
			return true;
		}
	}
	
	/**
	 * Repacks the non-frame objects left to right in x order: the first keeps its place and each
	 * later one starts 1 point after the previous right edge, keeping its own width. Example: a
	 * first object at 10..40 followed by one 20 wide gives 41..61. A previous right edge of
	 * exactly 0 is treated like the start, so that object keeps its place.
	 */
	private void adjustObjectPosition(){
		LBXObjectBase[] objects = mLbx.getObjectList();
		RectF objectRect;

		Arrays.sort(objects, new ObjectRectHorizontalComparator());
		Float pos = (float)0;
		
		for (int i=0;i<objects.length;i++){
			if(objects[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
				continue;
			}
			objectRect = objects[i].getRectPt();
			if(pos.compareTo(Float.valueOf(0)) != 0){
				float tmpWidth = objectRect.width();
				objectRect.left = pos+1;
				objectRect.right = objectRect.left + tmpWidth;
			}
			objects[i].setRectPt(objectRect);
			pos = objectRect.right;
		}
		return;
	}

	/**
	 * Moves the selected object one step right in the row. With a right neighbour, the two
	 * rectangles swap places. When it is already last, it wraps to the first object's left edge
	 * and every other object shifts right by its width plus the gap it had to its left neighbour.
	 * A frame, or a row of fewer than two objects, returns false unchanged; otherwise the row is
	 * repacked and true is returned.
	 */
	@Override
	public boolean shiftBehindPatternLayout(LBXObjectBase selectedObject) {
		RectF selectedObjectRect = selectedObject.getRectPt();

		LBXObjectBase[] tmpList = mLbx.getObjectList();
		Arrays.sort(tmpList, new ObjectRectHorizontalComparator());		
		ArrayList<LBXObjectBase> objectList = new ArrayList<LBXObjectBase>();
		for(int i=0; i<tmpList.length; i++){
			if (!tmpList[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
				objectList.add(tmpList[i]);
			}
		}

		if(objectList.size() > 1
				&& !selectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
			for(int i=0; i<objectList.size(); i++){
				if (objectList.get(i).getObjectName().equals(selectedObject.getObjectName())){
					if (i+1 < objectList.size()){
						RectF targetObjectRect = objectList.get(i+1).getRectPt();
						swapRectAB(selectedObjectRect, targetObjectRect);
						objectList.get(i+1).setRectPt(targetObjectRect);
					}
					else {
						float selectedObjectWidth = selectedObjectRect.width();
						// i is at least 1 here, because the row holds more than one object and
						// this branch runs only for the last one.
						float leftSideDiff = selectedObjectRect.left - objectList.get(i-1).getRectPt().right;
						selectedObjectRect.left = objectList.get(0).getRectPt().left;
						selectedObjectRect.right = selectedObjectRect.left + selectedObjectWidth;

						for(int j=0; j<objectList.size(); j++){
							if(!objectList.get(j).getObjectName().equals(selectedObject.getObjectName())){
								RectF targetObjectRect = objectList.get(j).getRectPt();
								targetObjectRect.left = targetObjectRect.left + selectedObjectWidth + leftSideDiff;
								targetObjectRect.right = targetObjectRect.right + selectedObjectWidth + leftSideDiff;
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
		return false;
	}

	/**
	 * Swaps the order of two rectangles within the span they cover together, each keeping its own
	 * width, so the gap between them is preserved. Example: left 0..30 and right 31..51 become
	 * right 0..20 and left 21..51.
	 */
	private void swapRectAB(RectF rectLeft, RectF rectRight){
		float rectA_width =  rectLeft.width();
		float rectB_width = rectRight.width();
		
		rectRight.left = rectLeft.left;
		rectLeft.right = rectRight.right;
		rectRight.right = rectRight.left + rectB_width;
		rectLeft.left = rectLeft.right - rectA_width;
	}
	/**
	 * Mirror of shiftBehindPatternLayout: it moves the selected object one step left. When the
	 * object is already first, it goes to the last object's right edge and every other object
	 * shifts left by its width plus the gap to its right neighbour.
	 */
	@Override
	public boolean shiftInfrontPatternLayout(LBXObjectBase selectedObject) {
		RectF selectedObjectRect = selectedObject.getRectPt();

		LBXObjectBase[] tmpList = mLbx.getObjectList();
		Arrays.sort(tmpList, new ObjectRectHorizontalComparator());		
		ArrayList<LBXObjectBase> objectList = new ArrayList<LBXObjectBase>();
		for(int i=0; i<tmpList.length; i++){
			if (!tmpList[i].getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
				objectList.add(tmpList[i]);
			}
		}
		
		if(objectList.size() > 1
				&& !selectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
			for(int i=0; i<objectList.size(); i++){
				if (objectList.get(i).getObjectName().equals(selectedObject.getObjectName())){
					if (i-1 >= 0){
						RectF targetObjectRect = objectList.get(i-1).getRectPt();
						swapRectAB(targetObjectRect, selectedObjectRect);
						objectList.get(i-1).setRectPt(targetObjectRect);
					}
					else {
						float selectedObjectWidth = selectedObjectRect.width();
						// i is 0 here, so i+1 exists because the row holds at least two objects.
						float rightSideDiff = objectList.get(i+1).getRectPt().left - selectedObjectRect.right;
						selectedObjectRect.right = objectList.get(objectList.size()-1).getRectPt().right;
						selectedObjectRect.left = selectedObjectRect.right - selectedObjectWidth;

						for (int j=0; j<objectList.size(); j++){
							if(!objectList.get(j).getObjectName().equals(selectedObject.getObjectName())){
								RectF targetObjectRect = objectList.get(j).getRectPt();
								targetObjectRect.left = targetObjectRect.left - selectedObjectWidth - rightSideDiff;
								targetObjectRect.right = targetObjectRect.right - selectedObjectWidth - rightSideDiff;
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
		return false;
	}
	/**
	 * Order matters here. Direction and text attributes are settled first, auto-length labels are
	 * forced to LEFT, frames are updated, and every object is fitted and aligned. Only then are
	 * the text resized, the row repacked and alignment applied, so each step sees the sizes the
	 * previous one produced.
	 */
	@Override
	public void updateLabelLayout() {
		LBXObjectBase[] objects = mLbx.getObjectList();

		if(checkMismatchAlignDirection()){
			updateAlignValue();
			changeObjectDirection();
		}
		updateTextAttribute();

		if(mLbx.getAutoLength()){
			mLbx.setUserPattern("LEFT");
		}
		
		if(checkFrameExist()){
			updateFrameDirection();
			updateFrameRect();
		}
		
		RectF drawRect = getDrawRectPt();

		for (LBXObjectBase obj : objects){
			if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
				fitRectToDrawArea(drawRect, obj);
			}
			changeAlignPatternLayout(obj, 4);
		}

		adjustTextWidth();
		adjustObjectPosition();
		adjustAlign();

		if(mLbx.getAutoLength()){
			// For auto length, the draw area's right edge follows the content instead of the label
			// size.
			drawRect = getOrgDrawRectPt();
			
			if(checkFrameExist()){
				PointF framePartsSize = new PointF();
				LBXObjectBase frameObject = null;
				
				for (LBXObjectBase obj : objects){
					if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                        framePartsSize = LBXObjectExtendMethod.getFramePartsSizePt(obj, LBXFileWrapper.getPrinterDpi());
						frameObject = obj;
					}
				}
				float mostRight = getRightMostPtInAllObjects();
                // One printer dot expressed in points (72 per inch), used as the gap before the
                // frame's closing part.
                float marginPt = 1.0f / LBXFileWrapper.getPrinterDpi().x * 72;
                // The frame length is rounded up to whole frame parts, measured from the frame's
                // left edge. Example: part width 10, frame left 0, rightmost point 53 and gap 0.5
                // give 63.5 % 10 = 3.5, so right = 63.5 + 6.5 = 70. When the sum is already a
                // multiple, one full extra part is added.
                float partsDiff = (mostRight + marginPt + framePartsSize.x - frameObject.getRectPt().left) % framePartsSize.x;

				drawRect.right = mostRight + marginPt + framePartsSize.x + (framePartsSize.x - partsDiff);
			}
			else{
				drawRect.right = getRightMostPtInAllObjects();
			}
			// The content-driven width is never allowed below the minimum label width less the
			// margin.
			if(drawRect.right < (mLbx.getMinLabelWidthPt() - mLbx.getMarginPt().y)){
				drawRect.right = mLbx.getMinLabelWidthPt() - mLbx.getMarginPt().y;
			}
			setDrawRectPt(drawRect);
		}
	}

	@Override
	public float getStartPosForAddObjectToBehind() {
		LBXObjectBase[] objects = mLbx.getObjectList();
		// With no objects, the start is the rightmost point itself; otherwise it is one point past
		// it, matching the row's 1-point gap.
		return (objects.length==0)?(getRightMostPtInAllObjects()):(getRightMostPtInAllObjects()+1);
	}

	@Override
	public float getStartPosForAddObjectToInfront() {
		// Front insertion starts at the current leftmost point, the spot addInfrontPatternLayout
		// clears by shifting the rest right.
		return getLeftMostPtInAllObjects();
	}
}
