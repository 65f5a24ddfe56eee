/*
 * Reports the calendar count as a single key/value pair whose value is the count in decimal text.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class CalendarEventInfo(var count: Int) {
    companion object {
        private const val BfCalendarCountKey = "object.calendar"
    }

    fun toLog(): List<Pair<String, String>> {
        return mutableListOf(
            Pair(BfCalendarCountKey, count.toString())
        )
    }
}
