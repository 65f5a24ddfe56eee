/*
 * Classifies a raw QR payload string as one of the QRCodeType values by checking its prefix, and
 * also its suffix for vCard and vEvent payloads. qrCodeType runs the checks in a fixed order each
 * time it is read; the first match wins, and anything unmatched is Text. getTypeStr turns a type
 * into a label by indexing a string-array resource with the enum's ordinal.
 */
package com.obvovan.pns.labeleditorview.qrcode.utils

import android.content.Context
import com.obvovan.pns.labeleditorview.R

class QRCodeTypeParse(private var qrcodeData: String) {
    val qrCodeType: QRCodeType
        get() = if (isContacts) QRCodeType.Contacts else if (isEmail)
            /**
             * The checks are case-sensitive: "mailto:x" gives Email, but "MAILTO:x" falls through
             * to Text.
             */
            QRCodeType.Email else if (isPhone()) QRCodeType.Phone else if (isSms()) QRCodeType.SMS else if (isUrl()) QRCodeType.URL else if (isWifi()) QRCodeType.Wifi else if (isCalendar) QRCodeType.Calendar else QRCodeType.Text
    private val isContacts: Boolean
        private get() = qrcodeData.startsWith("BEGIN:VCARD") && qrcodeData.endsWith("END:VCARD")
    private val isEmail: Boolean
        private get() = qrcodeData.startsWith("mailto:")

    private fun isPhone(): Boolean {
        return qrcodeData.startsWith("tel:")
    }

    private fun isSms(): Boolean {
        return qrcodeData.startsWith("smsto:")
    }

    private fun isUrl(): Boolean {
        return qrcodeData.startsWith("http://") || qrcodeData.startsWith("https://")
    }

    private fun isWifi(): Boolean {
        return qrcodeData.startsWith("WIFI:")
    }

    private val isCalendar: Boolean
        private get() = qrcodeData.startsWith("BEGIN:VEVENT") && qrcodeData.endsWith("END:VEVENT")

    /**
     * The declaration order is what getTypeStr indexes with, so R.array.qr_code_type must list its
     * labels in this same order.
     */
    enum class QRCodeType {
        Text,
        Contacts,
        Email,
        Phone,
        SMS,
        URL,
        Wifi,
        Calendar
    }

    companion object {
        fun getTypeStr(type: QRCodeType, context: Context): String {
            return context.resources.getStringArray(R.array.qr_code_type)[getTypePosition(type)]
        }

        /**
         * The loop keeps the ordinal of the value whose name matches, so the result equals
         * type.ordinal; for example, Email gives 2.
         */
        private fun getTypePosition(type: QRCodeType): Int {
            var position = 0
            for (value in QRCodeType.values()) {
                if (value.name == type.name) {
                    position = value.ordinal
                }
            }
            return position
        }
    }
}
