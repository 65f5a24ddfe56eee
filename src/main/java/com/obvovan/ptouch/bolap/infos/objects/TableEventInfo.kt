/*
 * Reports a table count for logging as a single object.table pair in a mutable list.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class TableEventInfo(var count: Int) {

    fun toLog(): MutableList<Pair<String, String>> {
        val tableInfo: MutableList<Pair<String,String>> = mutableListOf()
        tableInfo.add( Pair(BfTableCountKey, count.toString()))
        return tableInfo    }

    companion object {
        private const val BfTableCountKey = "object.table"
    }
}
