/*
 * Reports how many barcodes there are as one log pair, with the count written as decimal text.
 */
package com.obvovan.ptouch.bolap.infos.objects

data class BarcodeEventInfo(var count: Int) {
    companion object {
        private const val BfBarcodeCountKey = "object.barcode"
    }

    fun toLog(): List<Pair<String, String>> {
        return mutableListOf(
            Pair(BfBarcodeCountKey, count.toString())
        )
    }
}
