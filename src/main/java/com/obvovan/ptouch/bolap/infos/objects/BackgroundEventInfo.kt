/*
 * Logs a background as exactly two pairs: the type's fixed send string, and the color flag written
 * as "true" or "false".
 */
package com.obvovan.ptouch.bolap.infos.objects

data class BackgroundEventInfo(
    val type: BackgroundType,
    val color: Boolean
) {
    companion object {
        private const val BfBackgroundTypeKey = "object.background"
        private const val BfBackgroundColorKey = "object.background.color"
    }

    /**
     * toLog writes sendValue rather than the enum name, even though here the two are spelled the
     * same.
     */
    enum class BackgroundType(val sendValue: String) {
        None("None"),
        Local("Local"),
        BuiltIn("BuiltIn")
    }

    fun toLog(): List<Pair<String, String>> {
        return mutableListOf(
            Pair(BfBackgroundTypeKey, type.sendValue),
            Pair(BfBackgroundColorKey, color.toString())
        )
    }
}
