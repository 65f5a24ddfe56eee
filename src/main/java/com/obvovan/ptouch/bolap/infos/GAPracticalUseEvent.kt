/*
 * Turns a practical-use screen launch into a one-entry string map that holds the template ID under
 * a fixed key.
 */
package com.obvovan.ptouch.bolap.infos

/**
 * 実用例画面 起動時のイベント
 *
 * @param templateID 押された実用例のテンプレートID
 */
data class GAPracticalUseEvent(val templateID: String) {

    fun toLog(): MutableMap<String, String> {
        return mutableMapOf(bfGaLabelPracticalUseKey to templateID)
    }

    companion object {
        private const val bfGaLabelPracticalUseKey = "ga.label.practicalUse"
    }
}
