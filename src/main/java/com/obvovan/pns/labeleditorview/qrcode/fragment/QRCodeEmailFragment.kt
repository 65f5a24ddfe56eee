/*
 * Provides the email form of a QR code input screen hosted inside a parent BarcodeInputFragment,
 * which owns the toolbar, type switching and the final result. On view creation it binds the to,
 * subject and message fields and prefills them when the parent's data parses as an Email QR code.
 * Each edit to the to field re-validates its comma-separated addresses and enables or disables the
 * parent's toolbar. The contacts link asks for READ_CONTACTS when needed and appends a picked
 * address to the to field. Done serializes the fields and hands them to the input listener.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.obvovan.pns.labeleditorview.ActivityResultHelper
import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodeEmailObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeUtils

class QRCodeEmailFragment : Fragment(), BarcodeInputFragment.QRCodeTypeSwitchListener {
    private var barcodeInputFragment: BarcodeInputFragment? = null
    private var textDescription: TextView? = null
    private var toEditText: AppCompatEditText? = null
    private var subjectEditText: AppCompatEditText? = null
    private var messageEditText: AppCompatEditText? = null
    private var textSearchContacts: TextView? = null
    /**
     * Separator between addresses in the to field, used both for validation and when appending
     * picked contacts.
     */
    private val SpitStr = ","

    /**
     * Request code for the READ_CONTACTS request, matched again in onRequestPermissionsResult.
     */
    private val TAG_SETTING_CONTACTS_DIALOG = 30003

    private var activityResultHelper: ActivityResultHelper<Fragment>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.qrcode_email_fragment, container, false)
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View?) {
        // The parent must be a BarcodeInputFragment or null; later steps use it to read prefill
        // data and drive the toolbar.
        barcodeInputFragment = parentFragment as BarcodeInputFragment?
        textDescription = rootView?.findViewById(R.id.qr_code_description)
        toEditText = rootView?.findViewById(R.id.email_fragment_to)
        subjectEditText = rootView?.findViewById(R.id.email_fragment_subject)
        messageEditText = rootView?.findViewById(R.id.email_fragment_message)
        textDescription?.text = resources.getString(R.string.email_description)
        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        textSearchContacts = rootView?.findViewById(R.id.qr_code_serach_contacts)

        textSearchContacts?.setOnClickListener {
            val context = requireContext()
            // Without the permission the picker is not launched here; onRequestPermissionsResult
            // launches it once access is granted.
            if (!QRCodeUtils.hasContactsPermission(context)) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), TAG_SETTING_CONTACTS_DIALOG)
            } else {
                activityResultHelper?.launchIntent(
                    Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI)
                ) { result -> actionForActivityResult(result) }
            }
        }

        messageEditText?.isSingleLine = false
        // Prefill happens only when the parent's data is non-empty and parses as the Email type,
        // so data belonging to another QR type leaves the fields blank.
        val qrCodeData = barcodeInputFragment?.getBarcodeInputData()!!
        if (qrCodeData.isNotEmpty()) {
            if (QRCodeTypeParse(qrCodeData).qrCodeType == QRCodeTypeParse.QRCodeType.Email) {
                val mailItems = QRCodeEmailObject()
                val qrCodeEmailObject = mailItems.parseQRCodeData(qrCodeData) as QRCodeEmailObject
                setAllText(qrCodeEmailObject.to, qrCodeEmailObject.subject, qrCodeEmailObject.message)
            }
        }
        // The toolbar state is set once for the prefilled text, before the watcher is attached to
        // handle later edits.
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isEmailAddressText())
        setTextChangedListener(textWatcher)

        toEditText?.filters = arrayOf(barcodeInputFragment?.AsciiFilter())
        subjectEditText?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()
        messageEditText?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()
        // When the subject loses focus, the cursor moves back to its start.
        subjectEditText?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                subjectEditText?.setSelection(0)
            }
        }
        // Created at the end of initView, which runs during onCreateView, so the launcher is
        // registered while the fragment is still being created.
        activityResultHelper = ActivityResultHelper(this)
    }

    // Get current QR code data
    private fun createQrcodeData() = QRCodeEmailObject(
        toEditText?.text.toString(), subjectEditText?.text.toString(), messageEditText?.text.toString()
    ).toString()

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // Only the to field carries this watcher, so edits to the subject or message do not change
        // the toolbar state.
        override fun afterTextChanged(editable: Editable?) {
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isEmailAddressText())
        }
    }

    // Set text changed listener
    private fun setTextChangedListener(listener: TextWatcher) {
        toEditText?.addTextChangedListener(listener)
    }

    /**
     * An empty to field counts as invalid, which keeps the toolbar disabled until at least one
     * address is entered.
     */
    private fun isEmailAddressText(): Boolean {
        if (toEditText?.text?.isNotEmpty()!!) {
            return isNullOrMatchesEmail(toEditText?.text.toString())
        }
        return false
    }

    private fun isNullOrMatchesEmail(email: String): Boolean {
        if (email.isNotEmpty()) {
            val emailarray = email.split(SpitStr).filter { it.isNotEmpty() }
            val regex = Regex("^([a-zA-Z0-9_.\\-]+)@([\\da-zA-Z.\\-]+)\\.([a-zA-Z.]{2,6})$")
            var result = true
            emailarray.forEach {
                if (!it.matches(regex)){
                    result = false
                }
            }
            return result
        }
        return true
    }

    fun actionForActivityResult(result: ActivityResult) {
        // Canceled picks are ignored. On success the permission is checked again before reading
        // the contact data.
        if (result.resultCode == Activity.RESULT_OK) {
            val context = requireContext()
            if (!QRCodeUtils.hasContactsPermission(context)) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), TAG_SETTING_CONTACTS_DIALOG)
            } else {
                val cr = requireContext().contentResolver
                var emailCursor = result.data?.data?.let { cr.query(it, null, null, null, null) }
                if (emailCursor != null) {
                    // An empty cursor ends handling here, leaving the to field unchanged.
                    if (emailCursor.count < 1) return
                    val emailId = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)
                    // The address comes from the DATA1 column of the first row. If there is no row
                    // or no such column, the to field is set to R.string.empty_string instead.
                    if (emailCursor.moveToFirst() && emailId >= 0) {
                        val emailEntered = emailCursor.getString(emailId)!!
                        createToMailText(emailEntered)

                    } else {
                        toEditText?.setText(R.string.empty_string)
                    }
                    emailCursor.close()
                }
            }
        }
    }

    // Set all editText text
    private fun setAllText(to: String?, subject: String?, message: String?) {
        toEditText?.setText(to)
        subjectEditText?.setText(subject)
        messageEditText?.setText(message)
    }

    private fun clearAllEditText() {
        setAllText("", "", "")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, it re-registers itself as the switch listener.
        if (!hidden) {
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }

    override fun onTypeChangedListener(toType: QRCodeTypeParse.QRCodeType) {
        // Switching to Email re-checks the toolbar, and switching to any other type clears all
        // three fields.
        if (toType == QRCodeTypeParse.QRCodeType.Email) {
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isEmailAddressText())
        } else {
            clearAllEditText()
        }
    }

    override fun onClickedDoneButton(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.Email) {
            val qrcodeData = createQrcodeData()
            // showLengthOverDialog decides whether the serialized data is too long. Only when it
            // returns false is the data passed on with the parent's protocol, check-digit and
            // text-show settings, after which the parent is dismissed.
            val lengthOver = barcodeInputFragment?.showLengthOverDialog(qrcodeData)!!
            if (!lengthOver) {
                BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                    qrcodeData,
                    barcodeInputFragment?.getProtocol(),
                    barcodeInputFragment?.isCheckDigit()!!,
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
    )
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker is launched only when this request was granted. A denial or an empty result
        // array does nothing.
        if (requestCode == TAG_SETTING_CONTACTS_DIALOG && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            activityResultHelper?.launchIntent(
                Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI)
            ) { result -> actionForActivityResult(result) }
        }
    }

    private fun createToMailText(emailStr: String) {
        // The filters are swapped for a pass-through so the picked address is inserted unchanged,
        // then the parent's AsciiFilter is restored at the end.
        toEditText?.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend -> return@InputFilter source })
        val text = toEditText?.text
        if (!text.isNullOrEmpty()) {
            val newText = if (toEditText?.text.toString().endsWith(SpitStr)) {
                toEditText?.text.toString() + emailStr
            } else {
                toEditText?.text.toString() + SpitStr + emailStr
            }
            toEditText?.setText(newText)
        }else{
            toEditText?.setText(emailStr)
        }
        toEditText?.filters = arrayOf(barcodeInputFragment?.AsciiFilter())
    }
}
