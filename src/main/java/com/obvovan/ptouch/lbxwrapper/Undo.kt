/*
 * Keeps layout snapshots as cache files, newest path first: register saves the Lbx and pushes its
 * path, undo discards the newest and reopens the next, and clear restarts from the current layout.
 */
package com.obvovan.ptouch.lbxwrapper

import java.io.File
import java.io.IOException
import java.util.ArrayDeque

class Undo(val lbx: Lbx) {
    private val undoStack: ArrayDeque<String> = ArrayDeque()
    private val UNDO_NUMBER = 3

    fun undo() {
        // The front entry is the current layout, so it is discarded only when an older one
        // remains.
        if (undoStack.size > 1) {
            val file = undoStack.removeFirst()
            deleteFile(file)
        }
        lbx.open(undoStack.first())
    }

    fun register() {
        // At most UNDO_NUMBER + 1 = 4 paths are kept: the current state plus three undo steps.
        // Once full, the oldest file is deleted.
        if (undoStack.size == UNDO_NUMBER + 1) {
            val removeFile = undoStack.removeLast()
            deleteFile(removeFile)
        }

        /** save layout for Undo */
        val filepath = lbx.context.applicationContext.cacheDir.absolutePath + "/${System.currentTimeMillis()}.lbx"
        lbx.save(filepath)

        undoStack.addFirst(filepath)
    }

    fun clear() {
        while (undoStack.isNotEmpty()) {
            val file = undoStack.removeFirst()
            deleteFile(file)
        }
        register()
    }

    fun canUndo(): Boolean {
        return (undoStack.size > 1)
    }

    private fun deleteFile(path: String) {
        try {
            File(path).delete()
        } catch (_: IOException) {
        }
    }

}
