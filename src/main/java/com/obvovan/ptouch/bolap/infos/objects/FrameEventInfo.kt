/*
 * Logs frames as a count, and adds the frame color flag only when the count is nonzero and a color
 * was given.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class FrameEventInfo(
    val count: Int,
    val frameColor: Boolean? = null
) {
    companion object {
        private const val BfFrameCountKey = "object.frame"
        private const val BfFrameColorKey = "object.frame.color"
    }

    fun toLog(): Map<String, String> {
        val dict: MutableMap<String, String> =
            mutableMapOf(
                Pair(BfFrameCountKey, count.toString())
            )
        if (count != 0) {
            // A null frameColor, which is the default, leaves the color key out instead of writing
            // a placeholder value.
            frameColor?.let {
                dict[BfFrameColorKey] = it.toString()
            }
        }
        return dict
    }
}
