/*
 * Turns text-object settings into a string map for logging. The count is always written. Each
 * per-text list that is non-null is converted to strings and passed through InfoUtil.toSendString
 * under its own key, but only when the count is nonzero.
 */
package com.obvovan.ptouch.bolap.infos.objects

import com.obvovan.ptouch.bolap.InfoUtil

data class TextEventInfo(
    val count: Int,
    val textType: List<TextType>?,
    val textColor: List<Boolean>?,
    val rotate: List<Int>?
) {
    enum class TextType(val sendValue: String) {
        NoEffect("NoEffect"),
        ShadowLight("ShadowLight"),
        Shadow("Shadow"),
        Horizontal("Horizontal"),
        Outline("Outline"),
        Surround("Surround"),
        FrameOut("FrameOut")
    }

    companion object {
        private const val BfTextCountKey = "object.text"
        private const val BfTextTypeKey = "object.text.type"
        private const val BfTextColorKey = "object.text.color"
        private const val BfTextRotateKey = "object.text.rotate"
    }

    fun toLog(): Map<String, String> {
        val infoMap = mutableMapOf<String, String>()

        infoMap[BfTextCountKey] = count.toString()

        // A zero count returns a map holding only the count entry, so any non-null lists are
        // dropped.
        if (count == 0) {
            return infoMap
        }

        textType?.let {
            with(InfoUtil) {
                // Each type is logged by its sendValue, which matches the constant's name in every
                // case.
                infoMap[BfTextTypeKey] = it.map { type -> type.sendValue }.toSendString(BfTextTypeKey)
            }
        }
        textColor?.let {
            with(InfoUtil) {
                infoMap[BfTextColorKey] = it.map { color -> color.toString() }.toSendString(BfTextColorKey)
            }
        }
        rotate?.let {
            with(InfoUtil) {
                infoMap[BfTextRotateKey] = it.map { rate -> rate.toString() }.toSendString(BfTextRotateKey)
            }
        }
        return infoMap
    }
}
