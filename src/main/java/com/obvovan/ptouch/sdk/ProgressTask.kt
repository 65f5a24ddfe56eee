/*
 * Wraps a native progress task reached through JNIWrapper. Construction registers a task by name
 * and keeps its id, and the public methods pass that id to native calls. Any nonzero result code
 * is logged as an error rather than thrown, and the native task is removed when the object is
 * finalized.
 */
package com.obvovan.ptouch.sdk

import com.obvovan.sdk.lmprinter.Log

class ProgressTask(private val name: String) {
    /**
     * Obtained once at construction; every later native call in this class is addressed by this
     * id.
     */
    val taskId: Int = JNIWrapper.ProgressRegisterTaskJNI(name)

    enum class ErrorCode(val id: Int) {
        Success(0),
        TaskNotFound(-1),
        InvalidArgument(-2)
    }

    interface Callback {
        fun onProgress(name: String, progressPercentage: Int)
    }

    /**
     * The private removeTask is reached only from here, so the native task lives until the garbage
     * collector finalizes this object.
     */
    protected fun finalize() {
        removeTask()
    }

    fun addCallBack(callback: Callback) {
        JNIWrapper.ProgressAddCallBackJNI(taskId, callback).let { result ->
            handleResult(result, "Failed to add callback")
        }
    }

    fun setTotal(total: Int) {
        // Negative totals are refused here without a native call, and the failure is logged under
        // the InvalidArgument code.
        if (total < 0) {
            handleResult(ErrorCode.InvalidArgument.id, "Failed to set total")
            return
        }
        JNIWrapper.ProgressSetTotalJNI(taskId, total).let { result ->
            handleResult(result, "Failed to set total")
        }
    }

    fun getTotal(): Int {
        JNIWrapper.ProgressGetTotalJNI(taskId).let {
            // A negative native value is an error code, not a total, so it is logged and 0 is
            // returned instead.
            if (it < 0) {
                handleResult(it, "Failed to get total")
                return 0
            }
            return it
        }
    }

    fun updateProgress(increment: Int) {
        JNIWrapper.ProgressUpdateProgressJNI(taskId, increment).let { result ->
            handleResult(result, "Failed to update progress")
        }
    }

    private fun removeTask() {
        JNIWrapper.ProgressRemoveTaskJNI(taskId).let { result ->
            handleResult(result, "Failed to remove task")
        }
    }

    private fun handleResult(resultCode: Int, errorMessage: String) {
        if (resultCode != ErrorCode.Success.id) {
            Logging.sendLogWithLevelV4(
                Log.Level.Error, errorMessage, ErrorCode.Success.id,
                Logging.getCurrentFileName(), Logging.getCurrentLine()
            )
            when (resultCode) {
                ErrorCode.TaskNotFound.id -> {

                }

                ErrorCode.InvalidArgument.id -> {

                }

                else -> {

                }
            }
        }
    }
}
