/*
 * Logs the group count as one pair under the group key, with the value written as decimal text.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class GroupEventInfo(var count: Int) {
    companion object {
        private const val BfGroupCountKey = "object.group"
    }

    fun toLog(): List<Pair<String, String>> {
        return mutableListOf(
            Pair(BfGroupCountKey, count.toString())
        )
    }
}
