/*
 * Reports a symbol count for logging as a single object.symbol pair in a mutable list.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class SymbolEventInfo(var count: Int) {
    fun toLog(): MutableList<Pair<String,String>> {
        val symbolInfo: MutableList<Pair<String,String>> = mutableListOf()
        symbolInfo.add( Pair(BfSymbolCountKey, count.toString()))
        return symbolInfo
    }

    companion object {
        private const val BfSymbolCountKey = "object.symbol"
    }

}
