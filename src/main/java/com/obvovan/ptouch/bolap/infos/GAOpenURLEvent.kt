/*
 * Wraps a URL and logs it unchanged under a single key.
 */
package com.obvovan.ptouch.bolap.infos

data class GAOpenURLEvent(
    val url: String
) {

    fun toLog(): Map<String, String> {
        return mutableMapOf(
            bfGaLabelOpenUrlKey to url,
        )
    }

    companion object {
        private const val bfGaLabelOpenUrlKey = "ga.label.openUrl"
    }
}
