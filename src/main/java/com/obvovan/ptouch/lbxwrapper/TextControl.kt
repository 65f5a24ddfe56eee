/*
 * Lists the text-control modes, each tied to a core TextControl value and a set of layout flags,
 * and converts core values back to modes.
 */
package com.obvovan.ptouch.lbxwrapper

import com.obvovan.pns.lbxcore.TextProperties

/**
 * Flags per mode: avoidImage is true only for LONGTEXT, and aspectNormal is false only for FREE.
 */
enum class TextControl(internal val shrink: Boolean,
                       internal val autoLf: Boolean,
                       internal val aspectNormal: Boolean,
                       internal val avoidImage: Boolean,
                       internal val clipFrame: Boolean,
                       internal val coreValue: TextProperties.TextControl)  {

    FIXEDFRAME(true,  false, true, false, false, TextProperties.TextControl.FIXED_FRAME),
    LONGTEXT(false, true, true,  true, false, TextProperties.TextControl.LONG_TEXT),
    AUTOLEN(true, false,  true, false, false,  TextProperties.TextControl.AUTO_LENGTH),
    FREE(false, false, false, false, false,  TextProperties.TextControl.FREE),
    LONGTEXTFIXED(true, true, true, false, false,  TextProperties.TextControl.LONG_TEXT_FIXED);


    companion object {
        /**
         * Reverse lookup from a core value to a mode; any core value not listed here falls back to
         * AUTOLEN.
         */
        internal fun getObject(control: TextProperties.TextControl):TextControl{
            when(control) {
                TextProperties.TextControl.FIXED_FRAME-> return TextControl.FIXEDFRAME
                TextProperties.TextControl.LONG_TEXT -> return TextControl.LONGTEXT
                TextProperties.TextControl.AUTO_LENGTH -> return TextControl.AUTOLEN
                TextProperties.TextControl.FREE -> return TextControl.FREE
                TextProperties.TextControl.LONG_TEXT_FIXED -> return TextControl.LONGTEXTFIXED
                else -> return TextControl.AUTOLEN
            }
        }
    }
}
