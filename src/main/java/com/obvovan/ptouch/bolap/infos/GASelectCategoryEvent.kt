/*
 * Wraps the category ID shown on the category-selection screen and returns it as a one-entry map
 * under a fixed key.
 */
package com.obvovan.ptouch.bolap.infos

/**
 * カテゴリ選択画面が表示されたときのイベント
 *
 * @param categoryID 遷移先にあるカテゴリID
 */
data class GASelectCategoryEvent(val categoryID: String) {

    fun toLog(): MutableMap<String, String> {
        return mutableMapOf(bfGaLabelSelectCategoryKey to categoryID)
    }

    companion object {
        private const val bfGaLabelSelectCategoryKey = "ga.label.selectCategory"
    }
}
