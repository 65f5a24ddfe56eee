package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

class QRCodeURLObject (
	var url: String = ""
) : QRCodeObject(QRCodeTypeParse.QRCodeType.URL ) {
	override val display: String
		get() {
			return if (url.isNotEmpty() && !url.startsWith(vUrlPrefix) && !url.startsWith(vUrlPrefixHttps)) "$vUrlPrefix$url" else url
		}

	override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
		val result = QRCodeURLObject()
		// Parsing keeps only input that starts with http or https. Anything else yields an empty
		// url.
		if (barcodeUri.isNotEmpty() && (barcodeUri.startsWith(vUrlPrefix) || barcodeUri.startsWith(vUrlPrefixHttps))) {
			result.url = barcodeUri
		}
		return result
	}

	companion object {
		 const val vUrlPrefix = "http://"
		 const val vUrlPrefixHttps = "https://"
	}
}
