/*
 * Wraps a changeable clipart count and logs it as one pair under the clipart key.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class ClipartEventInfo(var count: Int) {
    companion object {
        private const val BfClipartCountKey = "object.clipart"
    }

    fun toLog(): List<Pair<String, String>> {
        return mutableListOf(
            Pair(BfClipartCountKey, count.toString())
        )
    }
}
