/*
 * Records a review dialog answer as a one-entry string map whose single value is the chosen
 * response's sendValue text.
 */
package com.obvovan.ptouch.bolap.infos

/**
 * レビューダイアログ動作時のイベント
 *
 * @param response ダイアログでの回答結果
 */
data class GAReviewEvent(val response: ReviewDialogResponse) {
    /**
     * The logged text comes from sendValue, not from the constant name.
     */
    enum class ReviewDialogResponse(val sendValue: String) {
        OK("OK"),Cancel("Cancel"),Remind("Remind")
    }

    fun toLog(): MutableMap<String, String> {
        return mutableMapOf(bfGaOperationReviewKey to response.sendValue)
    }

    companion object {
        private const val bfGaOperationReviewKey = "ga.operation.review"
    }
}
