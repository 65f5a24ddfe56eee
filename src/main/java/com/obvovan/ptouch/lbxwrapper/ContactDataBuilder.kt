/*
 * Gathers one contact's data from the Android contacts provider and turns chosen fields into a map
 * keyed by AttributeId. The constructor reads the row id from the first row of the given cursor.
 * Then init runs a fixed series of provider queries that fill private string fields plus the phone
 * and email type lists. Callers chain add* calls, each copying one non-empty field into
 * contactData, and finish with build(). Name, address and post code formatting depends on the
 * default Locale at query time, and a contact photo, when present, is copied into the app's files
 * directory.
 */
package com.obvovan.ptouch.lbxwrapper

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.Data
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class ContactDataBuilder(val context: Context, val dataCursor: Cursor) {

    private val resolver: ContentResolver = context.contentResolver
    /**
     * Result map filled by the add* methods; build() returns this same instance, so add* calls
     * made after build() still change a map already handed out.
     */
    private var contactData: HashMap<AttributeId, String> = HashMap()

    private var name: String = ""
    private var mail: String = ""
    private var postal: String = ""
    private var postCode: String = ""
    private var phone: String = ""
    private var fax: String = ""
    private var company: String = ""
    private var title: String = ""
    private var department: String = ""
    private var formattedAddress: String = ""
    /**
     * Absolute path of the copied contact photo, or empty when the contact has no photo; it is
     * public, so callers may read or reset it before addImage.
     */
    var imagePath: String = ""

    /**
     * Moves the passed cursor to its first row before reading, so the caller's cursor position
     * changes; the _ID column of that row identifies the contact.
     */
    private val indexId: Int = dataCursor.apply { moveToFirst() }.getColumnIndex(ContactsContract.Data._ID)
    private val sId: String = dataCursor.getString(indexId)
    /**
     * The same column is read twice: as text for the query selection arguments and as a Long for
     * building the contact photo URI.
     */
    private val contactId: Long = dataCursor.getLong(indexId)

    /**
     * One single-entry map per provider row, from the Phone TYPE code to the number, in cursor
     * order; emailData below does the same for the Email TYPE and address.
     */
    var phoneData: MutableList<HashMap<Int, String>> = mutableListOf()
    var emailData: MutableList<HashMap<Int, String>> = mutableListOf()

    /**
     * Order matters: getImage names its file from name, so getName must run first, and
     * getMailsAndType runs after getMail and overwrites mail.
     */
    init {
        getName()
        getMail()
        getMailsAndType()
        getPostal()
        getPhone()
        getPhoneAndType()
        getOrganization()
        getImage()
    }

    fun addName(): ContactDataBuilder {
        putData(name, ContactType.Name.attributeId)
        return this
    }

    fun addMail(): ContactDataBuilder {
        putData(mail, ContactType.Mail.attributeId)
        return this
    }

    fun addPostal(): ContactDataBuilder {
        putData(postal, ContactType.Postal.attributeId)
        return this
    }

    /**
     * Writes the provider's formatted address under the same ADDRESS key that addPostal uses, so
     * whichever of the two runs last wins.
     */
    fun addAddress(): ContactDataBuilder {
        putData(formattedAddress, ContactType.Postal.attributeId)
        return this
    }

    /**
     * Strips the normalized postCode text and any postCodeJPFlag mark from the formatted address,
     * then stores the rest under ADDRESS.
     */
    fun addAddressWithoutPostCode(): ContactDataBuilder {
        var replaceAddress: String = formattedAddress

        if (replaceAddress.contains(postCode)) {
            replaceAddress = replaceAddress.replace(postCode, "")
        }

        if (replaceAddress.contains(postCodeJPFlag)) {
            replaceAddress = replaceAddress.replace(postCodeJPFlag, "")
        }

        putData(replaceAddress, ContactType.Postal.attributeId)
        return this
    }

    fun addPostCode(): ContactDataBuilder {
        putData(postCode, ContactType.PostCode.attributeId)
        return this
    }

    fun addPhone(): ContactDataBuilder {
        putData(phone, ContactType.Phone.attributeId)
        return this
    }

    fun addFax(): ContactDataBuilder {
        putData(fax, ContactType.Fax.attributeId)
        return this
    }

    fun addCompany(): ContactDataBuilder {
        putData(company, ContactType.Company.attributeId)
        return this
    }

    fun addTitle(): ContactDataBuilder {
        putData(title, ContactType.Title.attributeId)
        return this
    }

    /**
     * Unlike the other add methods it writes directly, under the NONE attribute id that
     * ContactType.Image carries.
     */
    fun addImage(): ContactDataBuilder {
        if (imagePath != "") {
            contactData[ContactType.Image.attributeId] = imagePath
        }
        return this
    }

    /**
     * Returns the live map, not a copy.
     */
    fun build(): HashMap<AttributeId, String> {
        return contactData
    }

    /**
     * Empty values are never stored, so a missing key in the built map means the field was empty.
     */
    private fun putData(data: String, id: AttributeId) {
        if (data != "") {
            contactData[id] = data
        }
    }

    /**
     * Reads a column by name from the cursor's current row; a missing column, or any other
     * RuntimeException from the read, yields an empty string.
     */
    private fun getString(cursor: Cursor, value: String): String {
        return try {
            cursor.getString(cursor.getColumnIndexOrThrow(value))
        } catch (e: RuntimeException) {
            ""
        }
    }

    /**
     * Queries the StructuredName data row for this contact and stores the locale-ordered full
     * name; if no row matches, name stays empty and the photo file is later named just ".jpg".
     */
    private fun getName() {
        resolver.query(ContactsContract.Data.CONTENT_URI,
                arrayOf(
                        ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.PREFIX),
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=?",
                arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, sId), null)?.let {
            // Only the first matching row is used.
            if (it.count != 0 && it.moveToFirst()) {
                val familyName = getString(it, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                val middleName = getString(it, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)
                val givenName = getString(it, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                val prefix = getString(it, ContactsContract.CommonDataKinds.StructuredName.PREFIX)
                name = makeNameString(prefix, givenName, middleName, familyName)
                it.close()
            }
        }
    }


    /**
     * Takes the DATA column of the first email row for this contact.
     */
    private fun getMail() {
        resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? ",
                arrayOf(sId), null)?.let {
            if (it.count != 0 && it.moveToFirst()) {
                mail = getString(it, ContactsContract.CommonDataKinds.Email.DATA)
                it.close()
            }
        }
    }

    private fun getMailsAndType() {
        resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? ",
                arrayOf(sId), null)?.let {
            if (it.count != 0 && it.moveToFirst()) {
                do {
                    val mailType = it.getInt(it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE))
                    // Each row overwrites mail, so after the loop it holds the last row's address.
                    mail = getString(it, ContactsContract.CommonDataKinds.Email.DATA)
                    emailData.add(hashMapOf(Pair(mailType, mail)))
                } while (it.moveToNext())
                it.close()
            }
        }
    }

    /**
     * Reads the first StructuredPostal row and builds the locale-ordered postal string. It then
     * sets postCode from the POSTCODE column, or, when that column is empty, by parsing the start
     * of postal.
     */
    private fun getPostal() {
        resolver.query(StructuredPostal.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
                arrayOf(sId), null)?.let {
            if (it.count != 0 && it.moveToFirst()) {
                val address = getString(it, ContactsContract.CommonDataKinds.StructuredPostal.STREET)
                val street = getString(it, StructuredPostal.NEIGHBORHOOD)
                val city = getString(it, StructuredPostal.CITY)
                val region = getString(it, StructuredPostal.REGION)
                val sPostCode = getString(it, StructuredPostal.POSTCODE)
                // Under the nl language the post code is already part of postal; other locales
                // leave it out.
                postal = makePostalString(address, street, city, region, sPostCode)

                if (sPostCode != "") {
                    postCode = sPostCode
                    // In the Japan locale the post code is normalized to the mark-prefixed
                    // three-four form; a value that fits none of the three patterns is kept as
                    // read, without the mark.
                    if (Locale.getDefault() == Locale.JAPAN) {
                        if ("\\d{3}-\\d{4}".toRegex().matches(postCode)) {
                            // XXX-XXXX -> 〒XXX-XXXX
                            postCode = postCodeJPFlag + sPostCode
                        } else if ("\\d{7}".toRegex().matches(sPostCode)) {
                            // XXXXXXX -> 〒XXX-XXXX
                            val s1 = sPostCode.substring(0, 3)
                            // Example: "0123040" becomes postCodeJPFlag + "012" + "-" + "3040".
                            val s2 = sPostCode.substring(3, 7)
                            postCode = postCodeJPFlag + s1 + "-" + s2
                        } else if ((postCodeJPFlag + "\\d{7}").toRegex().matches(sPostCode)) {
                            // 〒XXXXXXX -> 〒XXX-XXXX
                            val s1 = sPostCode.substring(0, 4)
                            // Here the mark is already the first character, so s1 takes four
                            // characters (the mark plus three digits) and s2 takes the next four.
                            val s2 = sPostCode.substring(4, 8)
                            postCode = s1 + "-" + s2
                        }
                    }
                } else {
                    // Only runs when POSTCODE is empty, so postCode is still empty when parsing
                    // starts.
                    getPostCodeInPostal(postal)
                }

                // A null FORMATTED_ADDRESS becomes an empty string.
                formattedAddress = it.getString(it.getColumnIndexOrThrow(
                        ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS)
                ) ?: ""
                it.close()
            }
        }
    }

    /**
     * For the Japan locale, looks for a post code at the very start of postalStr in four shapes,
     * stores it normalized in postCode, and removes the matched text from postal; other locales
     * and empty input change nothing.
     */
    private fun getPostCodeInPostal(postalStr: String) {
        if (postalStr.isEmpty()) {
            return
        }

        val currentLocale = Locale.getDefault()
        if (currentLocale == Locale.JAPAN) {
            try {
                var shortenPostCode = ""

                // Each branch tests a fixed-length prefix and checks that one more character would
                // not still match, so a longer digit run is rejected; a string too short for a
                // prefix throws, the catch below swallows it and postCode stays empty.
                when {
                    "\\d{7}".toRegex().matches(postalStr.substring(0, 7))
                            && !"\\d{8}".toRegex().matches(postalStr.substring(0, 8)) -> {
                        // 0123040 -> 〒012-3040
                        shortenPostCode = postalStr.substring(0, 7)
                        // Example: postalStr "0123040..." gives shortenPostCode "0123040" and
                        // postCode flag + "012-3040"; postal later loses "0123040".
                        val firstPost = shortenPostCode.substring(0, 3)
                        val latterPost = shortenPostCode.substring(3, 7)
                        postCode = postCodeJPFlag + firstPost + "-" + latterPost
                    }
                    (postCodeJPFlag + "\\d{7}").toRegex().matches(postalStr.substring(0, 8))
                            && !(postCodeJPFlag + "\\d{8}").toRegex().matches(postalStr.substring(0, 9)) -> {
                        // 〒0123040 -> 〒012-3040
                        shortenPostCode = postalStr.substring(0, 8)
                        // The mark is part of the matched prefix here, so firstPost is four
                        // characters long.
                        val firstPost = shortenPostCode.substring(0, 4)
                        val latterPost = shortenPostCode.substring(4, 8)
                        postCode = firstPost + "-" + latterPost
                    }
                    "\\d{3}-\\d{4}".toRegex().matches(postalStr.substring(0, 8))
                            && !"\\d{3}-\\d{5}".toRegex().matches(postalStr.substring(0, 9)) -> {
                        // 012-0304 -> 〒012-0304
                        shortenPostCode = postalStr.substring(0, 8)
                        // The matched text is already hyphenated but has no mark, so only the mark
                        // is prefixed; postal later loses the eight matched characters.
                        postCode = postCodeJPFlag + shortenPostCode
                    }
                    (postCodeJPFlag + "\\d{3}-\\d{4}").toRegex().matches(postalStr.substring(0, 9))
                            && !(postCodeJPFlag + "\\d{3}-\\d{5}").toRegex().matches(postalStr.substring(0, 10)) -> {
                        // 〒012-0304
                        shortenPostCode = postalStr.substring(0, 9)
                        postCode = shortenPostCode
                    }
                    else -> {
                        // Do nothing
                    }
                }

                // postCode is empty here only after the else branch, and then postal is left
                // unchanged.
                if (postCode.isEmpty()) {
                    return
                }

                // Remove post code string from postal address
                postal = postal.replace(shortenPostCode, "")
            } catch (e: Exception) {
                //Do nothing
            }
        }
    }

    /**
     * Reads HAS_PHONE_NUMBER from the constructor's cursor, so that cursor must carry this column
     * with an integer value, or the lookup or toInt throws.
     */
    private fun getPhone() {
        if (dataCursor.getString(
                        dataCursor.getColumnIndexOrThrow(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER)).toInt() > 0) {

            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",
                    arrayOf(sId), null)?.let {
                if (it.count != 0 && it.moveToFirst()) {
                    // Keeps the first home or work fax number as fax and the first number of any
                    // other type as phone, stopping once both are set or the rows run out.
                    while (true) {
                        val tel = getString(it, ContactsContract.CommonDataKinds.Phone.NUMBER)
                        when (it.getInt(it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME,
                            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> {
                                if (fax == "") {
                                    fax = tel
                                }
                            }
                            else -> {
                                if (phone == "") {
                                    phone = tel
                                }
                            }
                        }
                        if (phone != "" && fax != "") {
                            break
                        }
                        if (!it.moveToNext())
                            break
                    }
                    it.close()
                }
            }
        }
    }

    /**
     * Collects every phone row with its TYPE code into phoneData, fax types included, after the
     * same HAS_PHONE_NUMBER check.
     */
    private fun getPhoneAndType() {
        if (dataCursor.getString(
                        dataCursor.getColumnIndexOrThrow(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER)).toInt() > 0) {

            resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",
                    arrayOf(sId), null)?.let {
                if (it.count != 0 && it.moveToFirst()) {
                    do {
                        val tel = getString(it, ContactsContract.CommonDataKinds.Phone.NUMBER)
                        val phoneType = it.getInt(it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))
                        phoneData.add(hashMapOf(Pair(phoneType, tel)))
                    } while (it.moveToNext())
                    it.close()
                }
            }
        }
    }

    /**
     * Takes company, title and department from the first Organization data row for this contact.
     */
    private fun getOrganization() {
        resolver.query(Data.CONTENT_URI,
                arrayOf(CommonDataKinds.Organization.COMPANY,
                        CommonDataKinds.Organization.TITLE,
                        CommonDataKinds.Organization.DEPARTMENT),
                "${Data.MIMETYPE}=? AND ${CommonDataKinds.Organization.CONTACT_ID}=?",
                arrayOf(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, sId), null)?.let {
            if (it.count != 0 && it.moveToFirst()) {
                company = getString(it, CommonDataKinds.Organization.COMPANY)
                title = getString(it, CommonDataKinds.Organization.TITLE)
                department = getString(it, CommonDataKinds.Organization.DEPARTMENT)
                it.close()
            }
        }
    }

    /**
     * Copies the contact's photo into the app files directory in 1024-byte chunks, under a file
     * named after name with path separators replaced by underscores.
     */
    private fun getImage() {
        imagePath = context.filesDir.absolutePath + File.separator + name.replace(File.separatorChar, '_') + ".jpg"

        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
        // The true argument asks for the high-resolution photo when the provider has one.
        ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, true)?.let {
            // An existing file at this path is overwritten, so two contacts with the same name
            // share one file.
            val fos = FileOutputStream(imagePath)
            val buffer = ByteArray(1024)
            var len: Int

            do {
                len = it.read(buffer)
                if (len == -1) {
                    break
                }
                fos.write(buffer, 0, len)
            } while (true)

            fos.close()
            it.close()
        }?: run {
            // With no photo stream, imagePath is cleared and addImage later adds nothing.
            imagePath = ""
            return
        }
    }

    /**
     * Joins the non-empty name parts with single spaces, in an order chosen by locale; for
     * Locale.US with prefix "Dr", given "A", middle "" and family "B" the result is "Dr A B". The
     * Japan order drops prefix and middle name.
     */
    private fun makeNameString(prefix: String, givenName: String, middleName: String, familyName: String): String {
        val list = ArrayList<String>().apply {
            val displayCurrentCountry = Locale.getDefault()
            // Locale.JAPAN and Locale.US must match language and country exactly, while Korean and
            // Chinese match on language alone.
            when {
                displayCurrentCountry == Locale.JAPAN -> {
                    add(familyName)
                    add(givenName)
                }
                displayCurrentCountry == Locale.US -> {
                    add(prefix)
                    add(givenName)
                    add(middleName)
                    add(familyName)
                }
                displayCurrentCountry.language == Locale.KOREAN.language
                        || displayCurrentCountry.language == Locale.CHINESE.language -> {
                    add(familyName)
                    add(middleName)
                    add(givenName)
                }
                else -> {
                    add(prefix)
                    add(givenName)
                    add(middleName)
                    add(familyName)
                }
            }
        }
        val sb = StringBuilder()
        for (it in list) {
            if (it != "") {
                sb.append(it)
                sb.append(" ")
            }
        }
        // Drops the trailing space left after the last part; the result is empty when all parts
        // were empty.
        var result = sb.toString()
        if (result != "") {
            result = result.substring(0, result.length - 1)
        }

        return result
    }

    /**
     * Joins address parts in locale order: Japan concatenates them without separators (region,
     * city, neighborhood, street), and other locales use single spaces. The address parameter
     * carries STREET and street carries NEIGHBORHOOD. For example, US with address "1 Main St",
     * street "", city "Springfield" and region "IL" gives "1 Main St Springfield IL".
     */
    private fun makePostalString(address: String, street: String, city: String, region: String,sPostCode:String): String {
        val list = ArrayList<String>().apply {
            val displayCurrentCountry = Locale.getDefault()
            when {
                displayCurrentCountry == Locale.JAPAN -> {
                    add(region)
                    add(city)
                    add(street)
                    add(address)
                }
                displayCurrentCountry == Locale.US -> {
                    add(address)
                    add(street)
                    add(city)
                    add(region)
                }
                // Only the nl language branch includes the post code, placed between neighborhood
                // and city.
                displayCurrentCountry.language == languageNL -> {
                    add(address)
                    add(street)
                    add(sPostCode)
                    add(city)
                    add(region)
                }
                else -> {
                    add(address)
                    add(street)
                    add(city)
                    add(region)
                }
            }
        }
        val sb = StringBuilder()
        if (Locale.getDefault() == Locale.JAPAN){
            for (it in list) {
                if (it != "") {
                    sb.append(it)
                }
            }
            return sb.toString()
        }
        for (it in list) {
            if (it != "") {
                sb.append(it)
                sb.append(" ")
            }
        }
        var result = sb.toString()
        if (result != "") {
            result = result.substring(0, result.length - 1)
        }

        return result
    }

    companion object {
        private const val languageNL = "nl"
        /**
         * Mark prefixed to normalized Japanese post codes and stripped again by
         * addAddressWithoutPostCode.
         */
        private const val postCodeJPFlag: String = "\u3012"
    }
}
