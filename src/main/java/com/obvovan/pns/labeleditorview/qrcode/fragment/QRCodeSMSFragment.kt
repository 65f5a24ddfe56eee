/*
 * Lets the user build an SMS QR code from a phone number and a message, as a child of a
 * BarcodeInputFragment. When the view is created it finds the fields and registers itself as the
 * parent's type-switch listener. If the parent's existing barcode data parses as SMS, the fields
 * are filled from it. The phone field can be filled from the contacts picker, which needs
 * READ_CONTACTS; both the click path and the permission-result path launch the same pick intent
 * and send its result to actionForActivityResult. A text watcher on the phone field undoes some
 * "+" insertions and keeps the parent's toolbar enabled only while the number holds a digit. Done
 * turns both fields into the SMS string, lets the parent check its length, and passes it to the
 * shared input listener.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.obvovan.pns.labeleditorview.ActivityResultHelper
import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodeSMSObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeUtils

class QRCodeSMSFragment : Fragment(), BarcodeInputFragment.QRCodeTypeSwitchListener {
    /**
     * Request code used by both permission requests; onRequestPermissionsResult ignores any other
     * code.
     */
    private val TAG_SETTING_CONTACTS_DIALOG = 30003
    private var phoneEditText: AppCompatEditText? = null
    private var messageEditText: AppCompatEditText? = null
    private var textDescription: TextView? = null
    private var textSearchContacts: TextView? = null
    private var barcodeInputFragment: BarcodeInputFragment? = null
    /**
     * Snapshot of the phone text taken in beforeTextChanged and read by onTextChanged to detect
     * and undo an edit.
     */
    private var beforeText: String = ""
    private val addStr = "+"
    private var activityResultHelper: ActivityResultHelper<Fragment>? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.qrcode_sms_fragment, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        // A null parent leaves the reference null, so every later parent call is skipped; a parent
        // of another type makes this cast throw.
        barcodeInputFragment = parentFragment as BarcodeInputFragment?
        textDescription = view?.findViewById(R.id.qr_code_description)
        phoneEditText = view?.findViewById(R.id.sms_fragment_phone)
        messageEditText = view?.findViewById(R.id.sms_fragment_message)
        textDescription?.text = resources.getString(R.string.sms_description)
        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        textSearchContacts = view?.findViewById(R.id.qr_code_serach_contacts)
        // Assigning the array replaces any filters the layout set, leaving only the space filter.
        phoneEditText?.filters = arrayOf(BarcodeInputFragment.ReplaceSpaceFilter())
        textSearchContacts?.let { textView ->
            textView.setOnClickListener {
                val context = context
                if (context != null) {
                    // Without the permission, the picker is launched later from
                    // onRequestPermissionsResult once it is granted.
                    if (QRCodeUtils.Companion.hasContactsPermission(context)) {
                        activityResultHelper?.launchIntent(
                                Intent(
                                        Intent.ACTION_PICK,
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                                )
                        ) { result ->
                            this.actionForActivityResult(result)
                        }
                    } else {
                        requestPermissions(
                                arrayOf(Manifest.permission.READ_CONTACTS),
                                TAG_SETTING_CONTACTS_DIALOG
                        )
                    }

                }
            }
        }
        messageEditText?.isSingleLine = false
        messageEditText?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()

        // The !! throws if the parent or its data is null. This runs before the watcher is
        // attached at the setTextChangedListener call, so prefilled text skips the "+" check.
        barcodeInputFragment?.barcodeInputData!!.let {
            if (it.isNotEmpty()) {
                if (QRCodeTypeParse(it).qrCodeType == QRCodeTypeParse.QRCodeType.SMS) {
                    val phoneNumberData =
                            QRCodeSMSObject().parseQRCodeData(barcodeInputFragment?.barcodeInputData!!) as QRCodeSMSObject
                    setAllText(phoneNumberData.phone, phoneNumberData.message)
                }
            }
        }
        // Sets the initial toolbar state from the prefilled phone number.
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        setTextChangedListener(textWatcher)
        activityResultHelper = ActivityResultHelper(this@QRCodeSMSFragment)
    }

    /**
     * Checks the permission again, because it may be gone by the time the picker returns. Reads
     * the NUMBER column of the first row of the picked URI. If there is no row or no such column,
     * the phone field is cleared instead. Either setText runs the watcher, which updates the
     * toolbar.
     */
    internal fun actionForActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val context = requireContext()
            if (!QRCodeUtils.hasContactsPermission(context)) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), TAG_SETTING_CONTACTS_DIALOG)
                return
            }
            val contentResolver = requireContext().contentResolver
            val uri = result.data?.data
            val cursor = uri?.let { contentResolver.query(it, null, null, null, null) }
            // A cancelled pick with no data URI gives a null cursor, and nothing changes.
            if ((cursor != null) && cursor.count >= 1) {
                val idx: Int = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                if (cursor.moveToFirst() && idx >= 0) {
                    val number = cursor.getString(idx)
                    phoneEditText?.setText(number)
                } else {
                    phoneEditText?.setText(R.string.empty_string)
                }
                cursor.close()
            }
        }
    }

    private fun setAllText(phone: String?, message: String?) {
        phoneEditText?.setText(phone)
        messageEditText?.setText(message)
    }

    private fun createQrcodeData(): String {
        val phone = phoneEditText?.text.toString()
        val message = messageEditText?.text.toString()
        return QRCodeSMSObject(phone, message).toString()
    }

    // Enabled only when the phone number is non-empty and contains at least one digit
    private fun isControlViewEnable(): Boolean {
        if (phoneEditText?.text?.isNotEmpty()!!) {
            return phoneEditText?.text?.contains("\\d".toRegex())!!
        }
        return false
    }

    /**
     * Called when the user switches to another QR type, so the SMS data is not kept.
     */
    private fun clearAllEditText() {
        setAllText("", "")
    }

    override fun onClickedDoneButton(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.SMS) {
            val barcodeInputText = createQrcodeData()
            // Only when the parent reports no length problem is the text sent to the listener and
            // the parent dismissed; the !! throws if the parent is null.
            if (!barcodeInputFragment?.showLengthOverDialog(barcodeInputText)!!) {
                BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                        barcodeInputText,
                        barcodeInputFragment?.protocol,
                        barcodeInputFragment?.isCheckDigit!!,
                        barcodeInputFragment?.isWithTextShow!!
                )
                barcodeInputFragment?.dismiss()
            }
        }
    }

    private val textWatcher = object : TextWatcher {

        // Example: the old text is "123" and "+" is typed at the end, giving "123+"; indexOf("+",
        // 3) is 3, so the text goes back to "123" with the cursor at 3. A "+" typed into an empty
        // field passes, because the length is 1. So does "+123", because no "+" is found from
        // index 3. The nested setText replaces text with before > 0, so it does not trigger this
        // again.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // a single inserted char left a "+" at or past the previous text length
            if (before == 0 && count == 1 &&
                s != null && s.length > 1 &&
                s.indexOf(addStr, beforeText.length) != -1
            ) {
                // restore the previous text
                phoneEditText?.setText(beforeText)
                (phoneEditText)?.setSelection(start)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Runs before every edit, so onTextChanged always compares against the text just
            // before that edit.
            beforeText = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {
            // The toolbar is checked again after each edit of the phone field.
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        }
    }

    /**
     * When shown again, this fragment re-registers with the parent so that Done and type-change
     * callbacks reach it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }

    /**
     * The SMS type refreshes the toolbar; any other type clears both fields.
     */
    override fun onTypeChangedListener(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.SMS) {
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        } else {
            clearAllEditText()
        }
    }

    /**
     * Only the phone field is watched, so edits to the message never change the toolbar state.
     */
    private fun setTextChangedListener(listener: TextWatcher) {
        phoneEditText?.addTextChangedListener(listener)
    }

    /**
     * Ignores other request codes and an empty result array. The picker is launched only when the
     * first result is granted; a denial does nothing.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != TAG_SETTING_CONTACTS_DIALOG) {
            return
        }
        if (grantResults.isEmpty()) {
            return
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activityResultHelper?.launchIntent(
                    Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    )
            ) { result ->
                this.actionForActivityResult(result)
            }
        }
    }
}
