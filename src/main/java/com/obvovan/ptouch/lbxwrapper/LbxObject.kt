/*
 * Wraps a core label object (IPtObj) and its owning document (ILbx) behind Kotlin properties, and
 * keeps local copies of its position, draw, color and extra property holders. Most getters read
 * those cached holders. Setters that accept a value change one field and then push the whole
 * holder back through the matching IPtObj setter or moveToPosition. The cache is filled in the
 * constructor and refreshed by updateProperties and updatePosProperty, and updatePosProperty also
 * marks the document modified. pointOld tracks the last known top-left corner, and hit testing and
 * handle dragging translate between DragPoint corners and the integer handle codes of the core
 * object.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import com.obvovan.pns.lbxcore.ColorProperties
import com.obvovan.pns.lbxcore.DrawProperties
import com.obvovan.pns.lbxcore.ExtraProperties
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.PosProperties

/**
 * Subclasses can only be constructed inside the module. iPtObj is the core object that the
 * properties read from and write to. iLbx supplies document-wide values such as handle size and
 * printer DPI, and it receives the modified flag.
 */
abstract class LbxObject internal constructor(val iPtObj: IPtObj,
        val iLbx: ILbx) {
    /**
     * Local mirror of the core object's geometry. Geometry methods edit pos here and then send it
     * with moveToPosition, so this copy and the core stay in step only if each edit ends with that
     * call or with updatePosProperty.
     */
    internal var posProperty: PosProperties = PosProperties()
    internal var drawProperty: DrawProperties = DrawProperties()
    internal var colorProperty: ColorProperties = ColorProperties()
    internal var extraProperty: ExtraProperties = ExtraProperties()

    enum class Angle(val angle: Int) {
        ANGLE_0(0),
        ANGLE_90(90),
        ANGLE_180(180),
        ANGLE_270(270)
    }

    /**
     * Each constant carries its RGB triple. OTHER holds -1 in every channel, which the penColor
     * setter rejects, so assigning OTHER to objectColor only logs an error.
     */
    enum class Color constructor(val rgb: ObjectColor) {
        RED(ObjectColor(255,0, 0)),
        BLACK(ObjectColor(0,0, 0)),
        WHITE(ObjectColor(255,255, 255)),
        OTHER(ObjectColor(-1, -1, -1));


        companion object {

            /**
             * Compares with == against RED and BLACK only, so anything else, white included,
             * yields OTHER.
             */
            fun valueFromObjectColor(rgb: ObjectColor): Color {
                return if (rgb == RED.rgb) RED
                else if (rgb == BLACK.rgb) BLACK
                else OTHER
            }
        }
    }

    enum class DragPoint {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM
    }

    /**
     * Tolerance, in the same units as posProperty.pos, within which a polyline end point counts as
     * lying on a corner in the poly hit test.
     */
    private val DISTANCE = 5

    private val TAG = "LbxObject"
    /**
     * Last known top-left corner. moveTo relies on it to learn how far the left and top edges
     * moved, so methods that change the left or top edge reset it.
     */
    private val pointOld: Point = Point()

    /**
     * Kotlin initializes members in textual order, so this block runs after the property holders
     * and pointOld exist. Moving it above pointOld would leave pointOld null when
     * updatePosProperty calls set.
     */
    init {
        iPtObj.getColorProperties(colorProperty)
        iPtObj.getDrawProperties(drawProperty)
        iPtObj.getExtraProperties(extraProperty)
        updatePosProperty()
        pointOld.set(posProperty.pos.left, posProperty.pos.top)
    }

    /**
     * Get the color of an object
     * Return Color.Other to indicate that the color value of the object is other than red or black.
     */
    /**
     * Set the color of an object
     * The value that can be specified is the value specified by Color.
     */

    open var objectColor: Color
        get() = Color.valueFromObjectColor(penColor)
        set(value) {
            // Goes through penColor, so the channel range check there applies, and the pen color
            // is what objectColor reports back.
            penColor = value.rgb
        }

    /**
     * Get the last link update state
     */
    val linkStatus: Int
        get() = iPtObj.linkState

    val linkID: Int
        get() {
            return iPtObj.linkID
        }


    /**
     * Reloads all four holders from the core object, for use after the core changes by some path
     * other than these setters. It also marks the document modified through updatePosProperty.
     */
    internal open fun updateProperties() {
        updatePosProperty()
        iPtObj.getColorProperties(colorProperty)
        iPtObj.getDrawProperties(drawProperty)
        iPtObj.getExtraProperties(extraProperty)
    }

    /**
     * Get the object attribute ID
     * @return AttributeId
     */

    var attributeId: AttributeId

        get() {
            // Maps the stored core ID to the public enum; an ID matching none of the listed
            // constants falls back to NONE.
            return when {
                extraProperty.attributeId === ExtraProperties.IdPtObjText.NAME -> AttributeId.NAME
                extraProperty.attributeId === ExtraProperties.IdPtObjText.COMPANY -> AttributeId.COMPANY
                extraProperty.attributeId === ExtraProperties.IdPtObjText.POST -> AttributeId.POST
                extraProperty.attributeId === ExtraProperties.IdPtObjText.POSITION -> AttributeId.POSITION
                extraProperty.attributeId === ExtraProperties.IdPtObjText.ZIP_CODE -> AttributeId.ZIP_CODE
                extraProperty.attributeId === ExtraProperties.IdPtObjText.ADDRESS -> AttributeId.ADDRESS
                extraProperty.attributeId === ExtraProperties.IdPtObjText.TEL -> AttributeId.TEL
                extraProperty.attributeId === ExtraProperties.IdPtObjText.FAX -> AttributeId.FAX
                extraProperty.attributeId === ExtraProperties.IdPtObjText.EMAIL -> AttributeId.EMAIL
                extraProperty.attributeId === ExtraProperties.IdPtObjText.NONE -> AttributeId.NONE
                else -> AttributeId.NONE
            }
        }
        /**
         * Writes the converted ID into the cached holder and then pushes the whole
         * ExtraProperties, so any other unsent change in that holder is sent too.
         */
        internal set(value) {
            extraProperty.attributeId = when (value) {
                AttributeId.NAME -> ExtraProperties.IdPtObjText.NAME
                AttributeId.COMPANY -> ExtraProperties.IdPtObjText.COMPANY
                AttributeId.POST -> ExtraProperties.IdPtObjText.POST
                AttributeId.POSITION -> ExtraProperties.IdPtObjText.POSITION
                AttributeId.ZIP_CODE -> ExtraProperties.IdPtObjText.ZIP_CODE
                AttributeId.ADDRESS -> ExtraProperties.IdPtObjText.ADDRESS
                AttributeId.TEL -> ExtraProperties.IdPtObjText.TEL
                AttributeId.FAX -> ExtraProperties.IdPtObjText.FAX
                AttributeId.EMAIL -> ExtraProperties.IdPtObjText.EMAIL
                AttributeId.NONE -> ExtraProperties.IdPtObjText.NONE
            }
            iPtObj.setExtraProperties(extraProperty)
        }
    var objectName: String
        get() = extraProperty.objectName
        /**
         * Same write-then-push pattern as attributeId, sending the full ExtraProperties holder.
         */
        internal set(value) {
            extraProperty.objectName = value
            iPtObj.setExtraProperties(extraProperty)
        }

    /**
     * Each channel must be 0 to 255. If any channel is outside that range, the cache and core stay
     * unchanged and only an error is logged. Example: (255, 0, 0) is stored, while (256, 0, 0) or
     * the (-1, -1, -1) of Color.OTHER is rejected.
     */
    internal var penColor: ObjectColor
        get() = ObjectColor(colorProperty.penColorR,colorProperty.penColorG, colorProperty.penColorB)
        set(value) {
            if (value.r <0 || value.r >= 256 || value.g <0 || value.g >= 256 || value.b <0 || value.b >= 256) {
                Log.e(TAG, "penColor did NOT update because of invalid value")
            } else {
                colorProperty.penColorR = value.r
                colorProperty.penColorG = value.g
                colorProperty.penColorB = value.b
                iPtObj.setColorProperties(colorProperty)
            }
        }
    /**
     * Same channel range check as penColor, applied to the brush color fields before they are
     * pushed with setColorProperties.
     */
    var brushColor: ObjectColor
        get() = ObjectColor(colorProperty.brushColorR, colorProperty.brushColorG, colorProperty.brushColorB)
        set(value) {
            if (value.r <0 || value.r >= 256 || value.g <0 || value.g >= 256 || value.b <0 || value.b >= 256) {
                Log.e(TAG, "brushColor did NOT update because of invalid value")
            } else {
                colorProperty.brushColorR = value.r
                colorProperty.brushColorG = value.g
                colorProperty.brushColorB = value.b
                iPtObj.setColorProperties(colorProperty)
            }
        }
    /**
     * Same channel range check again, here guarding the background color fields.
     */
    var backColor: ObjectColor
        get() {
            return ObjectColor(colorProperty.backgroundColorR, colorProperty.backgroundColorG, colorProperty.backgroundColorB)
        }
        set(value) {
            if (value.r <0 || value.r >= 256 || value.g <0 || value.g >= 256 || value.b <0 || value.b >= 256) {
                Log.e(TAG, "backgroundColor did NOT update because of invalid value")
            } else {
                colorProperty.backgroundColorR = value.r
                colorProperty.backgroundColorG = value.g
                colorProperty.backgroundColorB = value.b
                iPtObj.setColorProperties(colorProperty)
            }
        }

    /**
     * Reads the cached top-left corner without refreshing from the core.
     */
    var position: Point
        get() = Point(posProperty.pos.left, posProperty.pos.top)
        /**
         * Shifts the rectangle while keeping its size. Right and bottom are moved before left and
         * top are overwritten, because they use the old left and top. Example: pos (10, 20, 50,
         * 60) moved to (30, 40) gives right 50+30-10 = 70 and bottom 60+40-20 = 80, so the result
         * is (30, 40, 70, 80).
         */
        internal set(value) {
            posProperty.pos.right = posProperty.pos.right + value.x - posProperty.pos.left
            posProperty.pos.left = value.x
            posProperty.pos.bottom = posProperty.pos.bottom + value.y - posProperty.pos.top
            posProperty.pos.top = value.y
            pointOld.set(value.x, value.y)
            iPtObj.moveToPosition(posProperty.pos)
        }

    /**
     * The getter first reloads the position from the core, which also calls setModifiedFlag(true),
     * and then returns the cached pos.
     */
    var objRect: Rect
        get() {
            updatePosProperty()
            return posProperty.pos
        }
        set(value) {
            posProperty.pos = value
            pointOld.set(posProperty.pos.left, posProperty.pos.top)
            iPtObj.moveToPosition(posProperty.pos)
        }

    /**
     * Get/Set the object size
     * The unit is Pt.
     */
    open var size: RectF
        get() {
            // Converts each edge, not the width and height, from core pixels to points, so the
            // result keeps the object's place on the label.
            return RectF(Unit.PT.convertFromCorePixel(posProperty.pos.left.toFloat()),
                Unit.PT.convertFromCorePixel(posProperty.pos.top.toFloat()),
                Unit.PT.convertFromCorePixel(posProperty.pos.right.toFloat()),
                Unit.PT.convertFromCorePixel(posProperty.pos.bottom.toFloat()))
        }
        set(value) {
            // Only the width and height of the value are used. Left and top stay where they are,
            // and right and bottom are recomputed from them. toInt truncates, so a converted width
            // of 40.9 becomes 40.
            val corePixelWidth: Int = Unit.CorePixel.convertFromPT(value.width()).toInt()
            val corePixelHeight: Int = Unit.CorePixel.convertFromPT(value.height()).toInt()

            posProperty.pos.right = posProperty.pos.left + corePixelWidth
            posProperty.pos.bottom = posProperty.pos.top + corePixelHeight
            iPtObj.moveToPosition(posProperty.pos)
        }

    var reverse: Boolean
        get() {
            return drawProperty.reverse
        }
        set(value) {
            drawProperty.reverse = value
            iPtObj.setDrawProperties(drawProperty)
        }

    var fillMethod: FillType
        get() {
            // Decodes by FillType ordinal; a stored value that matches none of the three ordinals
            // reads as NONE.
            return when {
                drawProperty.fillMethod == FillType.NONE.ordinal -> FillType.NONE
                drawProperty.fillMethod == FillType.PATTERN.ordinal -> FillType.PATTERN
                drawProperty.fillMethod == FillType.TEXTURE.ordinal -> FillType.TEXTURE
                else -> FillType.NONE
            }
        }

        set(value) {
            // Each fill type sets a paired brushStyle together with fillMethod, and the final
            // branch also resets brushHatch to 0.
            if (value == FillType.PATTERN) {
                drawProperty.fillMethod = FillType.PATTERN.ordinal
                drawProperty.brushStyle = 3
                iPtObj.setDrawProperties(drawProperty)
            } else if (value == FillType.TEXTURE) {
                drawProperty.fillMethod = FillType.TEXTURE.ordinal
                drawProperty.brushStyle = 5
                iPtObj.setDrawProperties(drawProperty)
            } else {
                drawProperty.fillMethod = FillType.NONE.ordinal
                drawProperty.brushStyle = 1
                drawProperty.brushHatch = 0
                iPtObj.setDrawProperties(drawProperty)
            }
        }

    var brushHatch: Int
        get() {
            return drawProperty.brushHatch
        }
        set(value) {
            // Zero and positive values are stored and pushed. A negative value leaves the hatch
            // unchanged and is only logged.
            if (value >=0) {
                drawProperty.brushHatch = value
                iPtObj.setDrawProperties(drawProperty)
            } else {
                Log.e(TAG, "brushHatch did NOT update because of invalid value")
            }
        }


    /**
     * Re-sends the cached rectangle to the core object, but only when the document's current
     * printer DPI is at or below 225. It does not reload pos first.
     */
    fun updatePosPropertyIfLowPrinterDpi() {
        if (this.iLbx.currentPrinterDPI <= 225) {
            iPtObj.moveToPosition(posProperty.pos)
        }
    }

    /**
     * Pulls the core position into posProperty and marks the document modified even if nothing
     * changed. It then resyncs pointOld with the new top-left corner.
     */
    internal fun updatePosProperty() {
        iPtObj.getPosProperties(posProperty)
        iLbx.setModifiedFlag(true)
        pointOld.set(posProperty.pos.left, posProperty.pos.top)
    }

    /**
     * Moves the object so its top-left corner lands on point. Left and top are overwritten first,
     * so the old corner must come from pointOld to shift right and bottom by the same amount; a
     * stale pointOld would change the size. Example: pointOld (10, 20), right 50, bottom 60 and
     * point (15, 25) give right 55 and bottom 65.
     */
    internal fun moveTo(point: Point) {
        posProperty.pos.left = point.x
        posProperty.pos.top = point.y
        posProperty.pos.right = posProperty.pos.right + point.x - pointOld.x
        posProperty.pos.bottom = posProperty.pos.bottom + point.y - pointOld.y
        pointOld.set(point.x, point.y)
        iPtObj.moveToPosition(posProperty.pos)
    }

    /**
     * Shifts all four edges by the offset in point, so the size never changes. Example: (10, 20,
     * 50, 60) moved by (5, -3) becomes (15, 17, 55, 57).
     */
    internal fun moveByDistance(point: Point) {
        posProperty.pos.left = posProperty.pos.left + point.x
        posProperty.pos.right = posProperty.pos.right + point.x
        posProperty.pos.top = posProperty.pos.top + point.y
        posProperty.pos.bottom = posProperty.pos.bottom + point.y
        pointOld.set(posProperty.pos.left, posProperty.pos.top)
        iPtObj.moveToPosition(posProperty.pos)
    }

    /**
     * Treats point as an offset from the dragged corner of the cached rectangle and asks the core
     * to move that handle to the resulting spot. The code passed for each corner is the same one
     * the non-poly hitTest maps back to that corner. Afterwards the position and draw properties
     * are reloaded, so the cache reflects what the core stored after the handle move.
     */
    open fun moveHandleToDis(canvas: LbxCanvas, dragPoint: DragPoint, point: Point) {
        val lpPoint = Point()
        when {
            dragPoint == DragPoint.LEFT_TOP -> {
                lpPoint.x = posProperty.pos.left + point.x
                lpPoint.y = posProperty.pos.top + point.y
                iPtObj.moveHandleTo(canvas.iPtCanvas, 0x01, lpPoint, IPtObj.SelectMode.SELECTED, false)
            }
            dragPoint == DragPoint.LEFT_BOTTOM -> {
                lpPoint.x = posProperty.pos.left + point.x
                lpPoint.y = posProperty.pos.bottom + point.y
                iPtObj.moveHandleTo(canvas.iPtCanvas, 0x06, lpPoint, IPtObj.SelectMode.SELECTED, false)
            }
            dragPoint == DragPoint.RIGHT_TOP -> {
                lpPoint.x = posProperty.pos.right + point.x
                lpPoint.y = posProperty.pos.top + point.y
                iPtObj.moveHandleTo(canvas.iPtCanvas, 0x03, lpPoint, IPtObj.SelectMode.SELECTED, false)
            }
            dragPoint == DragPoint.RIGHT_BOTTOM -> {
                lpPoint.x = posProperty.pos.right + point.x
                lpPoint.y = posProperty.pos.bottom + point.y
                iPtObj.moveHandleTo(canvas.iPtCanvas, 0x08, lpPoint, IPtObj.SelectMode.SELECTED, false)
            }
        }
        updatePosProperty()
        iPtObj.getDrawProperties(drawProperty)
    }

    /**
     * Unlike moveHandleToDis, point is an absolute position. It goes through canvas.dpToLPPoint
     * and is then passed straight on as the handle target, followed by the same reload of position
     * and draw properties.
     */
    open fun moveHandleTo(canvas: LbxCanvas, dragPoint: DragPoint, point: Point) {
        canvas.dpToLPPoint(point)
        when {
            dragPoint == DragPoint.LEFT_TOP -> iPtObj.moveHandleTo(canvas.iPtCanvas, 0x01, point, IPtObj.SelectMode.SELECTED, false)

            dragPoint == DragPoint.LEFT_BOTTOM -> iPtObj.moveHandleTo(canvas.iPtCanvas, 0x06, point, IPtObj.SelectMode.SELECTED, false)

            dragPoint == DragPoint.RIGHT_TOP -> iPtObj.moveHandleTo(canvas.iPtCanvas, 0x03, point, IPtObj.SelectMode.SELECTED, false)

            dragPoint == DragPoint.RIGHT_BOTTOM -> iPtObj.moveHandleTo(canvas.iPtCanvas, 0x08, point, IPtObj.SelectMode.SELECTED, false)
        }
        updatePosProperty()
        iPtObj.getDrawProperties(drawProperty)
    }

    /**
     * Stores the angle in the cache before asking the core to rotate; the position is not reloaded
     * here.
     */
    internal fun rotate(angle: Angle) {
        posProperty.angle = angle.angle
        iPtObj.rotate(posProperty.angle)
    }

    /**
     * Reads the angle from the core, not the cache. Any value other than 90, 180 or 270 maps to
     * ANGLE_0.
     */
    internal fun getObjAngle(): Angle {
        return when (iPtObj.getAngle()) {
            90 -> Angle.ANGLE_90
            180 -> Angle.ANGLE_180
            270 -> Angle.ANGLE_270
            else -> Angle.ANGLE_0
        }
    }

    /**
     * True only when the core returns exactly 1; every other result, including the other corner
     * codes, counts as a miss.
     */
    internal fun hitTest(point: Point, canvas: LbxCanvas, handleSize: Point, mode: IPtObj.SelectMode):
            Boolean {
        return iPtObj.hitTest(point, canvas.iPtCanvas, handleSize.x, handleSize.y, mode) == 1
    }

    /**
     * Finds which corner handle, if any, lies under a device-space point. A copy of point is
     * converted to logical coordinates, so the caller's Point is left as it is. The handle
     * tolerance is the document's handle size times 6, divided by scaleNum and rounded, so a size
     * of 2 at scale 1.5 gives 8.
     */
    fun hitTest(point: Point, canvas: LbxCanvas, isSupportedPoly: Boolean, scaleNum: Float): DragPoint? {
        var ret: Int
        var dragPoint: DragPoint?
        val lpPoint = Point(point.x, point.y)
        canvas.iPtCanvas.dPtoLP(lpPoint)

        val handleSize = Point(Math.round(iLbx.handleSize[0] * 6 / scaleNum),
            Math.round(iLbx.handleSize[1] * 6 / scaleNum))
        ret = iPtObj.hitTest(lpPoint, canvas.iPtCanvas, handleSize.x, handleSize.y, IPtObj.SelectMode.SELECTED)
        // isSupportedPoly must be true only for Poly instances, since the cast below fails
        // otherwise. Results 1 and 2 are used as end point indexes 0 and 1.
        return if (isSupportedPoly) {
            when (ret) {
                1, 2 -> {
                    val polyPoint: Point = (this as Poly).iPolyObj.getPoint(ret - 1)

                    val diffHandleAndObjRect: Int = this.diffHandleAndObjRect
                    // Checks the end point against each corner of the cached rectangle inset by
                    // diffHandleAndObjRect, and needs both axes to be within DISTANCE. The first
                    // match wins, in the order written. Example: left 100, top 50, inset 2 and
                    // point (103, 51) give |103-100-2| = 1 and |51-50-2| = 1, so the result is
                    // LEFT_TOP.
                    dragPoint = when {
                        Math.abs(polyPoint.x - posProperty.pos.left - diffHandleAndObjRect) < DISTANCE && Math.abs(polyPoint.y - posProperty.pos.top - diffHandleAndObjRect) < DISTANCE -> DragPoint.LEFT_TOP
                        Math.abs(polyPoint.x - posProperty.pos.left - diffHandleAndObjRect) < DISTANCE && Math.abs(polyPoint.y - posProperty.pos.bottom + diffHandleAndObjRect) < DISTANCE -> DragPoint.LEFT_BOTTOM
                        Math.abs(polyPoint.x - posProperty.pos.right + diffHandleAndObjRect) < DISTANCE && Math.abs(polyPoint.y - posProperty.pos.top - diffHandleAndObjRect) < DISTANCE -> DragPoint.RIGHT_TOP
                        Math.abs(polyPoint.x - posProperty.pos.right + diffHandleAndObjRect) < DISTANCE && Math.abs(polyPoint.y - posProperty.pos.bottom + diffHandleAndObjRect) < DISTANCE -> DragPoint.RIGHT_BOTTOM
                        else -> null
                    }
                    dragPoint
                }
                else -> null
            }
        } else {
            // Maps the core's corner codes 1, 3, 6 and 8 back to corners; any other result returns
            // null.
            when (ret) {
                1 -> {
                    dragPoint = DragPoint.LEFT_TOP
                    dragPoint
                }
                3 -> {
                    dragPoint = DragPoint.RIGHT_TOP
                    dragPoint
                }
                6 -> {
                    dragPoint = DragPoint.LEFT_BOTTOM
                    dragPoint
                }
                8 -> {
                    dragPoint = DragPoint.RIGHT_BOTTOM
                    dragPoint
                }
                else -> null
            }
        }
    }

    /**
     * Reads objRect, which reloads the position from the core and marks the document modified. It
     * then accepts a rectangle that lies inside or equals the paper's printable rectangle in core
     * pixels.
     */
    fun inPrintRect(paper: Paper): Boolean {
        return (paper.printRectCorePixel.contains(objRect)) || (paper.printRectCorePixel == objRect)
    }


    fun invalidate(lbxCanvas: LbxCanvas) {
        iPtObj.invalidate(lbxCanvas.iPtCanvas)
    }

    /**
     * Returns the core object's own position rectangle directly. It bypasses posProperty and
     * leaves both the cache and the modified flag untouched.
     */
    fun getPositionRect() :Rect {
        return iPtObj.position
    }
}
