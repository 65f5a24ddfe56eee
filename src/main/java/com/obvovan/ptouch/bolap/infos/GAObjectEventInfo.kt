/*
 * Summarizes frames, fonts and text directions of objects as count-JSON strings under three keys.
 * Each list goes through toSendString, so repeated values collapse into counts, the output is
 * capped by length, and an empty list yields an empty string. Text directions are first mapped
 * from booleans to names.
 */
package com.obvovan.ptouch.bolap.infos

import com.obvovan.ptouch.bolap.InfoUtil.toSendString

data class GAObjectEventInfo(
    val frame: List<String>,
    val font: List<String>,
    val textDirection: List<Boolean>
) {
    fun toLog(): Map<String, String> {
        val result: MutableMap<String, String> = mutableMapOf()

        result[BfGaObjectFrameKey] = frame.toSendString(BfGaObjectFrameKey)

        // true maps to Vertical and false to Horizontal, so [true,true,false] is sent as
        // {"Vertical":2,"Horizontal":1}.
        val sendTextDirections = textDirection.map {
            (if (it) TextDirection.Vertical else TextDirection.Horizontal).sendValue
        }

        result[BfGaObjectFontKey] = font.toSendString(BfGaObjectFontKey)
        result[BfGaObjectTextDirectionKey] = sendTextDirections.toSendString(BfGaObjectTextDirectionKey)

        return result
    }

    @Suppress("EnumEntryName")
    enum class TextDirection(val sendValue: String) {
        Horizontal("Horizontal"),
        Vertical("Vertical");
    }

    companion object {
        private const val BfGaObjectFrameKey = "ga.object.frame"
        private const val BfGaObjectFontKey = "ga.object.font"
        private const val BfGaObjectTextDirectionKey = "ga.object.textDirection"

    }
}
