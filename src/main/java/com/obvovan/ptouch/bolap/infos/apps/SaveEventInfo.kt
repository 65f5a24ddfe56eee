/*
 * Returns a saved-file count as a one-entry string map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class SaveEventInfo(val fileCount: Int)   {

    fun toLog(): Map<String, String> {
        // A new map is built on every call.
        return mutableMapOf(bfDPSavedFilesEventKey to fileCount.toString())
    }

    companion object {
        const val bfDPSavedFilesEventKey = "dp2.savedFiles.count"
    }

}
