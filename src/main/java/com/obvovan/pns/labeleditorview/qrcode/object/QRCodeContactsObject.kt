/*
 * Builds and reads the text of a contact QR code as a vCard block. display writes the name,
 * organization, typed phone lines and typed email lines in that order, passing each value through
 * replace. parseQRCodeData works in the other direction: it splits the text on newlines, passes
 * values through convert, and turns phone and email lines into PhoneObject and EmailObject entries
 * via their type-string mappings.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

/**
 * QR Code object for Contacts
 */
class QRCodeContactsObject(var name: String = "",
                           var company: String = "",
                           var phone: MutableList<PhoneObject>? = null,
                           var email: MutableList<EmailObject>? = null
) : QRCodeObject(QRCodeTypeParse.QRCodeType.Contacts) {

    /** Properties of Contacts  */
    companion object {

        const val vCardPrefix = "BEGIN:VCARD"
        const val vCardSuffix = "END:VCARD"
        const val vCardVersion = "VERSION:3.0"
        const val colonPrefix = ':'
        const val lineFeed = "\n"
        const val lineFeedPrefix = "=0D=0A"

        const val namePrefix = "N:"
        const val companyPrefix = "ORG:"
        const val phonePrefix = "TEL:"
        const val phoneTypePrefix = "TEL;TYPE="
        const val emailPrefix = "EMAIL:"
        const val emailTypePrefix = "EMAIL;TYPE="

    }

    /**
     * Every phone and email line is written in the typed "TEL;TYPE=" or "EMAIL;TYPE=" form. For
     * example, a phone with type 2 produces a line starting "TEL;TYPE=CELL:". Null and empty lists
     * add nothing.
     */
    override val display: String get() {
        // Attach Name line if necessary
        var retString = if (this.name.isNotEmpty()) {
            "$vCardPrefix$lineFeed$vCardVersion$lineFeed$namePrefix${replace(name)}$lineFeed"
        } else {
            "$vCardPrefix$lineFeed$vCardVersion$lineFeed"
        }
        // Decide if we need to add company Line
        if (company.isNotEmpty()) {
            retString = "$retString$companyPrefix${replace(company)}$lineFeed"
        }
        // Decide if we need to add Phone Line
        if (!phone.isNullOrEmpty()) {
            for (x in phone!!) {
                retString = "$retString$phoneTypePrefix${x.convertTypeToString()}$colonPrefix${replace(x.num)}$lineFeed"
            }
        }
        // Decide if we need to add Email Line
        if (!email.isNullOrEmpty()) {
            for (x in email!!) {
                retString = "$retString$emailTypePrefix${x.convertTypeToString()}$colonPrefix${replace(x.num)}$lineFeed"
            }
        }
        // Close the vCard
        retString = "${retString}$vCardSuffix"
        return retString
    }

    /**
     * Returns a new object and leaves this one untouched.
     */
    override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
        val ret = QRCodeContactsObject()
        // Only vCard data is parsed
        if (!barcodeUri.startsWith(vCardPrefix)) {
            // Input that is not a vCard yields an empty contact whose phone and email lists stay
            // null.
            return ret
        }
        val phoneList = mutableListOf<PhoneObject>()
        val emailList = mutableListOf<EmailObject>()

        val lines = barcodeUri.split(lineFeed)
        for (it in lines) {
            if (it.startsWith(namePrefix)) {
                ret.name = convert(it.drop(namePrefix.length))
            } else if (it.startsWith(companyPrefix)) {
                ret.company = convert(it.drop(companyPrefix.length))
            } else if (it.startsWith(phonePrefix)) {
                phoneList.add(PhoneObject(num = convert(it.drop(phonePrefix.length))))
            } else if (it.startsWith(emailPrefix)) {
                emailList.add(EmailObject(num = convert(it.drop(emailPrefix.length))))
            } else if (it.startsWith(phoneTypePrefix)) {
                val newPhone = PhoneObject()
                val typeStr = it.drop(phoneTypePrefix.length)
                // The type ends at the first colon after "TYPE=". For "TEL;TYPE=FAX,WORK:123", the
                // type is "FAX,WORK", which maps to 4.
                val index = typeStr.indexOf(colonPrefix)
                newPhone.convertStringToType(typeStr.substring(0, index))
                // The prefix contains no colon, so this is the same colon as above. The number is
                // everything after it, including any later colons.
                val objStartIndex = it.indexOf(colonPrefix)
                newPhone.num = convert(it.drop(objStartIndex + 1))
                phoneList.add(newPhone)
            } else if (it.startsWith(emailTypePrefix)) {
                val newEmail = EmailObject()
                val typeStr = it.drop(emailTypePrefix.length)
                val index = typeStr.indexOf(colonPrefix)
                newEmail.convertStringToType(typeStr.substring(0, index))
                val objStartIndex = it.indexOf(colonPrefix)
                newEmail.num = convert(it.drop(objStartIndex + 1))
                emailList.add(newEmail)
            }
        }

        // The lists are set even when empty, so a parsed vCard always has non-null lists.
        ret.phone = phoneList
        ret.email = emailList

        return ret

    }



}
