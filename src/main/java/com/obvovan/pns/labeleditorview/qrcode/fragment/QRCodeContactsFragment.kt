/*
 * Lets the user enter a contact (name, company, phone numbers, emails) as rows of a RecyclerView
 * and turns them into the text of a Contacts QR code. The parent BarcodeInputFragment supplies any
 * existing barcode text, which is parsed when the view is built. The parent also calls back
 * through the type-switch listener to clear the fields or to collect the result on done. Edits
 * arrive from the adapter in onTextChanged, which keeps name, company, phoneMap and emailMap in
 * step with the rows, adds or removes phone and email rows, and renumbers the map keys to match
 * row positions. A contact can also be imported from the device's contacts once READ_CONTACTS is
 * granted, read in actionForActivityResult and shown through setAllText.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvovan.pns.labeleditorview.ActivityResultHelper
import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.EmailObject
import com.obvovan.pns.labeleditorview.qrcode.`object`.PhoneObject
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodeContactsObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeUtils
import com.obvovan.pns.labeleditorview.qrcode.view.ContactViewObject
import com.obvovan.pns.labeleditorview.qrcode.view.OnTextChangedListener
import com.obvovan.pns.labeleditorview.qrcode.view.QRCodeContactsAdapter
import com.obvovan.pns.labeleditorview.utils.TextUtility
import com.obvovan.ptouch.lbxwrapper.AttributeId
import com.obvovan.ptouch.lbxwrapper.ContactDataBuilder

/**
 * Row types used throughout are 0 for name, 1 for company, 2 for a phone row and 3 for an email
 * row.
 */
class QRCodeContactsFragment : Fragment(),
    BarcodeInputFragment.QRCodeTypeSwitchListener,
    OnTextChangedListener {
    private var textDescription: TextView? = null
    private var textLengthLargeDescription: TextView? = null
    private var textSearchContacts: TextView? = null
    private var recyclerAdapter: QRCodeContactsAdapter? = null
    private var barcodeInputFragment: BarcodeInputFragment? = null
    private var activityResultHelper: ActivityResultHelper<Fragment>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Identifies this fragment's contact permission request when onRequestPermissionsResult is
     * called.
     */
    private val contactPermissionRequestCode = 1005
    /**
     * Rebuilt by createBarcodeData on each call from the non-empty entries of phoneMap and
     * emailMap.
     */
    private var phoneList: MutableList<PhoneObject> = arrayListOf()
    private var emailList: MutableList<EmailObject> = arrayListOf()
    /**
     * Row models handed to the adapter; initList fills it with one row of each type.
     */
    private var list: MutableList<ContactViewObject> = mutableListOf()
    private var name: String = ""
        /**
         * Any value containing a right-to-left character is stored as an empty string, so it is
         * left out of the barcode data and of the toolbar enable check.
         */
        private set(value) {
            field =
                if (TextUtility.hasRTLChar(value)) "" else value
        }
    private var company: String = ""
        private set(value) {
            field =
                if (TextUtility.hasRTLChar(value)) "" else value
        }
    /**
     * Both maps are keyed by adapter row position, so a key must always match the row the value is
     * shown in.
     */
    private var phoneMap = mutableMapOf<Int, PhoneObject>()
    private var emailMap = mutableMapOf<Int, EmailObject>()

    // Row position of the first phone entry (after name and company)
    private val phoneIndex = 2
    // Row offset of the first email entry, before adding the phone count
    private val emailIndex = 3

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.qrcode_contacts_fragment, container, false)
        initView(view)
        return view
    }

    private fun initView(
        view: View?
    ) {
        // Requires the parent to be a BarcodeInputFragment; barcodeInputData is read from it with
        // a non-null assertion below.
        barcodeInputFragment = this.parentFragment as BarcodeInputFragment?

        textDescription = view?.findViewById(R.id.qr_code_description)
        textLengthLargeDescription = view?.findViewById(R.id.contacts_length_large_description)
        textSearchContacts = view?.findViewById(R.id.qr_code_serach_contacts)
        recyclerView = view?.findViewById(R.id.contacts_recyclerView)

        textDescription?.text = getString(R.string.contacts_description)
        textLengthLargeDescription?.text = getString(R.string.contacts_length_large_alert_description)
        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)

        initRecyclerView()

        val barcodeInputData = barcodeInputFragment?.barcodeInputData!!
        // Existing barcode text is loaded into the rows only when it is non-empty and parses as
        // the Contacts type.
        if (barcodeInputData.isNotEmpty() && QRCodeTypeParse(barcodeInputData).qrCodeType == QRCodeTypeParse.QRCodeType.Contacts) {
            val qrCodeObject = QRCodeContactsObject().parseQRCodeData(barcodeInputFragment?.barcodeInputData!!)
            qrCodeObject as QRCodeContactsObject
            phoneMap.clear()
            // Keys follow the same layout as onTextChanged: phones from row 2, emails from 3 plus
            // the phone count, so two phones take keys 2 and 3 and the first email takes 5.
            qrCodeObject.phone?.forEachIndexed { index, phone ->
                phoneMap[index + phoneIndex] = phone
            }

            emailMap.clear()
            qrCodeObject.email?.forEachIndexed { index, email ->
                emailMap[index + emailIndex + phoneMap.size] = email
            }
            setAllText(
                qrCodeObject.name,
                qrCodeObject.company,
                emailMap,
                phoneMap
            )
        }
        // Initializing button enable status
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())

        // Import button
        textSearchContacts?.let { onImport ->
            onImport.text = getString(R.string.contacts_import)
            onImport.setOnClickListener {
                // Without permission only the request is made; the picker is then launched from
                // onRequestPermissionsResult once it is granted.
                if (!QRCodeUtils.hasContactsPermission(onImport.context)) {
                    // Permission
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        contactPermissionRequestCode
                    )
                } else {
                    // Launch intent
                    activityResultHelper?.launchIntent(
                        Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI
                        ),
                        QRCodeContactsPickResultCallback(this)
                    )
                }
            }
        }

        // Created after the click listener is set; the listener reads this field only when
        // clicked, by which time it is assigned.
        activityResultHelper = ActivityResultHelper(this)
    }

    private fun initRecyclerView() {
        // The list must be filled before the adapter is built from it.
        initList()
        recyclerAdapter =
            QRCodeContactsAdapter(
                list = list, context = requireContext(), barcodeFragment = barcodeInputFragment
            )
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = recyclerAdapter
        }
        // Routes every row edit back into onTextChanged.
        recyclerAdapter?.textChangedListener = this
    }

    private fun initList() {
        list.clear()
        list.addAll(arrayOf(
            ContactViewObject(0L),
            ContactViewObject(1L),
            ContactViewObject(2L),
            ContactViewObject(3L)
        ))
    }

    /**
     * Handles the contact picked from the contacts app; anything other than RESULT_OK, including a
     * cancel, leaves the rows unchanged.
     */
    internal fun actionForActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return

        // Permission is checked again because the contact data cannot be queried without it; when
        // missing, only a new request is made.
        if (!QRCodeUtils.hasContactsPermission(requireContext())) {
            // Permission
            requestPermissions(
                arrayOf(Manifest.permission.READ_CONTACTS),
                contactPermissionRequestCode
            )
            return
        }

        val resolver = requireContext().contentResolver
        val contactUri = result.data?.data
        val cursor =
            if (contactUri != null && resolver != null) {
                resolver.query(contactUri, null, null, null, null)
            } else {
                null
            }
        // A missing URI, a null cursor or an empty result leaves the current rows untouched.
        if (cursor == null || cursor.count < 1) {
            return
        }

        // Query data
        var nameStr: String
        var companyStr: String
        val contactDataBuilder = ContactDataBuilder(requireContext(), cursor)

        contactDataBuilder.addName()
            .addCompany()
            .build().apply {
                nameStr = ""
                companyStr = ""
                // Only NAME and COMPANY are taken from the built attributes; a later entry with
                // the same key would overwrite an earlier one.
                for ((key, value) in this) {
                    when (key) {
                        AttributeId.NAME -> {
                            nameStr = value
                        }
                        AttributeId.COMPANY -> {
                            companyStr = value
                        }
                        else -> {
                            // no action
                        }
                    }
                }
            }

        phoneMap.clear()
        // Each phone entry is a map of type to number, and only its first key and first value are
        // used.
        contactDataBuilder.phoneData.forEachIndexed { index, map ->
            map as HashMap<Int, String>
            val phoneObject = PhoneObject()
            phoneObject.type = map.keys.elementAt(0)
            phoneObject.num = map.values.elementAt(0)
            phoneMap[index + phoneIndex] = phoneObject
        }

        emailMap.clear()
        contactDataBuilder.emailData.forEachIndexed { index, map ->
            map as HashMap<Int, String>
            val emailObject = EmailObject()
            emailObject.type = map.keys.elementAt(0)
            emailObject.num = map.values.elementAt(0)
            // Email keys are computed after phoneMap is rebuilt, so phoneMap.size here already
            // counts the imported phones.
            emailMap[index + emailIndex + phoneMap.size] = emailObject
        }
        setAllText(nameStr, companyStr, emailMap, phoneMap)
    }

    override fun onTextChanged(text: String, type: Long, position: Int, before: Int, count: Int) {
        // Changes reported while the list is being dragged are ignored and update neither the rows
        // nor the maps.
        if (recyclerView?.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Scrolling
            return
        }
        // RecyclerView does not allow adapter notifications while it computes layout, and this
        // method may insert, remove or change rows.
        if (recyclerView?.isComputingLayout!!) return

        val list: MutableList<ContactViewObject> = recyclerAdapter?.list!!

        // The row text is kept even when the name or company setter stores an empty value for
        // right-to-left text.
        list[position].text = text
        when {
            type == 0L -> {
                name = text
            }
            type == 1L -> {
                company = text
            }
            type == 2L -> {
                phoneMap[position] = PhoneObject(num = text)
                // count >= 1 with before == 0 means characters were only inserted; a new empty
                // phone row is added below when the adapter reports this row as one that should
                // add a row.
                if (count >= 1 && before == 0 && recyclerAdapter?.isAddPhone(position)!! && text.isNotEmpty()) {
                    // If text is added in the last phone editText, add one more phone editText
                    recyclerAdapter?.list?.add(position + 1, ContactViewObject(2L))
                    recyclerAdapter?.notifyItemInserted(position + 1)
                    // Phones must be renumbered before emails, since exchangeEmailData starts from
                    // emailIndex plus phoneMap.size; typing into the only phone row at 2 gives
                    // phoneMap size 1 and moves the first email key from 3 to 4.
                    phoneMap = exchangePhoneData(phoneMap) /* position exchange*/
                    emailMap = exchangeEmailData(emailMap)
                }
                // before >= 1 with empty text means the edit deleted the last characters of this
                // phone row.
                if (before >= 1 && recyclerAdapter?.isRemovePhone(position)!! &&
                    text.isEmpty()) {
                    // If all text in one of phone editTexts is deleted, delete the row
                    // Delete the row
                    recyclerAdapter?.list?.removeAt(position)
                    recyclerAdapter?.notifyItemRemoved(position)
                    // Example: phones at 2 "a", 3 "b" and emails starting at 5; deleting "a"
                    // leaves {3: b}, renumbered to {2: b}, and emails then start at 3 + 1 = 4.
                    phoneMap.remove(position)
                    phoneMap = exchangePhoneData(phoneMap) /* position exchange*/
                    emailMap = exchangeEmailData(emailMap)
                    // Phone rows that are empty, and the phone row at phoneIndex when it has text,
                    // are rebound with a payload carrying the current (empty) text.
                    recyclerAdapter?.list?.forEachIndexed { index, contactViewObject ->
                        if (contactViewObject.contactType == 2L) {
                            if (contactViewObject.text.isEmpty() || index == phoneIndex && contactViewObject.text.isNotEmpty()) {
                                recyclerAdapter?.notifyItemChanged(
                                    index, ContactViewObject(
                                        2L, text
                                    )
                                )
                            }
                        }
                    }
                }
            }
            type == 3L -> {
                emailMap[position] = EmailObject(num = text)
                // Only email keys are renumbered on an email insert, because email rows come after
                // all phone rows and phone keys do not move.
                if (count >= 1 && before == 0 && recyclerAdapter?.isAddEmail(position)!! && text.isNotEmpty()) {
                    // If text is added in the last email editText, add one more email editText
                    recyclerAdapter?.list?.add(position + 1, ContactViewObject(3L))
                    recyclerAdapter?.notifyItemInserted(position + 1)
                    emailMap = exchangeEmailData(emailMap) /* position exchange*/
                }
                if (before >= 1 && recyclerAdapter?.isRemoveEmail(position)!! &&
                    text.isEmpty()) {
                    // If all text in one of email editTexts is deleted, delete the row
                    // Delete the row
                    recyclerAdapter?.list?.removeAt(position)
                    recyclerAdapter?.notifyItemRemoved(position)
                    emailMap.remove(position)
                    emailMap = exchangeEmailData(emailMap) /* position exchange*/
                    recyclerAdapter?.list?.forEachIndexed { index, contactViewObject ->
                        if (contactViewObject.contactType == 3L) {
                            // Besides empty email rows, the row at emailIndex plus the adapter's
                            // current phone count minus one is refreshed, which is row 4 for a
                            // count of 2.
                            if (contactViewObject.text.isEmpty() || index == emailIndex + recyclerAdapter?.getCurrentPhoneCount()!! - 1 && contactViewObject.text.isNotEmpty()) {
                                recyclerAdapter?.notifyItemChanged(
                                    index,
                                    ContactViewObject(
                                        3L,
                                        text
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // Set toolbar status
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
    }

    /**
     * Assigns consecutive keys from phoneIndex in the map's iteration order, which is insertion
     * order for the map built by mutableMapOf, dropping any gaps left by a removal.
     */
    private fun exchangePhoneData(list: MutableMap<Int, PhoneObject>): MutableMap<Int, PhoneObject> {
        val newMap = mutableMapOf<Int, PhoneObject>()
        var index = phoneIndex
        list.entries.forEach {
            newMap[index] = it.value
            index++
        }
        return newMap
    }

    /**
     * Must run after phoneMap holds its final size, since the first email key is emailIndex plus
     * that size.
     */
    private fun exchangeEmailData(list: MutableMap<Int, EmailObject>): MutableMap<Int, EmailObject> {
        val newMap = mutableMapOf<Int, EmailObject>()
        var index = emailIndex + phoneMap.size
        list.entries.forEach {
            newMap[index] = it.value
            index++
        }
        return newMap
    }

    /**
     * Entries with an empty number are skipped, and the string form of the QRCodeContactsObject
     * becomes the barcode text.
     */
    private fun createBarcodeData(): String {
        phoneList.clear()
        phoneMap.forEach {
            if (it.value.num.isNotEmpty()) {
                phoneList.add(it.value)
            }
        }
        emailList.clear()
        emailMap.forEach {
            if (it.value.num.isNotEmpty()) {
                emailList.add(it.value)
            }
        }

        return QRCodeContactsObject(
            name = name, company = company, phone = phoneList, email = emailList
        ).toString()
    }

    /**
     * Returns true when at least one of name, company, a phone number or an email address is
     * non-empty; the two flags are true when a non-empty entry is found.
     */
    private fun isControlViewEnable(): Boolean {
        var isPhoneEmpty = false
        if (phoneMap.isNotEmpty()) {
            phoneMap.forEach {
                if (it.value.num.isNotEmpty()) {
                    isPhoneEmpty = true
                }
            }
        }

        var isEmailEmpty = false
        if (emailMap.isNotEmpty()) {
            emailMap.forEach {
                if (it.value.num.isNotEmpty()) {
                    isEmailEmpty = true
                }
            }
        }

        return (name.isNotEmpty() || company.isNotEmpty()
                || isPhoneEmpty || isEmailEmpty)
    }

    /**
     * Set the value to UI
     * @param nameStr String : The string of name
     * @param companyStr String : The string of company
     * @param emailData MutableMap<Int, EmailObject>
     * @param phoneData MutableMap<Int, PhoneObject>
     */
    private fun setAllText(
        nameStr: String,
        companyStr: String,
        emailData: MutableMap<Int, EmailObject>,
        phoneData: MutableMap<Int, PhoneObject>
    ) {
        name = nameStr
        company = companyStr

        // The stored name and company are passed, so right-to-left values reach the adapter as
        // empty strings.
        recyclerAdapter?.refreshListData(name, company, emailData, phoneData)
        // Set the status of the toolbar button
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
    }

    /**
     * Clears both maps in place and pushes them with empty name and company, so the rows and the
     * toolbar state are reset together.
     */
    private fun clearAllEditText() {
        phoneMap.clear()
        emailMap.clear()
        setAllText("", "", emailMap, phoneMap)
    }

    /**
     * Registers itself with the parent again every time it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }

    /**
     * Switching to any type other than Contacts discards everything entered here.
     */
    override fun onTypeChangedListener(type: QRCodeTypeParse.QRCodeType?) {
        if (type == QRCodeTypeParse.QRCodeType.Contacts) {
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        } else {
            // Clear all editText values
            clearAllEditText()
        }
    }

    override fun onClickedDoneButton(type: QRCodeTypeParse.QRCodeType?) {
        if (type == QRCodeTypeParse.QRCodeType.Contacts) {
            // The text is encoded to UTF-8 and decoded back before being passed to the length
            // check and the listener.
            val text = createBarcodeData().toByteArray(charset = Charsets.UTF_8).toString(Charsets.UTF_8)

            // When showLengthOverDialog returns false, the text is passed on with the parent's
            // protocol and flags and the parent is dismissed; otherwise the dialog stays open.
            if (!barcodeInputFragment?.showLengthOverDialog(text)!!) {
                // Return the value
                BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                    text,
                    barcodeInputFragment?.protocol,
                    barcodeInputFragment?.isCheckDigit!!,
                    barcodeInputFragment?.isWithTextShow!!
                )

                barcodeInputFragment?.dismiss()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant for this fragment's request code starts the picker, and the lambda hands
        // the result to actionForActivityResult.
        if (requestCode == contactPermissionRequestCode &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Launch intent
            activityResultHelper?.launchIntent(
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            ) { actionForActivityResult(it) }
        }
    }
}
