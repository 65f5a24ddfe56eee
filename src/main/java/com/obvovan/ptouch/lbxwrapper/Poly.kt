/*
 * Wraps a core poly object (polygon, polyline or line) for editing on an LbxCanvas. setHandle
 * hit-tests a touch point to pick a handle and stores it with a base point. moveHandleTo or
 * moveHandleToDis then move that handle by a displacement added to the base point, so setHandle
 * must run first. initialize seeds two points from the position rect, and the two handle getters
 * return those first two points in device coordinates.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Point
import android.util.Log

import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPolyObj
import com.obvovan.pns.lbxcore.IPtObj

class Poly(val iPolyObj : IPolyObj, iLbx: ILbx): LbxObject(iPolyObj, iLbx) {
    private val TAG = "Poly"
    var handle = -1
        private set
    private var basePoint = Point()

    init {
        iPolyObj.getShape()

    }

    fun setHandle(canvas: LbxCanvas, point: Point, scaleNum: Float) {
        val handlePoint: Point
        var handle = -1
        canvas.dpToLPPoint(point)
        // The hit tolerance is six times the core handle size divided by the zoom; for example,
        // size 10 at scale 2 gives 30 logical units.
        handlePoint = Point(
            Math.round(iLbx.getHandleSize().get(0) * 6 / scaleNum),
            Math.round(iLbx.getHandleSize().get(1) * 6 / scaleNum)
        )
        // The hit-test result becomes the active handle; the move methods treat zero or less as no
        // handle.
        handle = iPtObj.hitTest(point, canvas.iPtCanvas, handlePoint.x, handlePoint.y, IPtObj.SelectMode.SELECTED)
        this.handle = handle
        basePoint = point
    }

    fun getFirstHandlePoint(canvas: LbxCanvas): Point {
        val point = iPolyObj.getPoint(0)
        canvas.lPtoDPPoint(point)
        return point
    }

    fun getSecondHandlePoint(canvas: LbxCanvas): Point {
        val point = iPolyObj.getPoint(1)
        canvas.lPtoDPPoint(point)
        return point
    }

    internal fun initialize() {
        val pos = posProperty.pos
        // The first point is the top-left corner and the second the bottom-right corner of the
        // stored position rect.
        iPolyObj.addPoint(Point(posProperty.pos.left, posProperty.pos.top), false)
        iPolyObj.addPoint(Point(posProperty.pos.right, posProperty.pos.bottom), false)
        objRect = pos
    }

    // for PolyStyle
    var polyStyle: PolyStyle
        get() = when (iPolyObj.shape) {
            IPolyObj.Shape.POLYGON -> PolyStyle.Polygon
            IPolyObj.Shape.POLYLINE -> PolyStyle.Polyline
            IPolyObj.Shape.LINE -> PolyStyle.Line
            else -> PolyStyle.Polygon
        }
        set(style) {
            // The getter falls back to Polygon for any other shape, while the setter passes the
            // enum's ordinal, so reordering PolyStyle changes the code sent.
            iPolyObj.setShape(style.ordinal)
        }

    // for width
    var width: Int
        get() = drawProperty.penWidth
        set(width) {
            // The width is applied only when it equals one of the WidthType widths.
            for (widthType: WidthType in WidthType.values()) {
                if (widthType.width == width) {
                    drawProperty.penWidth = width
                    iPtObj.setDrawProperties(drawProperty)
                } else {
                    Log.e(TAG, "Width did NOT update because of invalid value")
                }
            }
        }

    override fun moveHandleToDis(canvas: LbxCanvas, dragPoint: DragPoint, point: Point) {
        if (handle <= 0) {
            Log.e(TAG, "handle position did NOT update because of invalid handler value")
            return
        }
        // point is a displacement in logical units added onto basePoint, so repeated calls move
        // the handle relative to where setHandle started; position and draw properties are re-read
        // after the move.
        basePoint.x += point.x
        basePoint.y += point.y
        iPtObj.moveHandleTo(canvas.iPtCanvas, handle, basePoint, IPtObj.SelectMode.SELECTED, false)
        updatePosProperty()
        iPtObj.getDrawProperties(drawProperty)
    }

    override fun moveHandleTo(canvas: LbxCanvas, dragPoint: DragPoint, point: Point) {

        if (handle <= 0) {
            Log.e(TAG, "handle position did NOT update because of invalid handler value")
            return
        }
        // Converts the point to logical units before passing it on as a displacement.
        canvas.dpToLPPoint(point)
        moveHandleToDis(canvas, dragPoint, point)
    }

    val pointNum : Int
        get() = iPolyObj.pointCount

    // Offset between handle and object rect, scaled from the pen width
    val diffHandleAndObjRect: Int
        get() = (width * 1.25).toInt()

}
