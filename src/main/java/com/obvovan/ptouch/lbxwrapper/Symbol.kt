/*
 * Wraps a symbol-type core object, keeping a cached SymbolProperties that is filled at
 * construction and refreshed by updateProperties. The font name and glyph index are read from that
 * cache and written through it to the core object. For fonts whose name contains "PT Dingbats", a
 * character code is mapped to and from the index across two code blocks. Size changes keep the
 * current aspect ratio, and symbols can be rendered into a Bitmap through an LbxCanvas.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log

import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.ISymbolObj
import com.obvovan.pns.lbxcore.SymbolProperties

class Symbol(val iSymbolObj: ISymbolObj, iLbx: ILbx): LbxObject(iSymbolObj, iLbx) {
    companion object {
        private const val TAG = "Symbol"

        /**
         * Number of glyphs in the first code block (33 through 126), so second-block glyphs start
         * at index 94.
         */
        private const val MaxPTDB1stHalf: Int = 94
        private const val PTD1stBlockBegin: Int = 33
        private const val PTD1stBlockEnd: Int = 126
        private const val PTD2ndBlockBegin: Int = 161
        private const val PTD2ndBlockEnd: Int = 233

        /**
         * Returns -1 for a font other than PT Dingbats or a code outside both blocks. For example,
         * code 40 gives 7, and code 200 gives 200 - (161 - 94) = 133.
         */
        fun indexFromCode(fontName: String, code: Int): Int {
            val ptd1stRange = IntRange(PTD1stBlockBegin, PTD1stBlockEnd)
            val ptd2ndRange = IntRange(PTD2ndBlockBegin, PTD2ndBlockEnd)
            if (!fontName.contains("PT Dingbats")
                ||
                (!ptd1stRange.contains(code) && !ptd2ndRange.contains(code))
            ) {
                Log.e(TAG, "code did NOT update because of invalid value")
                return -1
            }

            if (code >= PTD2ndBlockBegin) {
                return code - (PTD2ndBlockBegin - MaxPTDB1stHalf)
            }
            // First-block index is the code minus 33, so 33 gives 0 and 126 gives 93.
            return intArrayOf(0, code - PTD1stBlockBegin).max()
        }
    }

    /**
     * Snapshots the font name and index when it is built, so a later hasChanged call can compare
     * them with a fresh snapshot.
     */
    data class Property(val symbol: Symbol) {
        val fontName = symbol.fontName
        val index = symbol.index

        fun hasChanged(oldProperty: Property): Boolean {
            return (oldProperty.fontName != fontName ||
                    oldProperty.index != index)
        }
    }

    /**
     * Local copy of the core properties; setters change it and then push the whole object back.
     */
    private var symbolProperty = SymbolProperties()

    /**
     * Instance copy of the first-block size, read by the code getter; it has the same value as the
     * companion constant.
     */
    internal val MaxPTDB1stHalf = 94

    init {
        iSymbolObj.getProperties(symbolProperty)
    }

    internal override fun updateProperties() {
        super.updateProperties()
        // Refreshes the cache after the base refresh, so fontName, index and code return the
        // core's current values.
        iSymbolObj.getProperties(symbolProperty)
    }

    var fontName: String
        get() {
            return symbolProperty.fontName
        }
        set(fontName: String) {
            val availableFonts = iLbx.symbolFont
            // A name is accepted only if it is listed in the document's symbolFont; the index is
            // left unchanged either way.
            if (availableFonts.contains(fontName)) {
                symbolProperty.fontName = fontName
                iSymbolObj.setProperties(symbolProperty)
            }
            else {
                Log.e(TAG, "FontName did NOT update because of invalid value")
            }
        }

    var index: Int
        get() {
            return symbolProperty.index
        }
        set(index: Int) {
            // Negative indices are rejected; no upper bound is checked.
            if (index >= 0) {
                symbolProperty.index = index
                iSymbolObj.setProperties(symbolProperty)
            }
            else {
                Log.e(TAG, "Index did NOT update because of invalid value")
            }
        }

    var code: Int
        get() {
            val fontName = symbolProperty.fontName
            if (!fontName.contains("PT Dingbats")) {
                Log.e(TAG, "get code does NOT support current font")
                return -1
            }
            // Inverse of indexFromCode: index 94 gives 94 - 94 + 161 = 161, and index 7 gives 7 +
            // 33 = 40.
            if (symbolProperty.index >= MaxPTDB1stHalf) {
                return symbolProperty.index - MaxPTDB1stHalf + 161
            }
            return symbolProperty.index + 33
        }
        set(code: Int) {
            val fontName = symbolProperty.fontName
            // Uses the cached font name, so the font has to be set before the code. When the
            // result is -1, nothing changes.
            val index = indexFromCode(fontName, code)
            if (index != -1) {
                // Goes through the index setter, which writes the change to the core object.
                this.index = index
            }
        }

    override var objectColor: LbxObject.Color
        get() {
            // Symbols are coloured by their brush colour.
            return LbxObject.Color.valueFromObjectColor(brushColor)
        }
        set(color) {
            brushColor = color.rgb
        }

    override var size: RectF
        get() {
            // Converts each edge of the stored position from core pixels to points.
            return RectF(
                Unit.PT.convertFromCorePixel(posProperty.pos.left.toFloat()),
                Unit.PT.convertFromCorePixel(posProperty.pos.top.toFloat()),
                Unit.PT.convertFromCorePixel(posProperty.pos.right.toFloat()),
                Unit.PT.convertFromCorePixel(posProperty.pos.bottom.toFloat())
            )
        }
        set(size) {
            val widthInCorePixel = Unit.CorePixel.convertFromPT(size.width()).toInt()
            val heightInCorePixel = Unit.CorePixel.convertFromPT(size.height()).toInt()

            // The larger requested side selects the mode: if width wins, the new height is kept
            // and the width follows the old ratio; otherwise the new width is kept. For example,
            // an old box of 200x100 with a request of 50x80 gives a width of 50 and a height of
            // 0.5 × 50 = 25.
            if (widthInCorePixel > heightInCorePixel) {
                val widthToHeightRatio = posProperty.pos.width().toFloat() / posProperty.pos.height()
                posProperty.pos.bottom = posProperty.pos.top + heightInCorePixel
                posProperty.pos.right =
                    posProperty.pos.left + (widthToHeightRatio * heightInCorePixel).toInt()
            }
            else {
                val heightToWidthRatio = posProperty.pos.height().toFloat() / posProperty.pos.width()
                posProperty.pos.right = posProperty.pos.left + widthInCorePixel
                posProperty.pos.bottom =
                    posProperty.pos.top + (heightToWidthRatio * widthInCorePixel).toInt()
            }
            // The position is edited locally, so the core object has to be moved to it.
            iPtObj.moveToPosition(posProperty.pos)
        }

    fun getImage(size: Rect, densityDpi: Int): Bitmap? {
        val fontName = symbolProperty.fontName
        val symbolIndex = symbolProperty.index
        return createImage(size, densityDpi, fontName, symbolIndex)
    }

    /**
     * Renders glyph index of font category into a new ARGB_8888 bitmap the size of the given rect.
     * Returns null if the canvas cannot attach.
     */
    internal fun createImage(size: Rect, densityDpi: Int, category: String, index: Int): Bitmap? {
        val image = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888)
        if (image == null) {
            return null
        }

        val canvas = LbxCanvas()
        if (!canvas.attach(image, densityDpi)) {
            return null
        }

        // The extent is set equal to the density on both axes, so drawing follows the bitmap's
        // dpi.
        canvas.setViewportExt(densityDpi, densityDpi)
        val rc = Rect(0, 0, image.width, image.height)
        canvas.invalidateRect(rc)
        iSymbolObj.drawPart(canvas.iPtCanvas, rc, category, index)
        // Detaches the canvas once drawing is done, before the bitmap is returned.
        canvas.detach()

        return image
    }
}
