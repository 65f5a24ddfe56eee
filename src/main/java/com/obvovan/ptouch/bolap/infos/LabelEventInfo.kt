/*
 * Collects the settings of a label printed from the edit screen and flattens them into a string
 * map for event logging. Enum fields contribute their sendValue text, the margin goes through
 * Float.toString, and the other strings pass through unchanged. Content category and name are
 * optional in the output, so the map holds nine, ten or eleven entries.
 */
package com.obvovan.ptouch.bolap.infos

/**
 * ラベル編集画面での印刷動作をBitfootへ送る際に利用します。　
 * @param editSource 編集元
 * @param contentCategory コンテンツ情報(空白の場合は送らない)
 * @param contentName コンテンツ情報(空白の場合は送らない)
 * @param mediaId テープ情報
 * @param mediaName テープ情報
 * @param mediaType テープ情報
 * @param mediaColor テープ情報
 * @param length ラベルの長さ
 * @param lengthType ラベルの長さ
 * @param margin ラベルのMargin幅
 * @param orientation ラベル幅の縦向き・横向き
 */

data class LabelEventInfo (
    val editSource: EditSource,
    val contentCategory: String,
    val contentName: String,
    val mediaId: String,
    val mediaName: String,
    val mediaType: MediaType,
    val mediaColor: String,
    val length: String,
    val lengthType: LengthType,
    val margin: Float,
    val orientation: Orientation
) {
    enum class EditSource(val sendValue: String) {
        New("New"), Template("Template"), SavedLabel("SavedLabel"),
        PrintLog("PrintLog"), PhotoTab("PhotoTab"),
        Shared("Shared"), Other("Other")
    }
    enum class MediaType(val sendValue: String) {
        Label("Label"), Roll("Roll"), RollCassette("RollCassette")
    }
    enum class LengthType(val sendValue: String) { Auto("Auto"), Fixed("Fixed") }
    /**
     * LandScape sends "Landscape", so the logged text and the constant name differ in case.
     */
    enum class Orientation(val sendValue: String) { Portrait("Portrait"), LandScape("Landscape") }

    /**
     * Float.toString logs a margin of 2.5f as "2.5" and 3f as "3.0".
     */
    fun toLog(): MutableMap<String, String> {
        val result = mutableMapOf(
            BfLabelEditSourceKey to editSource.sendValue,
            BfMediaIdKey to mediaId,
            BfMediaNameKey to mediaName,
            BfMediaTypeKey to mediaType.sendValue,
            BfMediaColorKey to mediaColor,
            BfLengthKey to length,
            BfLengthTypeKey to lengthType.sendValue,
            BfMarginKey to margin.toString(),
            BfOrientationKey to orientation.sendValue
        )
        // isNotBlank skips empty and whitespace-only values, so a contentCategory of "  " adds no
        // key instead of a blank entry.
        if (contentCategory.isNotBlank()) {
            result[BfContentCategory] = contentCategory
        }
        if (contentName.isNotBlank()) {
            result[BfContentName] = contentName
        }
        return result
    }

    /**
     * Every key starts with "label.", and only the blank checks in toLog write the two content
     * keys.
     */
    companion object {
        private const val BfLabelEditSourceKey = "label.editSource"
        private const val BfMediaIdKey = "label.mediaId"
        private const val BfMediaNameKey = "label.mediaName"
        private const val BfMediaTypeKey = "label.mediaType"
        private const val BfMediaColorKey = "label.mediaColor"
        private const val BfLengthKey =  "label.length"
        private const val BfLengthTypeKey =  "label.lengthType"
        private const val BfMarginKey = "label.margin"
        private const val BfOrientationKey = "label.orientation"
        private const val BfContentCategory = "label.contentCategory"
        private const val BfContentName = "label.contentName"
    }
}
