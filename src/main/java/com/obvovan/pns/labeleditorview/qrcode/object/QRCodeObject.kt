/*
 * Shared base for QR payload objects: each subclass gives its display text and parses a payload
 * into a new instance. replace and convert escape and unescape field values, and type decides
 * which rules apply.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

abstract class QRCodeObject(
	var type : QRCodeTypeParse.QRCodeType = QRCodeTypeParse.QRCodeType.Text
) {
	abstract val display : String
	abstract fun parseQRCodeData(barcodeUri: String):QRCodeObject

	override fun toString(): String {
		return display
	}

	/**
	 * Escapes separators by type: Wifi escapes ':', Contacts escapes ',' and writes newlines as
	 * "=0D=0A", and ';' is escaped for every type. Each check tests the original str rather than
	 * the running result.
	 */
	fun replace(str: String): String{
		var result = str
		if (type == QRCodeTypeParse.QRCodeType.Wifi && str.contains(':')){
			result = result.replace(":", "\\:")
		}
		if (type == QRCodeTypeParse.QRCodeType.Contacts && str.contains(',')){
			result = result.replace(",", "\\,")
		}
		if (str.contains(';')){
			result = result.replace(";", "\\;")
		}
		if (str.contains('\\')){
			result = result.replace("\\", "\\\\")
		}
		if (str.contains("WPA/WPA2")) {
			result = result.replace("WPA/WPA2", "WPA")
		}
		if (type == QRCodeTypeParse.QRCodeType.Contacts && str.contains("\n")) {
			result = result.replace("\n", "=0D=0A")
		}

		return result
	}
	fun convert(str: String): String{
		var result = str
		if (type == QRCodeTypeParse.QRCodeType.Wifi && str.contains("\\:")){
			result = result.replace("\\:", ":")
		}
		if (type == QRCodeTypeParse.QRCodeType.Contacts && str.contains("\\,")){
			result = result.replace("\\,", ",")
		}
		if (str.contains("\\;")){
			result = result.replace("\\;", ";")
		}
		if (str.contains("\\\\")){
			result = result.replace("\\\\", "\\")
		}
		// Only an exact "WPA" maps back to "WPA/WPA2", which undoes the shortening done in
		// replace.
		if (str == "WPA") {
			result = "WPA/WPA2"
		}
		if (type == QRCodeTypeParse.QRCodeType.Contacts && str.contains("=0D=0A")) {
			result = result.replace("=0D=0A", "\n")
		}
		return result
	}
}
