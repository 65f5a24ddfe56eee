/*
 * Reads and writes smsto: payloads that hold a phone number and an optional message, separated by
 * ':'.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

class QRCodeSMSObject(
	var phone: String = "",
	var message: String = ""
): QRCodeObject(QRCodeTypeParse.QRCodeType.SMS) {
	override val display: String
		get() {
			var text = ""
			text += if (phone.isNotEmpty()) vSmsToPrefix+phone else vSmsToPrefix
			text += if (message.isNotEmpty()) vSmsMessagePrefix+message else ""

			return text
		}

	override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
		val result = QRCodeSMSObject()

		if (barcodeUri.isNotEmpty() && barcodeUri.startsWith(vSmsToPrefix)){
			// For "smsto:123:hi" the split gives phone "123", and dropping 6+3+1 characters leaves
			// "hi". Without a message, the drop leaves "". A message that contains ':' stays whole
			// because it is cut by length.
			result.phone = barcodeUri.split(":")[1]
			result.message = barcodeUri.drop(vSmsToPrefix.length + result.phone.length + vSmsMessagePrefix.length)
		}

		return result
	}

	companion object {
		 private const val vSmsMessagePrefix = ":"
		 const val vSmsToPrefix = "smsto:"
	}
}
