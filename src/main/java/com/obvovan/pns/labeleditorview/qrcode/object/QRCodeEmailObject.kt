/*
 * Builds and reads mailto: payloads for email QR codes. display writes the recipient, cc, bcc,
 * subject and body segments in a fixed order, and parseQRCodeData peels them off again from the
 * right end. Parsing fills a new object and leaves this one unchanged.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

class QRCodeEmailObject(
	var to: String = "",
	var subject: String = "",
	var message :String = ""
): QRCodeObject(QRCodeTypeParse.QRCodeType.Email) {
	override val display: String
		get(){
			var text = ""
			text += if (to.isNotEmpty()) vEmailToPrefix+to else vEmailToPrefix
			text += "$vEmailCcPrefix"
			text += "$vEmailBccPrefix"
			text += "$vEmailSubjectPrefix"
			text += if (vEmailSubjectPrefix.isNotEmpty()) subject else ""
			text += "$vEmailMessagePrefix"
			text += if (vEmailMessagePrefix.isNotEmpty()) message else ""



			return text
		}

	override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
		val result = QRCodeEmailObject()
		var upperString = ""

		// Input that does not start with mailto: yields an empty object.
		if (barcodeUri.isNotEmpty() && barcodeUri.startsWith(vEmailToPrefix)){
			upperString = barcodeUri

			if (barcodeUri.contains(vEmailMessagePrefix)) {
				result.message = barcodeUri.split(vEmailMessagePrefix)[1]
				upperString = barcodeUri.split(vEmailMessagePrefix)[0]
			}

			if (barcodeUri.contains(vEmailSubjectPrefix)){
				result.subject = upperString.split(vEmailSubjectPrefix)[1]
				upperString   = upperString.split(vEmailSubjectPrefix)[0]
			}

			if (barcodeUri.contains(vEmailBccPrefix)) {
				upperString = upperString.split(vEmailBccPrefix)[0]
			}

			if (barcodeUri.contains(vEmailCcPrefix)) {
				upperString = upperString.split(vEmailCcPrefix)[0]
			}
			result.to = upperString.drop(vEmailToPrefix.length)
		}
		return result
	}

	companion object {
		 const val vEmailToPrefix = "mailto:"
		 const val vEmailCcPrefix = "?cc="
		 const val vEmailBccPrefix = "&bcc="
		 const val vEmailSubjectPrefix = "&subject="
		 const val vEmailMessagePrefix   = "&body="
	}
}
