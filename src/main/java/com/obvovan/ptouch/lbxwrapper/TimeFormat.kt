/*
 * Pairs numeric time format ids with pattern strings, and offers a lookup by id plus two filtered
 * lists of formats.
 */
package com.obvovan.ptouch.lbxwrapper

enum class TimeFormat(val formatId: Int, val formatValue: String?) {

    N1h1m1Jp(0x01, "N h時m分"),
    H1m1Jp(0x02, "H時m分"),
    hh_mm_a(0x04, "hh:mm a"),
    HH_mm(0x05, "HH:mm"),
    hh_mm(0x06, "hh:mm"),
    N1h2Jp(0x07, "N hh時"),
    H2Jp(0x08, "HH時"),
    a_hh(0x09, "a hh"),
    hh_a(0x0A, "hh a"),
    HH(0x0B, "HH"),
    UnSupport(-1, "");

    companion object {
        /**
         * Returns the entry only when exactly one id matches; an id with no entry, such as 0x03,
         * gives UnSupport.
         */
        fun getFormatFromId(id: Int): TimeFormat {
            val timeFormatXXX = values().filter { it.formatId==id}
            return if (timeFormatXXX.size == 1)
                timeFormatXXX[0]
            else
                TimeFormat.UnSupport
        }

        /**
         * Builds a new list on each access that holds every format except UnSupport.
         */
        val japaneseFormatList: ArrayList<TimeFormat>
            get() = values().filter { it != TimeFormat.UnSupport } as ArrayList<TimeFormat>

        /**
         * Also drops a_hh, hh_a, HH and every name containing "Jp", leaving hh_mm_a, HH_mm and
         * hh_mm.
         */
        val formatList: ArrayList<TimeFormat>
            get() = values().filter { it != TimeFormat.UnSupport && it != TimeFormat.a_hh && it != TimeFormat.hh_a && it != TimeFormat.HH  && !it.name.contains("Jp") } as ArrayList<TimeFormat>

    }
}
