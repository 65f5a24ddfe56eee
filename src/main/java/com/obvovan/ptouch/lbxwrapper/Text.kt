/*
 * Wraps a core text object as a label object and keeps two property holders, one for font and one
 * for text layout. Both holders are filled from the core object at construction and again by
 * updateProperties. Font and layout settings go through two delegates that are given those same
 * holder instances. Caret, selection and drawing calls go straight to the core object, using the
 * core canvas of the given LbxCanvas. Property takes a snapshot of the visible settings so a later
 * snapshot can be compared with it.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import com.obvovan.pns.lbxcore.FontProperties
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.ITextObj
import com.obvovan.pns.lbxcore.TextProperties

class Text(val iTextObj: ITextObj,
           iLbx: ILbx,
           val fontProperty: FontProperties = FontProperties(),
           val textProperty :TextProperties = TextProperties()):
    LbxObject(iTextObj as IPtObj, iLbx),
    ModifiableFontPropertyInterface,
    ModifiableTextPropertyInterface {

    /**
     * The delegates are handed these exact holder objects, so whatever init and updateProperties
     * read into the holders is what they work with.
     */
    private val fontDelegate = ModifiableFontObject(iTextObj as IPtObj,  fontProperty, iLbx)
    private val textDelegate = ModifiableTextObject(iTextObj as IPtObj, textProperty,fontProperty,iLbx)

    private val TAG = "Text"
    /**
     * Upper limit for the text setter: a string of 512 characters is accepted, but one of 513 is
     * rejected.
     */
    private val MAX_TEXT_LENGTH = 512

    /**
     * Fills the holders from the core object and overwrites any values passed in by the caller.
     * Because property initializers run first, the delegates exist before this point but already
     * hold references to these holders.
     */
    init{
        iTextObj.getProperties(textProperty)
        iTextObj.getFontProperties(fontProperty)
    }
    /**
     * Refreshes the base state and then both cached holders, so the getters reflect changes made
     * inside the core object, for example after setResizeBlock.
     */
    internal override fun updateProperties(){
        super.updateProperties()
        iTextObj.getProperties(textProperty)
        iTextObj.getFontProperties(fontProperty)
    }


    var underLineType : UnderLineType
        get() {
            // Maps the core's integer to the enum by ordinal (0 None, 1 Line, 2 DoubleLine); any
            // other value, such as 5, reads as None.
            return when (fontProperty.underline) {
                UnderLineType.None.ordinal -> UnderLineType.None
                UnderLineType.Line.ordinal -> UnderLineType.Line
                UnderLineType.DoubleLine.ordinal -> UnderLineType.DoubleLine
                else -> UnderLineType.None
            }

        }
        set(value) {
            iTextObj.setTextUnderLine(value.ordinal)
            // Reads the font properties back so the getter shows what the core object actually
            // stored, not an assumed value.
            iTextObj.getFontProperties(fontProperty)
         }
    var color: ObjectColor
        get() {
            return ObjectColor(fontProperty.colorR, fontProperty.colorG,fontProperty.colorB)
        }
        /**
         * Each component must lie in 0..255. If any is outside, for example r = 256, the setter
         * only logs and leaves the stored color unchanged.
         */
        internal set(value) {
            if(value.r < 0 || value.r > 255 ||
                value.g < 0 || value.g > 255 ||
                value.b < 0 || value.b > 255){
                Log.e(TAG, "color did NOT update because of invalid value")
            }
            else{
                fontProperty.colorR = value.r
                fontProperty.colorG = value.g
                fontProperty.colorB = value.b
                // Writes the whole font property block back, not just the three color fields.
                iTextObj.setFontProperties(fontProperty)
            }

        }

    override var objectColor: LbxObject.Color
        get() = LbxObject.Color.valueFromObjectColor(color)
        set(value) {
            color = value.rgb
        }

    var text: String
        get() = iPtObj.getText(false)
        set(value) {
            // A string that is too long is logged and ignored instead of throwing, and position
            // state is refreshed only when the text was really written.
            if (value.length <= MAX_TEXT_LENGTH){
                iPtObj.setText(value, false)
                updatePosProperty()
            }else{
                Log.e(TAG, "text did NOT update because of invalid value")
            }
        }

    var undetermined: Boolean
        get() = iTextObj.getUndetermined()
        set(bNew) {
            iTextObj.setUndetermined(bNew)
         }

    /**
     * Temporarily anchors the selection at 0 and extends its end over every index from 0 to the
     * text length inclusive; for "ab" it tests 0, 1 and 2. It stops at the first index where the
     * core returns 2 or reports the caret inside numbering.
     */
    fun isNumberingEnabled(): Boolean{
        var result = false
        val savedStart = iTextObj.getSelectionStart()
        val savedEnd = iTextObj.getSelectionEnd()
        iTextObj.setSelectionStart(0)
        val stringLength = text.length
        for(i in 0..stringLength){
            iTextObj.setSelectionEnd(i)
            if (iTextObj.isNumberingEnabled()  == 2 || iTextObj.isCaretInNumbering(i)){
                result = true
                break
            }
        }
        // Restores the caller's selection whether the loop broke early or ran to the end, so the
        // check leaves no visible side effect.
        iTextObj.setSelectionStart(savedStart)
        iTextObj.setSelectionEnd(savedEnd)

        return result
    }

    val isTextLock: Boolean
        get() = iTextObj.isLock()

    val charCount: Int
        get() = iTextObj.getCharCount()

    fun addText(str: String){
        iTextObj.addText(str)
    }

    fun drawSelect(canvas: LbxCanvas, x: Int, y: Int){
        iTextObj.drawSelect(canvas.iPtCanvas, x, y)
    }

    fun resetCurrentFlag(){
        iTextObj.resetCurrentFlag()
    }

    fun resetSelect(canvas: LbxCanvas){
        iTextObj.resetSelect(canvas.iPtCanvas)

    }

    fun setCurrentFlag(){
        iTextObj.setCurrentFlag()
    }

    val caret: Int
        get() = iTextObj.getCaret()

    fun setCaret(lbxCanvas: LbxCanvas, pos: Int){
        iTextObj.setCaret(lbxCanvas.iPtCanvas, pos)
    }

    fun showCaret(lbxCanvas: LbxCanvas){
        iTextObj.showCaret(lbxCanvas.iPtCanvas)
    }

    var selectionStart: Int
        get() = iTextObj.getSelectionStart()
        set(selectionStart){
            iTextObj.setSelectionStart(selectionStart)
        }

    var selectionEnd: Int
        get() = iTextObj.getSelectionEnd()
        set(selectionEnd){
            iTextObj.setSelectionEnd(selectionEnd)
        }

    fun setSelection(startSelection: Int, endSelection: Int){
        iTextObj.setSelection(startSelection, endSelection)
    }

    fun getCaretPos(lbxCanvas: LbxCanvas, point: Point): Int{
        return iTextObj.getCaretPos(lbxCanvas.iPtCanvas, point)
    }

    fun setCurrentFont(bPanel: Boolean){
        iTextObj.setCurrentFont(bPanel)
    }

    fun setResizeByInput(bInput: Boolean){
        iTextObj.setResizebyInput(bInput)
    }

    /**
     * Re-reads all cached properties so the holders match the core object after the resize.
     */
    fun setResizeBlock(bChg: Boolean, bResetSize: Boolean, nAutoCnt: Int){
        iTextObj.resizeBlock(bChg, bResetSize, nAutoCnt)
        updateProperties()
    }

    val angle: Int
        get() = iTextObj.getAngle()

    val innerRect: Rect
        get() = iTextObj.getInnerRect()

    fun moveCaret(lbxCanvas: LbxCanvas, key: Int, bShift: Boolean, bCtl: Boolean){
        iTextObj.moveCaret(lbxCanvas.iPtCanvas, key, bShift, bCtl)
    }

    fun deleteString(nCnt: Int, bCheck: Boolean): Boolean{
        return iTextObj.deleteString(nCnt, bCheck)
    }

    fun reverseString(lbxCanvas: LbxCanvas, point: Point){
        iTextObj.reverseString(lbxCanvas.iPtCanvas, point)
    }

    val vertical: Boolean
        get() = iTextObj.isVertical()

    /**
     * Reads the font status for the given index into a fresh holder, leaving the cached
     * fontProperty untouched, then converts core pixels to points and truncates toward zero.
     */
    fun fontSize(fontIndex: Int): Int{
        val fontProperties = FontProperties()
        iTextObj.getFontStatus(fontIndex, fontProperties)
        return Unit.PT.convertFromCorePixel(fontProperties.fontSize.toFloat()).toInt()
    }
    /**
     * Font-related overrides forward to fontDelegate and layout-related ones to textDelegate, so
     * this class holds none of their logic.
     */
    override var blackWhiteReversal: Boolean
        get() = fontDelegate.blackWhiteReversal
        set(value) {
            fontDelegate.blackWhiteReversal = value
        }


    override var charSpace: Int
        get() = textDelegate.charSpace
        set(value) {
            textDelegate.charSpace = value
        }


    override var control: TextControl
        get() = textDelegate.control
        set(value) {
            textDelegate.control = value
        }

    override var fontName: String
        get() = fontDelegate.fontName
        set(value) {
            fontDelegate.fontName = value
        }


    override var fontSize: Int
        get() = fontDelegate.fontSize
        set(value) {
            fontDelegate.fontSize = value
        }

    override var horizontalAlign: TextHorizontalAlign
        get() = textDelegate.horizontalAlign
        set(value) {
            textDelegate.horizontalAlign = value
        }

    override var lineSpace: Int
        get() = textDelegate.lineSpace
        set(value) {
            textDelegate.lineSpace = value
        }



    override var verticalAlign: TextVerticalAlign
        get() = textDelegate.verticalAlign
        set(value) {
            textDelegate.verticalAlign = value
        }

    override var isBold: Boolean
        get() = fontDelegate.isBold
        set(value) {
            fontDelegate.isBold = value
        }

    override var isItalic: Boolean
        get() = fontDelegate.isItalic
        set(value) {
            fontDelegate.isItalic = value
        }

    override var isVertical: Boolean
        get() = textDelegate.isVertical
        set(value) {
            textDelegate.isVertical = value
        }




    /**
     * The values are captured when the snapshot is built and do not follow later edits. The
     * generated equals compares only the Text reference, so use hasChanged to compare the captured
     * values.
     */
    data class Property(val text: Text){
        val fontName = text.fontName
        val isBold = text.isBold
        val isItalic = text.isItalic
        val fontSize = text.fontSize
        val isVertical = text.isVertical
        val verticalAlign = text.verticalAlign
        val horizontalAlign = text.horizontalAlign
        val charSpace = text.charSpace
        val lineSpace = text.lineSpace
        val control = text.control

        val underLineType = text.underLineType

        val color = text.color

        val blackWhiteReversal = text.blackWhiteReversal
        /**
         * Compares every captured field against the older snapshot and returns true at the first
         * difference.
         */
        fun hasChanged(oldProperty: Property): Boolean{
            if(oldProperty.fontName != fontName) return true
            if(oldProperty.isBold != isBold) return true
            if(oldProperty.isItalic != isItalic) return true
            if(oldProperty.fontSize != fontSize) return true
            if(oldProperty.isVertical != isVertical) return true
            if(oldProperty.verticalAlign != verticalAlign) return true
            if(oldProperty.horizontalAlign != horizontalAlign) return true
            if(oldProperty.charSpace != charSpace) return true
            if(oldProperty.lineSpace != lineSpace) return true
            if(oldProperty.control != control) return true
            if(oldProperty.underLineType != underLineType) return true
            if(oldProperty.color != color) return true
            if(oldProperty.blackWhiteReversal != blackWhiteReversal) return true

            return false
        }
    }

}
