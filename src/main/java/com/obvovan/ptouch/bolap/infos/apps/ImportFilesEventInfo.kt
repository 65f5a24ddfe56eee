/*
 * Returns a file count as a one-entry string map for logging.
 */
package com.obvovan.ptouch.bolap.infos.apps

data class ImportFilesEventInfo(val fileCount: Int)  {

    fun toLog(): Map<String, String> {
        // Negative counts are not rejected, and toString keeps their minus sign.
        return mutableMapOf(bfDP2ImportFilesEventKey to fileCount.toString())
    }

    companion object {
        const val bfDP2ImportFilesEventKey = "dp2.import.fileCount"
    }
}
