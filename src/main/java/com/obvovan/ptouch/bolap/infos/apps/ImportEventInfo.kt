/*
 * Returns an import count as a one-entry log map, with the count written as decimal text.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class ImportEventInfo(val count: Int)  {
    fun toLog(): Map<String, String>  {
        return mutableMapOf(bfDP2ImportEventKey to count.toString())
    }

    companion object {
        const val bfDP2ImportEventKey = "dp2.import.count"
    }
}
