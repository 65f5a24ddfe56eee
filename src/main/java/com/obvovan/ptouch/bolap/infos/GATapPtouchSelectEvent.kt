/*
 * Logs a tap count as a one-entry map, turning the integer into its decimal string.
 */
package com.obvovan.ptouch.bolap.infos

data class GATapPtouchSelectEvent(val count: Int) {
    fun toLog(): MutableMap<String, String> {
        return mutableMapOf(bfGaOperationSelectPtouchKey to count.toString())
    }

    companion object {
        private const val bfGaOperationSelectPtouchKey =  "ga.operation.select.ptouch"
    }
}
