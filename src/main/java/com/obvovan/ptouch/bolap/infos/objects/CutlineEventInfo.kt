/*
 * Logs cut lines as a count and, when the count is nonzero, their shape types, each reduced to its
 * ShapeEventInfo.ShapeType sendValue and passed with the type key to InfoUtil.toSendString.
 */
package com.obvovan.ptouch.bolap.infos.objects

import com.obvovan.ptouch.bolap.InfoUtil

data class CutlineEventInfo(
    val count: Int,
    val cutlineType: List<ShapeEventInfo.ShapeType>
) {
    companion object {
        private const val BfCutlineCountKey = "object.cutline"
        private const val BfCutlineTypeKey = "object.cutline.type"
    }

    fun toLog(): Map<String, String> {
        // A zero count gives a one-entry map, and the type list is ignored even if it has items.
        return if (count == 0) {
            mutableMapOf(
                Pair(BfCutlineCountKey, count.toString())
            )
        } else {
            mutableMapOf(
                Pair(BfCutlineCountKey, count.toString()),
                Pair(BfCutlineTypeKey, InfoUtil.toSendString(cutlineType.map { it.sendValue }, BfCutlineTypeKey))
            )
        }
    }
}
