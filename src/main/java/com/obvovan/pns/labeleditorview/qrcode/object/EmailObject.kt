/*
 * Holds one email entry for a contact QR code: an integer type code plus the address, with
 * conversion between the code and a vCard TYPE string.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

/**
 * Email object that will show up in QR Code
 */
data class EmailObject(
    var type: Int = 1,
    var num: String = ""
) {

    fun convertTypeToString() = when (type) {
        0 -> "X-custom"
        1 -> "HOME"
        2 -> "WORK"
        3 -> ""
        4 -> "CELL"
        else -> "HOME"
    }

    /**
     * Unknown strings fall back to 1 (HOME), so codes 0–4 survive a round trip unchanged.
     */
    fun convertStringToType(str: String) {
        type = when (str) {
            "X-custom" -> 0
            "HOME" -> 1
            "WORK" -> 2
            "" -> 3
            "CELL" -> 4
            else -> 1
        }
    }

}
