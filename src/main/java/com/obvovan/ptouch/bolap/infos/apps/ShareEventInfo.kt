/*
 * Returns a share file count as a one-entry string map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class ShareEventInfo(val fileCount: Int) {

    fun toLog(): Map<String, String> {
        // A new map is built on every call.
        return mutableMapOf(bfDP2ShareEventKey to fileCount.toString())
    }

    companion object {
        const val bfDP2ShareEventKey = "dp2.share.count"
    }

}
