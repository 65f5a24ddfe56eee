/*
 * Holds one phone entry for a contact QR code: an integer type code plus the number, with
 * conversion between the code and a vCard TYPE string.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

/**
 * Phone object that will show up in QR Code
 */
data class PhoneObject(
    var type: Int = 7,
    var num: String = ""
) {

    /**
     * Several codes share "VOICE" (7–10, 14–16, 19, and anything unlisted), so the mapping is
     * lossy. For example, code 9 becomes "VOICE", which parses back as 7.
     */
    fun convertTypeToString() = when (type) {
        0 -> ""
        1 -> "HOME"
        2 -> "CELL"
        3 -> "WORK"
        4 -> "FAX,WORK"
        5 -> "FAX,HOME"
        6 -> "PAGER"
        7 -> "VOICE"
        8 -> "VOICE"
        9 -> "VOICE"
        10 -> "VOICE"
        11 -> "ISDN"
        12 -> "PREF"
        13 -> "VOICE,FAX"
        14 -> "VOICE"
        15 -> "VOICE"
        16 -> "VOICE"
        17 -> "WORK,CELL"
        18 -> "WORK,PAGER"
        19 -> "VOICE"
        20 -> "MSG"
        else -> "VOICE"
    }

    /**
     * Only the first code of each string is produced, so strings never emitted here, such as
     * unknown types, default to 7.
     */
    fun convertStringToType(str: String) {
        type = when (str) {
            "" -> 0
            "HOME" -> 1
            "CELL" -> 2
            "WORK" -> 3
            "FAX,WORK" -> 4
            "FAX,HOME" -> 5
            "PAGER" -> 6
            "VOICE" -> 7
            "ISDN" -> 11
            "PREF" -> 12
            "VOICE,FAX" -> 13
            "WORK,CELL" -> 17
            "WORK,PAGER" -> 18
            "MSG" -> 20
            else -> 7
        }
    }

}
