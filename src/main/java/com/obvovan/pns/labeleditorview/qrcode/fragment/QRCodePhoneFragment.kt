/*
 * Provides the phone-number page shown inside a parent BarcodeInputFragment. When the parent's
 * existing data parses as a Phone type, the edit field is pre-filled with that number. The
 * parent's toolbar is enabled only while the text holds at least one digit. On Done, the text is
 * wrapped in a QRCodePhoneObject and passed to the parent's input listener. A contact picker can
 * also fill the field, and it asks for READ_CONTACTS first when that permission is missing. The
 * fragment registers itself as the parent's type switch listener on creation and again each time
 * it is shown, so type changes and Done clicks reach it.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.os.Bundle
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
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodePhoneObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeUtils

class QRCodePhoneFragment: Fragment(), BarcodeInputFragment.QRCodeTypeSwitchListener {

    private var textDescription: TextView? = null
    private var textSearchContacts: TextView? = null
    internal var editTxt: AppCompatEditText? = null
    internal var barcodeInputFragment: BarcodeInputFragment? = null
    private var activityResultHelper: ActivityResultHelper<Fragment>? = null
    /**
     * Links both contact-permission requests to the check in onRequestPermissionsResult.
     */
    private val contactPermissionRequestCode = 1003

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.qrcode_phone_fragment, container, false)
        initView(view)
        return view
    }


    fun initView(v: View) {
        // The parent must be a BarcodeInputFragment or absent. Any other parent type makes this
        // cast throw, and an absent parent makes the !! below throw.
        barcodeInputFragment = parentFragment as BarcodeInputFragment?

        textDescription  = v.findViewById(R.id.qr_code_description)
        textDescription?.text = resources.getString(R.string.phone_description)
        editTxt = v.findViewById(R.id.phone_fragment_edit_text)
        textSearchContacts = v.findViewById(R.id.qr_code_serach_contacts)

        // The field is pre-filled only when existing data parses as Phone. Otherwise it starts
        // empty, and selectAll lets the first keystroke replace the pre-filled number.
        val barcodeInputData = barcodeInputFragment?.barcodeInputData!!
        if (barcodeInputData.isNotEmpty()) {
            val qrCodeTypeParse = QRCodeTypeParse(barcodeInputData)
            if (qrCodeTypeParse.qrCodeType == QRCodeTypeParse.QRCodeType.Phone) {
                val qrCodeHttpObject = QRCodePhoneObject()
                val httpObject = qrCodeHttpObject.parseQRCodeData(
                    barcodeInputFragment?.barcodeInputData!!
                ) as QRCodePhoneObject
                editTxt?.setText(httpObject.number)
                editTxt?.selectAll()
            }
        }
        editTxt?.filters  = arrayOf<InputFilter>(BarcodeInputFragment.ReplaceSpaceFilter())
        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        // Sets the starting toolbar state from whatever text was pre-filled.
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())

        // Holds the text from just before each edit, so onTextChanged can put it back.
        var beforeText = ""
        editTxt?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                beforeText = sequence.toString()

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Undo a single typed "+" that lands after the previous text
                if (before == 0 && count == 1 && sequence != null){
                    // Example: with beforeText "123", typing "+" at the end gives "123+".
                    // indexOf("+", 3) is 3, so the text reverts to "123". A "+" typed into an
                    // empty field gives length 1 and stays. Inserting "+" into "123" to get "1+23"
                    // finds no "+" from index 3 on, so it also stays.
                    if (sequence.length > 1 && sequence.indexOf("+",beforeText.length) != -1){
                        editTxt?.setText(beforeText)
                        // start is where the rejected character was typed, so the cursor returns
                        // to that spot in the restored text.
                        editTxt?.setSelection(start)
                    }
                }
            }

            override fun afterTextChanged(sequence: Editable?) {
                // Runs after every edit, including the reverts and clears above, so the toolbar
                // follows the current text.
                barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
            }
        })

        textSearchContacts?.setOnClickListener {
            val mContext = requireContext()
            if (!QRCodeUtils.hasContactsPermission(mContext)) {
                    requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), contactPermissionRequestCode)

            } else {
                // Picking from the Phone content URI returns the URI of one phone data row, which
                // actionForActivityResult reads.
                val callIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                activityResultHelper?.launchIntent(callIntent){
                    actionForActivityResult(it)
                }
            }
        }
        // Created after the click listener is set, but the listener reads it only when tapped. If
        // it were still null, the ?. call would launch nothing.
        activityResultHelper = ActivityResultHelper<Fragment>(this)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Register again as the type switch listener when shown
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }


    override fun onTypeChangedListener(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.Phone){
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        } else {
            // Leaving the Phone type clears the field, which also disables the toolbar through
            // afterTextChanged.
            editTxt?.setText("")
        }
    }


    override fun onClickedDoneButton(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.Phone) {
            val barcodeData = createBarcodeData()
            // The data is delivered and the dialog dismissed only when showLengthOverDialog
            // returns false. A true result leaves the input open for editing.
            if (!barcodeInputFragment?.showLengthOverDialog(barcodeData)!!) {
                BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                    barcodeData, barcodeInputFragment?.protocol,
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
        if (requestCode == contactPermissionRequestCode) {
            // An empty or denied result does nothing. A grant opens the picker straight away, so
            // the user does not have to tap again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val callIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                activityResultHelper?.launchIntent(callIntent) {
                    actionForActivityResult(it)
                }
            }
         }
    }


    internal fun actionForActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val mContext = requireContext()
            // Permission is checked again on return. If it is missing, the picked row is dropped
            // and a new request is made, and a later grant reopens the picker.
            if (!QRCodeUtils.hasContactsPermission(mContext)) {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), contactPermissionRequestCode)
            } else {
                var cursor: Cursor? = null
                val contentResolver = requireContext().contentResolver
                val uri: Uri? = result.data?.data
                uri?.let { uri ->
                    cursor = contentResolver.query(uri, null, null, null, null)
                }
                cursor?.let { it ->
                    if (it.count >= 1) {
                        val columnIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        // If no row can be read or the NUMBER column is absent, the field is set
                        // to the empty_string resource instead.
                        if (it.moveToFirst() && columnIndex >= 0) {
                            val phone = it.getString(columnIndex)

                            editTxt?.setText(phone)
                        } else {
                            editTxt?.setText(R.string.empty_string)
                        }
                        it.close()
                    }
                }

            }
        }
    }


    private fun createBarcodeData(): String {
        var barcodeData = editTxt?.text.toString()
        val qrCodePhoneObject = QRCodePhoneObject(barcodeData)
       // The object's toString() result is the string passed on as barcode data and
       // length-checked.
       return qrCodePhoneObject.toString()
    }


    internal fun isControlViewEnable() : Boolean {
        // Throws if called before initView has found the edit field.
        val text = editTxt?.text!!
        if ( text.isNotEmpty() ) {

            val numberPattern = "\\d".toRegex()
            // Example: "+" or "--" gives false and "+1" gives true, because a single digit
            // anywhere is enough.
            if (numberPattern.containsMatchIn(text)) {
                return true
            }
        }
        return false
    }
}
