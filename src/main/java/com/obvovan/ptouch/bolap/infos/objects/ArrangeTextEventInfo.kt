/*
 * Holds one changeable count and turns it into a single log pair, with the count written as
 * decimal text.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class ArrangeTextEventInfo(var count: Int) {
    companion object {
        private const val BfArrangeTextCountKey = "object.arrangeText"
    }

    fun toLog(): List<Pair<String, String>> {
        return mutableListOf(
            Pair(BfArrangeTextCountKey, count.toString())
        )
    }
}
