/*
 * Builds a string map for logging art objects: a count plus category, content and rotation lists,
 * with each list passed together with its own key to InfoUtil.toSendString.
 */
package com.obvovan.ptouch.bolap.infos.objects

import com.obvovan.ptouch.bolap.InfoUtil

data class ArtEventInfo(
    val count: Int,
    val category: List<String>,
    val content: List<String>,
    val rotate: List<Int>
) {
    companion object {
        private const val BfArtCountKey = "object.art"
        private const val BfArtCategoryKey = "object.art.category"
        private const val BfArtContentKey = "object.art.content"
        private const val BfArtRotateKey = "object.art.rotate"
    }

    fun toLog(): Map<String, String> {
        // When count is zero the lists are never read, and the map holds only the count entry.
        return if (count == 0) {
            mutableMapOf(
                Pair(BfArtCountKey, count.toString())
            )
        } else {
            mutableMapOf(
                Pair(BfArtCountKey, count.toString()),
                Pair(BfArtCategoryKey, InfoUtil.toSendString(category, BfArtCategoryKey)),
                Pair(BfArtContentKey, InfoUtil.toSendString(content, BfArtContentKey)),
                Pair(BfArtRotateKey, InfoUtil.toSendString(rotate.map { it.toString() }, BfArtRotateKey))
            )
        }
    }
}
