/*
 * Implements the auto-layout operations as no-ops for a label whose objects stay where they are
 * placed: a layout update changes nothing, both insertion start positions are 0, and every add or
 * shift reports success without moving anything.
 */
package com.obvovan.pns.autolayout;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;

public class LayoutFixed extends AutoLayout{

	public LayoutFixed(LBXFileWrapper lbx) {
		mLbx = lbx;
	}
	@Override
	public void updateLabelLayout() {
		// do nothing
		return;
	}

	@Override
	public float getStartPosForAddObjectToBehind() {
		return 0;
	}

	@Override
	public float getStartPosForAddObjectToInfront() {
		return 0;
	}

	@Override
	public boolean addInfrontPatternLayout(LBXObjectBase addObject) {
		return true;
	}

	@Override
	public boolean shiftBehindPatternLayout(LBXObjectBase object) {
		return true;
	}

	@Override
	public boolean shiftInfrontPatternLayout(LBXObjectBase object) {
		return true;
	}
}
