/*
 * Wraps a rectangle-type core object so callers can read and write its outline shape as a
 * RectStyle and its pen width; each accepted change is written straight back to the core object.
 */
package com.obvovan.ptouch.lbxwrapper

import android.util.Log

import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IRectObj

class Rectangle(val iRectObj: IRectObj, iLbx: ILbx) : LbxObject(iRectObj, iLbx) {
    private val TAG = "Rectangle"

    init {
        iRectObj.shape
    }

    var rectStyle: RectStyle
        get() {
            val shape = iRectObj.shape
            return when (shape) {
                IRectObj.Shape.ELLIPSE -> RectStyle.Ellipse
                IRectObj.Shape.RECTANGLE -> RectStyle.Rectangle
                IRectObj.Shape.ROUND_RECTANGLE -> RectStyle.RoundRectangle
                else -> RectStyle.Ellipse
            }
        }
        set(value) {
            when (value) {
                RectStyle.Ellipse -> iRectObj.shape = IRectObj.Shape.ELLIPSE
                RectStyle.Rectangle -> iRectObj.shape = IRectObj.Shape.RECTANGLE
                RectStyle.RoundRectangle -> iRectObj.shape = IRectObj.Shape.ROUND_RECTANGLE
                else -> {}
            }
        }

    var width: Int
        get() = drawProperty.penWidth
        set(width) {
            val types = WidthType.values()
            // A width is accepted only if it equals the width of some WidthType; any other value
            // is logged and the pen width stays as it was.
            if (types.any { it.width == width }) {
                drawProperty.penWidth = width
                // drawProperty is changed locally first, so it has to be pushed back here for the
                // core object to see the new width.
                iPtObj.setDrawProperties(drawProperty)
            }
            else {
                Log.e(TAG, "Width did NOT update because of invalid value")
            }
        }
}
