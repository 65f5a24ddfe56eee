/*
 * Wraps the core layout sheet so the app can read and change the label paper in points, while the
 * core works in core pixels. Each getter asks ILbx fresh, and each accepted setter pushes the
 * change into ILbx, mirrors it into paperProperty and, for media changes or auto length being
 * turned on, notifies LayoutMediator. Die-cut media, found by id in a fixed list, lock paper
 * length and auto length. Property takes a snapshot of the readable values so that a later
 * snapshot can be compared with hasChanged.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log

import com.obvovan.pns.lbxcore.ILayoutSheet
import com.obvovan.pns.lbxcore.ILbx

class Paper(private val layoutMediator : LayoutMediator, private val iLbx: ILbx){
    private val TAG = "Paper"
    /**
     * Sheet bounds in core pixels from the layout sheet; a new Rect is filled on each read, so
     * callers may keep or change it.
     */
    val sheetRect: Rect
        get() {
            val corePaperRect = Rect()
            iLbx.layoutSheet.getSheetRect(corePaperRect)
            return corePaperRect
        }

    /**
     * Sheet bounds from ILbx.getSheetRect with no print-rect output and the flag set to true,
     * unlike sheetRect, which reads the layout sheet.
     */
    val realSheetRect: Rect
        get() {
            val corePaperRect = Rect()
            iLbx.getSheetRect(corePaperRect, null, true)
            return corePaperRect
        }

    private val MIN_PAPER_LENGTH = 12.8f
    private val MAX_PAPER_LENGTH = 2834.4f
    /**
     * Every id in specialMediaIdList also appears here, so isSpecialPaper being true implies
     * isDiecutPaper is true.
     */
    private val diecutMediaIdList = intArrayOf(269, 270, 370, 358, 271, 272, 367, 374, 382, 274, 388, 389, 275, 383, 365, 366, 385, 447)
    private val specialMediaIdList = intArrayOf(374, 382, 274, 388)

    var mediaId: Int
        get() = iLbx.mediaId
        set(mediaId) {
            // Ids that the current printer does not offer are rejected with only a log.
            // iLbx.mediaId is written before isDiecutPaper is read, so the check sees the new
            // media. Die-cut media turn auto length off through iLbx directly, because the
            // autoLength setter refuses on die-cut paper.
            val currentPrinterMediaIdList = iLbx.currentPrinterMediaIdList
            if (currentPrinterMediaIdList.contains(mediaId)) {
                paperProperty.mediaId = mediaId
                iLbx.mediaId = mediaId
                if (isDiecutPaper) {
                    iLbx.setAuto(false)
                }
                layoutMediator.updatePosProperty()
            } else {
                Log.e(TAG, "MediaId did NOT update because of invalid value")
            }
        }

    // GET paper name directly from Core Layer.
    fun getMediaName(bInch: Boolean): String {
        return iLbx.getMediaName(bInch)
    }

    /**
     * Tape width comes from the sheet height and paper length from the sheet width, each converted
     * from core pixels to points.
     */
    val paperWidth: Float
        get() = Unit.PT.convertFromCorePixel(sheetRect.height().toFloat()).toFloat()

    private fun setPaperWidth(paperWidth: Float) {
        // Read Only. Never changed by user operation.
    }

    var paperLength: Float
        get() = Unit.PT.convertFromCorePixel(sheetRect.width().toFloat()).toFloat()
        set(paperLength) {
            // Zero means auto length and goes through the autoLength setter, which may trigger a
            // layout update. Any other value turns auto length off first and is sent to the core
            // in core pixels. Values outside 12.8 to 2834.4 pt are only logged and are still
            // passed on. paperProperty.paperLength stores the width read back from the sheet in
            // core pixels, not the points given.
            if (isDiecutPaper) {
                Log.e(TAG, "Diecut paper can Not change paper length")
                return
            }
            if (paperLength == 0f) {
                autoLength = true
            } else {
                autoLength = false
                iLbx.changeLength(Unit.CorePixel.convertFromPT(paperLength).toInt())
            }
            if (paperLength < MIN_PAPER_LENGTH || MAX_PAPER_LENGTH < paperLength) {
                Log.e(TAG, "changed PaperLength to Min or Max value because of invalid value")
            }
            paperProperty.autoLength = autoLength
            paperProperty.paperLength = sheetRect.width()
        }

    var autoLength: Boolean
        get() = iLbx.layoutSheet.isAuto
        set(value) {
            if (isDiecutPaper) {
                Log.e(TAG, "Diecut paper can Not change auto length")
                return
            }
            // The old value is read before the change, so updateLayout fires only on a switch from
            // off to on.
            val oldValue = autoLength
            paperProperty.autoLength = value
            iLbx.setAuto(value)

            // Send out UpdateLayout here when AutoLength is turned on
            if (oldValue != paperProperty.autoLength && paperProperty.autoLength) {
                layoutMediator.updateLayout()
            }
        }

    val paperColor: Int
        get() = iLbx.layoutSheet.drawMonoPaperColor.toInt()

    val paperInk: Int
        get() = iLbx.layoutSheet.drawMonoInkColor.toInt()

    fun setMonoColor(rgbPaper: Int, rgbInk: Int) {
        iLbx.layoutSheet.setMonoColor(rgbPaper, rgbInk, false)
    }

    var monoMode : Boolean
        get() = iLbx.monoMode
        set(isMonoMode) {
            iLbx.monoMode = isMonoMode
        }

    /**
     * Converts each edge of printRectCorePixel from core pixels to points.
     */
    val printRect: RectF
        get() {
            val printRectCorePx = printRectCorePixel
            return RectF(
                Unit.PT.convertFromCorePixel(printRectCorePx.left.toFloat()).toFloat(),
                Unit.PT.convertFromCorePixel(printRectCorePx.top.toFloat()).toFloat(),
                Unit.PT.convertFromCorePixel(printRectCorePx.right.toFloat()).toFloat(),
                Unit.PT.convertFromCorePixel(printRectCorePx.bottom.toFloat()).toFloat()
            )
        }

    internal val printRectCorePixel: Rect
        get() {
            // getSheetRect fills both rects; only the print rect written into the second one is
            // returned.
            val scratch = Rect()
            val corePrintRect = Rect()
            iLbx.getSheetRect(scratch, corePrintRect, true)
            return corePrintRect
        }

    var margin: PointF
        get() {
            return PointF(
                Unit.PT.convertFromCorePixel(iLbx.layoutSheet.getMargin(ILayoutSheet.Margin.LEFT).toFloat()).toFloat(),
                Unit.PT.convertFromCorePixel(iLbx.layoutSheet.getMargin(ILayoutSheet.Margin.TOP).toFloat()).toFloat()
            )
        }
        set(margin) {
            // x is the left margin, y the top margin
            iLbx.changeMargin(Unit.CorePixel.convertFromPT(margin.x).toInt(), false)
            // Afterwards all four margins are read back from the sheet in core pixels, so
            // paperProperty keeps what the core applied, including right and bottom, which this
            // setter never sends.
            iLbx.changeMargin(Unit.CorePixel.convertFromPT(margin.y).toInt(), true)
            // Save New Margins
            paperProperty.margin.left = iLbx.layoutSheet.getMargin(ILayoutSheet.Margin.LEFT)
            paperProperty.margin.top = iLbx.layoutSheet.getMargin(ILayoutSheet.Margin.TOP)
            paperProperty.margin.right = iLbx.layoutSheet.getMargin(ILayoutSheet.Margin.RIGHT)
            paperProperty.margin.bottom = iLbx.layoutSheet.getMargin(ILayoutSheet.Margin.BOTTOM)
        }

    var orientation: PaperOrientation
        get() {
            val isPortrait = iLbx.layoutSheet.isPortrait
            return when (isPortrait) {
                true -> {
                    PaperOrientation.Portrait
                }
                false -> {
                    PaperOrientation.LandScape
                }
            }
        }
        set(orientation) {
            // Portrait maps to setOrientation(true) and landscape to false, matching the
            // isPortrait read in the getter.
            when (orientation){
                PaperOrientation.Portrait -> iLbx.setOrientation(true)

                PaperOrientation.LandScape -> iLbx.setOrientation(false)
            }

            paperProperty.orientation = orientation
        }

    // Read only.
    // Check if the actual paper set is Diecut or not.
    val isDiecutPaper: Boolean
        get() = diecutMediaIdList.contains(mediaId)

    // Read only.
    // Check if the actual paper set is Special or not.
    val isSpecialPaper: Boolean
        get() = specialMediaIdList.contains(mediaId)

    /**
     * Within this class only the setters write it, so values changed in ILbx by other means are
     * not reflected here.
     */
    internal val paperProperty = PaperProperty()

    /**
     * Captures the six values once, at construction. Being a data class, its equals compares only
     * the paper reference, so hasChanged is the way to compare the captured values.
     */
    data class Property(
        val paper : Paper
    ) {
        val mediaId = paper.mediaId
        val autoLength = paper.autoLength
        val paperLength = paper.paperLength
        val orientation = paper.orientation
        val paperColor = paper.paperColor
        val paperInk = paper.paperInk

        // True if any of the six captured values differs from oldProperty; margins and mono mode
        // are not compared.
        fun hasChanged(oldProperty : Property): Boolean {
            return oldProperty.mediaId != mediaId ||
                    oldProperty.autoLength != autoLength ||
                    oldProperty.paperLength != paperLength ||
                    oldProperty.orientation != orientation ||
                    oldProperty.paperColor != paperColor ||
                    oldProperty.paperInk != paperInk
        }
    }

}
