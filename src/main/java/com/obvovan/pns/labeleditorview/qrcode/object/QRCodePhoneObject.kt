/*
 * Wraps a phone number as a tel: payload: display adds the prefix, and parsing strips it into a
 * new object.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

class QRCodePhoneObject(
    var number: String = ""
): QRCodeObject(QRCodeTypeParse.QRCodeType.Phone) {
    override val display: String
        get() = tel + number

    override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
        // takeLast of length minus 4 keeps the text after "tel:", so "tel:123" gives "123". Other
        // input gives an empty number.
        val phone = if (barcodeUri.isNotEmpty() && barcodeUri.startsWith(tel))
            barcodeUri.takeLast(barcodeUri.length - tel.length) else ""

        return QRCodePhoneObject(
            number = phone,
        )
    }

    companion object {
         const val tel = "tel:"
    }
}
