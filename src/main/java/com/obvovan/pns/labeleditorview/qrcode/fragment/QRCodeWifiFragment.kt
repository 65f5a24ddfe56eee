/*
 * Provides the Wi-Fi form of a QR code editor that lives inside a parent BarcodeInputFragment. On
 * view creation it binds the views, fills the network type list and, if the parent's current
 * barcode data parses as a Wi-Fi code, loads it into the fields. The SSID is picked in
 * WifiSSIDSelectActivity, which opens only after the location permission is granted and location
 * is switched on. The parent toolbar is enabled only while a real SSID is shown. When the parent's
 * done button is pressed, the fields are turned into a string through QRCodeWifiObject, handed to
 * the barcode input listener, and the parent is dismissed.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.obvovan.pns.labeleditorview.ActivityResultHelper
import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodeWifiObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeUtils
import com.obvovan.pns.labeleditorview.qrcode.view.TypeListSelectView
import com.obvovan.pns.labeleditorview.qrcode.view.WifiSSIDSelectActivity
import com.obvovan.pns.labeleditorview.view.AbateSwitch

/**
 * Has to be a child of BarcodeInputFragment, because initView casts parentFragment to it and later
 * dereferences the result with !!.
 */
class QRCodeWifiFragment : Fragment(), BarcodeInputFragment.QRCodeTypeSwitchListener, TypeListSelectView.OnTypeChangedListener {
    override fun onTypeSelectViewClicked() {
        // Blank
    }

    /**
     * Called after the user picks a network type, so the password field's enabled state always
     * follows the current selection.
     */
    override fun onTypeChanged(position: Int) {
        clearAndDisablePassword()
    }

    private var textDescription: TextView? = null

    private var networkTypeListView: TypeListSelectView? = null

    private var ssidSelectLayout : LinearLayout? = null
    private var ssidTextView: TextView? = null
    private var passwordEditText: AppCompatEditText? = null
    private var passwordInputLayout: LinearLayout? = null

    private var showMoreSetting: LinearLayout? = null

    private var hiddenNetworkLayout: LinearLayout? = null
    private var hiddenNetworkSwitch: AbateSwitch? = null

    private var barcodeInputFragment: BarcodeInputFragment? = null

    private var activityResultHelper: ActivityResultHelper<Fragment>? = null
    /**
     * The current SSID text is sent to WifiSSIDSelectActivity under requestKey, and the chosen
     * SSID is read back under resultKey.
     */
    private val resultKey = "ssid.key"
    private val requestKey = "ssid.key.request"
    /**
     * Tags the location permission request so that onRequestPermissionsResult can recognise its
     * answer.
     */
    private val locationRequestCode = 1002


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.qrcode_wifi_fragment, container, false).apply {
            initView(this)
        }
    }

    private fun initView(root: View?) {
        // util
        barcodeInputFragment = parentFragment as BarcodeInputFragment?

        // data
        textDescription = root?.findViewById(R.id.qr_code_description)
        networkTypeListView = root?.findViewById(R.id.wifi_network_type_select)

        ssidTextView = root?.findViewById(R.id.wifi_fragment_ssid_edit_txt)
        passwordEditText = root?.findViewById(R.id.wifi_fragment_password_edit_txt)
        showMoreSetting = root?.findViewById(R.id.wifi_setting_layout)
        hiddenNetworkLayout = root?.findViewById(R.id.wifi_hidden_network_layout)
        hiddenNetworkSwitch = root?.findViewById(R.id.wifi_hidden_switch)
        ssidSelectLayout = root?.findViewById(R.id.wifi_ssid_select_layout)
        passwordInputLayout = root?.findViewById(R.id.wifi_fragment_password_layout)

        // init data
        textDescription?.text = resources.getString(R.string.wifi_description)

        networkTypeListView?.list = (
            resources.getStringArray(R.array.network_type).toList()
        )
        // The form starts with list entry 1 as the network type, which is also the value
        // isNetworkSettingShow compares against.
        networkTypeListView?.subTextView?.text = resources.getStringArray(R.array.network_type)[1]
        networkTypeListView?.titleTextView?.text = resources.getString(R.string.wifi_network_type_title)

        networkTypeListView?.typeListener = this

        passwordEditText?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()

        // init show data
        val data = barcodeInputFragment?.getBarcodeInputData()!!
        // With empty parent data, the fields keep their layout defaults; data of any other QR type
        // is ignored.
        if (data.isNotEmpty()) {
            val type = QRCodeTypeParse(data).qrCodeType
            if (type == QRCodeTypeParse.QRCodeType.Wifi) {
                setDataByObject(QRCodeWifiObject().parseQRCodeData(barcodeInputFragment?.getBarcodeInputData()!!) as QRCodeWifiObject)
            }
        }

        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)

        // Sets the toolbar state once for the initial data; the watcher below updates it on every
        // later SSID change.
        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        ssidTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
            }
        })

        showMoreSettingInit()

        // Without fine location permission, the tap only requests it and returns;
        // onRequestPermissionsResult then continues to the picker.
        ssidSelectLayout?.setOnClickListener {
            val activity = activity
            if (activity != null) {
                if (!QRCodeUtils.checkLocationPermission(activity.applicationContext)) {

                    this.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), locationRequestCode)
                    return@setOnClickListener
                }

                toWifiActivity()
            }
        }

        // Every launch goes through activityResultHelper with a safe call, so no launch happens
        // while it is still null.
        activityResultHelper = ActivityResultHelper(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == locationRequestCode) {
            // Only one permission is requested, so only the first result is checked; a denial does
            // nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toWifiActivity()
            }
        }
    }

    /**
     * Cancelled results leave the SSID as it was. A RESULT_OK with a null or empty SSID puts back
     * the placeholder string, which isControlViewEnable treats as "no SSID".
     */
    private fun wifiSelectForActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val ssid = result.data?.getStringExtra(resultKey)
            if (ssid != null && ssid.isNotEmpty()) {
                ssidTextView?.text = ssid
            } else {
                ssidTextView?.setText(R.string.wifi_ssid_select)
            }
        }
    }

    /**
     * Runs after returning from the location settings screen. If location is now on, it opens the
     * SSID picker in the same way as toWifiActivity. If location is still off, nothing happens and
     * no dialog is shown again.
     */
    internal fun locationSettingForActivityResult(result: ActivityResult) {
        context?.let {
            if (QRCodeUtils.isLocationEnable(it)) {
                val intent = Intent(activity, WifiSSIDSelectActivity::class.java)
                intent.putExtra(requestKey, "${ssidTextView?.text}")
                activityResultHelper?.launchIntent(intent) { wifiSelectResult ->
                    wifiSelectForActivityResult(wifiSelectResult)
                }

            }
        }

    }

    /**
     * The SSID text is passed on as it stands, even when it is still the placeholder string.
     */
    private fun toWifiActivity() {
        val context = context
        if (context != null) {
            if (QRCodeUtils.isLocationEnable(context)) {
                val intent = Intent(activity, WifiSSIDSelectActivity::class.java)
                intent.putExtra(requestKey, "${ssidTextView?.text}")

                activityResultHelper?.launchIntent(intent) {
                    wifiSelectForActivityResult(it)
                }
            } else {
                showLocationPermissionDialog()
            }
        }
    }

    /**
     * The positive button opens the system location settings through the helper, with a callback
     * object that holds this fragment.
     */
    private fun showLocationPermissionDialog() {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.NormalDialog)
        dialogBuilder.setMessage(R.string.no_location_permission)
        dialogBuilder.setNegativeButton(android.R.string.cancel, null)
        dialogBuilder.setPositiveButton(R.string.permission_setting) { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            activityResultHelper?.launchIntent(intent, QRCodeWifiLocationSettingResultCallback(this))
        }
        dialogBuilder.create().show()
    }

    /**
     * Sets the first expanded or collapsed state; tapping "more" only expands. A tap on the hidden
     * network row toggles its switch.
     */
    private fun showMoreSettingInit() {
        showNetworkSetting(isNetworkSettingShow())
        showMoreSetting?.setOnClickListener {
            showNetworkSetting(true)
        }

        hiddenNetworkLayout?.setOnClickListener {
            hiddenNetworkSwitch?.performClick()
        }
    }

    /**
     * Collapses only in the plain case. For example, type equal to list entry 1 with hidden
     * unchecked gives false (collapsed). Any other type, or hidden checked, gives true, so
     * settings that are not defaults stay visible.
     */
    private fun isNetworkSettingShow(): Boolean {
        if ("${(networkTypeListView?.subTextView?.text)}" == networkTypeListView?.list!!.get(1)) {
            if (hiddenNetworkSwitch?.isChecked!!) {
                return true
            } else {
                return false
            }
        }

        return true
    }

    /**
     * The "more" row and the detail rows are never visible together.
     */
    private fun showNetworkSetting(isShow: Boolean) {
        if (isShow) {
            showMoreSetting?.visibility = View.GONE
            networkTypeListView?.visibility = View.VISIBLE
            hiddenNetworkLayout?.visibility = View.VISIBLE
        } else {
            showMoreSetting?.visibility = View.VISIBLE
            networkTypeListView?.visibility = View.GONE
            hiddenNetworkLayout?.visibility = View.GONE
        }
    }

    /**
     * The password is written before clearAndDisablePassword runs, so when the type is list entry
     * 2 that password is cleared again.
     */
    private fun setDataByObject(wifiObj: QRCodeWifiObject) {
        ssidTextView?.text = wifiObj.ssid
        passwordEditText?.setText(wifiObj.password)

        // a blank network type falls back to the third list entry
        if (wifiObj.networkType.isBlank()) {
            wifiObj.networkType = resources.getStringArray(R.array.network_type)[2]
        }
        networkTypeListView?.subTextView?.text = wifiObj.networkType
        hiddenNetworkSwitch?.isChecked = wifiObj.hidden
        clearAndDisablePassword()
    }

    /**
     * This is the reverse of setDataByObject's fallback. A type equal to list entry 2, or a blank
     * type, is written as an empty string, and any other type is written as shown. For example, a
     * type of list entry 1 is kept.
     */
    private fun createBarcodeData(): String {
        return QRCodeWifiObject(
            "${ssidTextView?.text}",
            "${networkTypeListView?.subTextView?.text}".let {
                if (it.isBlank() || it == resources.getStringArray(R.array.network_type)[2]) {
                    ""
                } else {
                    it
                }
            },
            "${passwordEditText?.text}",
            hiddenNetworkSwitch?.isChecked!!
        ).toString()
    }

    /**
     * True only for a real choice. For example, empty text gives false, the placeholder text gives
     * false, and any other SSID gives true.
     */
    private fun isControlViewEnable(): Boolean {
        if (ssidTextView?.text?.isNotEmpty()!!) {
            if ("${ssidTextView?.text}" != getText(R.string.wifi_ssid_select)) {
                return true
            }
        }
        return false
    }

    /**
     * When the fragment is shown again, it recomputes the collapsed state and registers itself
     * with the parent again, so type-switch and done callbacks reach it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showMoreSettingInit()
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }

    /**
     * Switching to Wi-Fi refreshes the toolbar. Switching to any other type resets the form to the
     * placeholder SSID and list entry 1.
     */
    override fun onTypeChangedListener(newQRCodeType: QRCodeTypeParse.QRCodeType) {
        if (newQRCodeType == QRCodeTypeParse.QRCodeType.Wifi) {
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        } else {
            setDataByObject(
                QRCodeWifiObject(
                    getString(R.string.wifi_ssid_select), resources.getStringArray(R.array.network_type)[1]
                )
            )
        }
    }

    /**
     * When showLengthOverDialog returns true, the dialog is shown, nothing is sent and the parent
     * stays open. Otherwise the data is sent with the parent's protocol, check digit and text
     * display flags, and the parent is dismissed.
     */
    override fun onClickedDoneButton(newQRCodeType: QRCodeTypeParse.QRCodeType) {
        if (newQRCodeType == QRCodeTypeParse.QRCodeType.Wifi) {
            val barcodeData = createBarcodeData()

            if (barcodeInputFragment?.showLengthOverDialog(barcodeData)!!) {
                return
            }

            BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                barcodeData,
                barcodeInputFragment?.getProtocol(),
                barcodeInputFragment?.isCheckDigit()!!,
                barcodeInputFragment?.isWithTextShow()!!
            )

            barcodeInputFragment?.dismiss()
        }
    }

    /**
     * Only list entry 2 greys out, disables and clears the password. Every other type re-enables
     * the field but keeps its text.
     */
    private fun clearAndDisablePassword() {
        if (networkTypeListView?.subTextView?.text!! == resources.getStringArray(R.array.network_type)[2]) {
            passwordInputLayout?.setBackgroundColor(resources.getColor(R.color.gray_light_bg, null))
            passwordEditText?.isEnabled = false
            passwordEditText?.setText("")
        } else {
            passwordInputLayout?.setBackgroundColor(resources.getColor(R.color.white, null))
            passwordEditText?.isEnabled = true
        }
    }

}
