/*
 * Ties one core document to an ObjectManager and a Paper, and answers each LayoutMediator request
 * by passing those two to LayoutAdjuster.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.ILbx

class Sheet(val iLbx: ILbx) : LayoutMediator {
    // Manager of the LbxObject instances on the sheet
    val objectManager = ObjectManager(this, iLbx)

    // Paper of the sheet
    val paper: Paper = Paper(this, iLbx)

    override fun putAddingPosition(lbxObject: LbxObject) {
        LayoutAdjuster.putAddingPosition(lbxObject, paper, objectManager)
        // Only adding an object marks the document as modified here; the other layout calls leave
        // the flag alone.
        iLbx.setModifiedFlag(true)
    }

    override fun updateLayout() {
        LayoutAdjuster.updateLayout(paper, objectManager)
    }

    override fun updatePosProperty() {
        LayoutAdjuster.updatePosProperty(objectManager)
    }

    override fun fitImageToPaper(image: Image) {
        LayoutAdjuster.fitImageToPaper(paper, image, objectManager)
    }
}
