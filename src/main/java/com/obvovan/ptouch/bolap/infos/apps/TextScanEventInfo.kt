/*
 * Returns a text scan count as a one-entry string map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class TextScanEventInfo(val count: Int) {
    fun toLog(): Map<String, String> {
        // Zero is logged as "0".
        return mutableMapOf(bfDP2OcrEventKey to count.toString())
    }

    companion object {
        const val bfDP2OcrEventKey = "dp2.ocr.count"
    }
}
