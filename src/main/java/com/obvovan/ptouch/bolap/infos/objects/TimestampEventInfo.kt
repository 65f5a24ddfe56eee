/*
 * Reports the timestamp object count as a one-element list of key-value pairs, unlike the map
 * returned for text objects.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class TimestampEventInfo(
    var count: Int
) {
    companion object {
        private const val BfTimestampCountKey = "object.timestamp"
    }

    fun toLog(): List<Pair<String, String>> {
        val infoList: MutableList<Pair<String, String>> = mutableListOf()

        infoList.add(BfTimestampCountKey to count.toString())

        return infoList
    }
}
