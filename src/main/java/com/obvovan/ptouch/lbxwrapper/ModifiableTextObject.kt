/*
 * Exposes text layout settings of a text or date-time object: orientation, alignment, spacing and
 * control mode. Most setters change a field of the cached textProperty in place, then call
 * setTextProperty. That method writes the whole TextProperties back to the object and refills
 * fontProperty from it. The wrapper alignment enums map one-to-one onto the core enums, and
 * unknown core values read as TOP or LEFT.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.FontProperties
import com.obvovan.pns.lbxcore.IDateTimeObj
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.ITextObj
import com.obvovan.pns.lbxcore.TextProperties

class ModifiableTextObject(
        val iObj:IPtObj, val textProperty: TextProperties, val fontProperty: FontProperties,
        iLbx:ILbx
):LbxObject(iObj, iLbx), ModifiableTextPropertyInterface {
    override var isVertical: Boolean
    get() {
        return textProperty.vertical
    }
    set(new) {
        // Text objects have their own vertical setter and refill textProperty with getProperties.
        // Date-time objects take the field-and-write path instead.
        if(iObj is ITextObj) {
            (iObj as ITextObj).setTextVertical(new)
            (iObj as ITextObj).getProperties(textProperty)
        }
        else if(iObj is IDateTimeObj) {
            textProperty.vertical = new
            setTextProperty()
        }
        else {
            // Other object types are ignored here and skip updatePosProperty, while setters that
            // go through setTextProperty throw for them.
            return
        }
        updatePosProperty()
    }

    override var verticalAlign:TextVerticalAlign
    get() {
        // The else branch catches any other core value and reads it as TOP.
        return when(textProperty.vAlign) {
            TextProperties.TextVAlign.TOP -> {TextVerticalAlign.TOP}
            TextProperties.TextVAlign.VERTICAL_CENTER -> {TextVerticalAlign.CENTER}
            TextProperties.TextVAlign.BOTTOM -> {TextVerticalAlign.BOTTOM}
            else -> {TextVerticalAlign.TOP}
        }
    }
    set(new) {
        val textVAlign = when(new) {
            TextVerticalAlign.TOP -> {
                TextProperties.TextVAlign.TOP
            }
            TextVerticalAlign.CENTER -> {
                TextProperties.TextVAlign.VERTICAL_CENTER
            }
            TextVerticalAlign.BOTTOM -> {
                TextProperties.TextVAlign.BOTTOM
            }
        }
        textProperty.vAlign = textVAlign
        setTextProperty()
    }


    override var horizontalAlign: TextHorizontalAlign
        get() {
            // Any core value not listed reads as LEFT.
            return when(textProperty.hAlign) {
                TextProperties.TextHAlign.LEFT -> {
                    TextHorizontalAlign.LEFT
                }
                TextProperties.TextHAlign.HORIZONTAL_CENTER -> {
                    TextHorizontalAlign.CENTER
                }
                TextProperties.TextHAlign.RIGHT -> {
                    TextHorizontalAlign.RIGHT
                }
                TextProperties.TextHAlign.JUSTIFY -> {
                    TextHorizontalAlign.JUSTIFY
                }
                TextProperties.TextHAlign.EQUAL -> {
                    TextHorizontalAlign.EQUAL
                }
                else -> {TextHorizontalAlign.LEFT}
            }
        }
        set(new) {
            val textHAlign = when(new) {
                TextHorizontalAlign.LEFT -> {
                    TextProperties.TextHAlign.LEFT
                }
                TextHorizontalAlign.CENTER -> {
                    TextProperties.TextHAlign.HORIZONTAL_CENTER
                }
                TextHorizontalAlign.RIGHT -> {
                    TextProperties.TextHAlign.RIGHT
                }
                TextHorizontalAlign.JUSTIFY -> {
                    TextProperties.TextHAlign.JUSTIFY
                }
                TextHorizontalAlign.EQUAL -> {
                    TextProperties.TextHAlign.EQUAL
                }
            }
            textProperty.hAlign = textHAlign
            setTextProperty()
        }
    override var charSpace:Int
    get() {
        return textProperty.charSpaceInt
    }
    set(new) {
        // The value is written as given, with no range check.
        textProperty.charSpaceInt = new
        setTextProperty()
    }


    override var lineSpace:Int
    get() {
        return textProperty.lineSpaceInt
    }
    set(new) {
        textProperty.lineSpaceInt = new
        setTextProperty()
    }

    override var control: TextControl
        get() {
            return TextControl.getObject(textProperty.control)
        }
        set(new) {
            // The core value and all five flags are copied from the chosen TextControl before the
            // single write.
            textProperty.control = new.coreValue
            textProperty.shrink = new.shrink
            textProperty.autoLF = new.autoLf
            textProperty.aspectNormal = new.aspectNormal
            textProperty.avoidImage = new.avoidImage
            textProperty.clipFrame = new.clipFrame
            setTextProperty()
            updatePosProperty()
        }

    /**
     * Sends all of textProperty, so callers must change its fields before calling. Throws for
     * objects that are neither text nor date-time.
     */
    private fun setTextProperty() {
        if(iObj is ITextObj) {
            (iObj as ITextObj).setProperties(textProperty)
            (iObj as ITextObj).getFontProperties(fontProperty)
        }
        else if(iObj is IDateTimeObj) {
            (iObj as IDateTimeObj).setTextProperties(textProperty)
            (iObj as IDateTimeObj).getFontProperties(fontProperty)
        }
        else {
            throw Exception()
        }
    }

}
