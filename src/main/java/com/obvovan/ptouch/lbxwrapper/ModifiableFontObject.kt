/*
 * Exposes the font settings of a text or date-time object (size, face, bold, italic, effect and
 * black-and-white reversal) as properties. Each getter reads the cached fontProperty snapshot.
 * Each setter pushes the change into iObj through its ITextObj or IDateTimeObj interface, then
 * calls getFontProperties to refill fontProperty, so later reads show what the object now holds.
 * Setters throw a bare Exception when iObj is neither type, and the size and reversal setters call
 * updatePosProperty after the change.
 */
package com.obvovan.ptouch.lbxwrapper

import android.util.Log
import com.obvovan.pns.lbxcore.FontProperties
import com.obvovan.pns.lbxcore.IDateTimeObj
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.ITextObj

class ModifiableFontObject(
        val iObj:IPtObj, val fontProperty:FontProperties, iLbx:ILbx
):LbxObject(iObj, iLbx), ModifiableFontPropertyInterface {

    private val TAG = "Font"

    /**
     * Inclusive bounds in points; sizes outside them are logged and ignored.
     */
    private val MIN_FONT_SIZE = 1
    private val MAX_FONT_SIZE = 999

    override var blackWhiteReversal: Boolean
        get() {
            // Reads true only when both the outline effect and the pattern fill are set; either
            // one alone reads false.
            return (fontEffect == FontProperties.FontEffect.OUTLINE) && (fillMethod == FillType.PATTERN)
        }
        set(new) {
            // Turning on sets four properties, but turning off resets only effect and fill, so
            // brushHatch and backColor keep their last values.
            if(new) {
                fontEffect = FontProperties.FontEffect.OUTLINE
                fillMethod = FillType.PATTERN
                brushHatch = 1
                backColor = ObjectColor(255, 255, 255)
            }
            else {
                fontEffect = FontProperties.FontEffect.NO_EFFECT
                fillMethod = FillType.NONE
            }
            updatePosProperty()
        }

    override var fontSize: Int
        get() {
            // The stored size is in core pixels; it is converted to points and truncated by toInt.
            return Unit.PT.convertFromCorePixel(fontProperty.fontSize.toFloat()).toInt()
        }
        set(size) {
            // For example, 0 and 1000 are rejected, while 1 and 999 pass.
            if(size > MAX_FONT_SIZE || MIN_FONT_SIZE > size) {
                Log.e(TAG,"FontSize did NOT updateFontProperty because of invalid value")
                return
            }
            // toInt truncates the converted value toward zero.
            val corePixelSize = Unit.CorePixel.convertFromPT(size.toFloat()).toInt()
            // The re-read after setFontSize keeps fontProperty in step with the object.
            if(iObj is ITextObj) {
                (iObj as ITextObj).setFontSize(corePixelSize)
                (iObj as ITextObj).getFontProperties(fontProperty)
            }
            else if(iObj is IDateTimeObj) {
                (iObj as IDateTimeObj).setFontSize(corePixelSize)
                (iObj as IDateTimeObj).getFontProperties(fontProperty)
            }
            else {
                // The size check has already passed when this throw is reached.
                throw Exception()
            }
            updatePosProperty()
        }

    override var fontName: String
        get() {
            return fontProperty.fontName
        }
        set(new) {
            // A name is accepted if it is in the list from getFontList(true) or equals
            // defaultSystemFont; any other name is logged and ignored.
            val fontNameList = iLbx.getFontList(true)
            if ((new !in fontNameList) && (new != iLbx.defaultSystemFont)) {
                Log.e(TAG, "FontName did NOT updateFontProperty because of invalid value")
                return
            }
            when {
                iObj is ITextObj -> {
                    (iObj as ITextObj).setFontName(new)
                    (iObj as ITextObj).getFontProperties(fontProperty)
                }
                iObj is IDateTimeObj -> {
                    (iObj as IDateTimeObj).setFontName(new)
                    (iObj as IDateTimeObj).getFontProperties(fontProperty)
                }
                else -> {
                    throw Exception()
                }
            }

        }

    override var isBold: Boolean
    get() {
        return fontProperty.bold
    }
    set(new) {
        // setFontStyle sets bold and italic together, so the cached italic flag is passed along
        // unchanged.
        val isItalic = fontProperty.italic
        when {
            iObj is ITextObj -> {
                (iObj as ITextObj).setFontStyle(new, isItalic)
                (iObj as ITextObj).getFontProperties(fontProperty)
            }
            iObj is IDateTimeObj -> {
                (iObj as IDateTimeObj).setFontStyle(new, isItalic)
                (iObj as IDateTimeObj).getFontProperties(fontProperty)
            }
            else -> {
                throw Exception()
            }
        }

    }

    override var isItalic: Boolean
        get() {
            return fontProperty.italic
        }
        set(new) {
            // The cached bold flag is passed along for the same reason.
            val isBold = fontProperty.bold
            when {
                iObj is ITextObj -> {
                    (iObj as ITextObj).setFontStyle(isBold, new)
                    (iObj as ITextObj).getFontProperties(fontProperty)
                }
                iObj is IDateTimeObj -> {
                    (iObj as IDateTimeObj).setFontStyle(isBold, new)
                    (iObj as IDateTimeObj).getFontProperties(fontProperty)
                }
                else -> {
                    throw Exception()
                }
            }
        }


    /**
     * Internal, so the blackWhiteReversal setter can switch the effect without exposing it through
     * the interface.
     */
    internal var fontEffect: FontProperties.FontEffect
        get() {
            return fontProperty.effect
        }
        set(new) {
            when {
                iObj is ITextObj -> {
                    (iObj as ITextObj).setFontEffect(new)
                    (iObj as ITextObj).getFontProperties(fontProperty)
                }
                iObj is IDateTimeObj -> {
                    (iObj as IDateTimeObj).setFontEffect(new)
                    (iObj as IDateTimeObj).getFontProperties(fontProperty)
                }
                else -> {
                    throw Exception()
                }
            }
        }

}
