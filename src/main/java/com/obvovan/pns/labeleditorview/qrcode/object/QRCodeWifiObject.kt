/*
 * Builds and reads WIFI: payloads such as "WIFI:S:home;T:WPA;P:pw;;". Values are escaped with
 * replace on output and unescaped with convert on input. Parsing finds which labels occur, sorts
 * them by position, and pairs them with the values split out of the payload.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

class QRCodeWifiObject (
	var ssid : String = "",
	var networkType: String = "",
	var password: String = "",
	var hidden: Boolean = false
): QRCodeObject(QRCodeTypeParse.QRCodeType.Wifi) {
	override val display: String
		get(){
			var text = if (ssid.isNotEmpty()) prefix + ssidPrefix + replace(ssid) + ";" else prefix
			if (networkType.isNotEmpty()) {
				text += "$networkTypePrefix${replace(networkType)};"
			}
			if (password.isNotEmpty()) {
				text += "$passwordPrefix${replace(password)};"
			}
			// Hidden is written only when true, and the trailing ';' produces the closing ";;".
			text += if (hidden) "$hiddenPrefix$hiddenTrue;" else ""
			text += ";"

			return text
		}

	private val list : List<String> = listOf(ssidPrefix, networkTypePrefix, passwordPrefix, hiddenPrefix)
	override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
		val result = QRCodeWifiObject()
		val oarray: MutableList<String> = arrayListOf()

		list.forEach { value ->
			if(barcodeUri.indexOf(value) != -1)  oarray.add(value)
		}

		// Labels in the order they appear in the data
		val list: List<String> = oarray.sortedBy { barcodeUri.indexOf(it) }

		// Drops "WIFI:" and the closing ";;". The example becomes "S:home;T:WPA;P:pw", which
		// splits into "", "home", "WPA" and "pw", and the leading empty piece is filtered out.
		val uri = barcodeUri.drop(5).dropLast(2)
		val values = uri.split(";?[S|T|P|H]:".toRegex()).filterIndexed { index, value -> index > 0 || value.isNotEmpty() }

		// The n-th label in position order takes the n-th value, so T: gets "WPA".
		list.forEach {
			when (it) {
				ssidPrefix -> result.ssid = convert(values[list.indexOf(it)])
				networkTypePrefix -> result.networkType = convert(values[list.indexOf(it)])
				passwordPrefix -> result.password = convert(values[list.indexOf(it)])
				hiddenPrefix   -> result.hidden = values[list.indexOf(it)] == hiddenTrue
			}
		}

		return result
	}

	companion object {
		 const val prefix = "WIFI:"
		 const val ssidPrefix = "S:"
		 const val hiddenPrefix     = "H:"
		 const val hiddenTrue = "true"
		 const val networkTypePrefix = "T:"
		 const val passwordPrefix = "P:"
		 const val wpaType = "WPA/WPA2"
		 const val wpaDisplayType = "WPA"
	}
}
