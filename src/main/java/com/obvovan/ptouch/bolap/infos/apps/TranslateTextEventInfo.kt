/*
 * Returns a translation count as a one-entry string map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class TranslateTextEventInfo(val count: Int) {

    fun toLog(): Map<String, String> {
        // The count is stored as decimal text.
        return mutableMapOf(bfDP2TranslationEventKey to count.toString())
    }

    companion object {
        const val bfDP2TranslationEventKey = "dp2.translation.count"
    }

}
