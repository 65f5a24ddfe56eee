/*
 * Shows a dialog that collects a Wi-Fi SSID, an authentication choice and a password, and hands
 * them to a registered WiFiSetNotifyCallback as one WiFiSetterInfo. onViewCreated builds the
 * authentication list, and initView finds the views and wires them. SSID selection goes through
 * the presenter, and the returned text fills the label and wifiSetterInfo.ssid. The fragment
 * listens both to the password field (TextWatcher) and to the type list (OnTypeChangedListener),
 * and those callbacks, together with checkApplyBtnEnable, switch the apply button on and off. If
 * isEndConnection is set before the view is created, the same layout shows only the connection
 * result and errorMessage instead of the form.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.obvovan.pns.labeleditorview.qrcode.view.TypeListSelectView
import com.obvovan.pns.labeleditorview.qrcode.view.TypeListSelectView.OnTypeChangedListener
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions
import com.obvovan.ptouch.wirelesssettingcommandcreator.InfrastructureWiFiSetter.Authentication
import com.obvovan.ptouch.wirelesssettingcommandcreator.InfrastructureWiFiSetter.Encryption

class ConnectWifiDialogFragment : DialogFragment() , ConnectWifiDialogContracts.PresentionCallback , TextWatcher ,
    OnTypeChangedListener {
    private var titleView: TextView? = null
    private var applyBtn : Button? = null
    private var cancelBtn : Button? = null
    private var finishBtn : Button? = null
    private var supportBtn: Button? = null
    private var selectWifiLayout: LinearLayout? = null
    private var connectResultLayout : LinearLayout? = null
    private var wifiSetLayout : LinearLayout? = null
    private var wifiPasswordLayout : LinearLayout? = null
    private var errorMessageTextView: TextView? = null
    private var authenticationListView : TypeListSelectView? = null
    var selectedWifiName : TextView? = null
    var pwdEditView : EditText? = null
    private var authenticationListData = ArrayList<String>()
    private var wifiSettingTypeLayout: LinearLayout? = null

    /**
     * Receives the filled WiFiSetterInfo when apply succeeds; while it is null, a valid apply
     * neither notifies anyone nor dismisses the dialog.
     */
    private var wifiSetterCallback: WiFiSetNotifyCallback? = null

    var presenter: ConnectWifiDialogContracts.Presention? = null
    /**
     * Read only in onViewCreated, so it must be set before the view is created to switch to the
     * result layout.
     */
    var isEndConnection = false
    /**
     * Shown in the result layout; when it equals the ssid_connect_failed_msg text, the support
     * button is also shown.
     */
    var errorMessage : String? = null

    fun setSetWiFiCallback(callBack:ConnectWifiDialogFragment.WiFiSetNotifyCallback){
        wifiSetterCallback = callBack
    }
    companion object{
        const val SSID_KEY = "ssid.key.request"
        private const val RESULT_KEY = "ssid.key"
        const val SSID_SELECT_FLAG_KEY = "ssid.select.flag.key"
        const val PRINTER_SETTING_SSID_FLAG = 1

        private const val COLON_STR = " : "
        private const val WPA_WPA2_PSK = "WPA/WPA2-PSK : TKIP+AES"

        // Built from string resources in onViewCreated
        private var OPEN_SYSTEM_NONE = ""
    }

    /**
     * Shared by the type listener, the SSID selection result and the apply handler, which all read
     * or write it.
     */
    var wifiSetterInfo = WiFiSetterInfo()

    fun interface WiFiSetNotifyCallback{
        fun wiFiSettingCallback(wiFiSet : WiFiSetterInfo)
    }
    open class WiFiSetterInfo(){
        var ssid:String? = null;
        var password:String? = null;
        var encryption: Encryption = Encryption.tkipAes
        var authentication: Authentication = Authentication.wpaPsk
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept in the companion so initWifiItems can compare the list's sub text against it; it is
        // rebuilt on each view creation from the current resources.
        OPEN_SYSTEM_NONE = resources.getString(R.string.open_system) + COLON_STR +
                resources.getString(R.string.none_password)
        authenticationListData = arrayListOf(
            WPA_WPA2_PSK, OPEN_SYSTEM_NONE
        )

        // Reset to the values for entry 0 because initView shows entry 0, WPA/WPA2-PSK, as the
        // current choice.
        wifiSetterInfo.encryption = Encryption.tkipAes
        wifiSetterInfo.authentication = Authentication.wpaPsk

        initView(view)

        if(isEndConnection){
            wifiSetLayout?.visibility = View.GONE
            titleView?.visibility = View.GONE
            connectResultLayout?.visibility = View.VISIBLE
            errorMessageTextView?.text = errorMessage
            if(errorMessage == resources.getString(R.string.ssid_connect_failed_msg)){
                supportBtn?.visibility = View.VISIBLE
            }
            dialog?.apply {
                setCanceledOnTouchOutside(true)
            }
        }else{
            dialog?.apply {
                setCanceledOnTouchOutside(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.apply {
            onResume()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_connect_wifi, container, false)
    }

    private fun initView(view : View){
        applyBtn = view.findViewById(R.id.wifi_connect_ok)
        cancelBtn = view.findViewById(R.id.wifi_connect_cancel)
        pwdEditView = view.findViewById(R.id.pwd_edit)
        wifiSetLayout = view.findViewById(R.id.wifi_set)
        connectResultLayout = view.findViewById(R.id.wifi_connect_end)
        titleView = view.findViewById(R.id.tv_wifi_setting_title)
        selectedWifiName = view.findViewById(R.id.selected_wifi_name)
        selectWifiLayout = view.findViewById(R.id.select_wifi_layout)
        wifiPasswordLayout = view.findViewById(R.id.wifi_password_layout)
        finishBtn = view.findViewById(R.id.wifi_connect_finish_btn)
        supportBtn = view.findViewById(R.id.wifi_connect_faq_btn)
        errorMessageTextView = view.findViewById(R.id.tv_error_message)
        authenticationListView = view.findViewById(R.id.wifi_setting_authentication_method)
        wifiSettingTypeLayout = view.findViewById(R.id.wifi_setting_Type)
        authenticationListView?.list = authenticationListData
        authenticationListView?.titleTextView?.setText(R.string.authentication_method)
        authenticationListView?.subTextView?.text = authenticationListData!![0]
        authenticationListView?.typeListener = this

        // Starts disabled; it is enabled by typing a password for a chosen SSID, or by choosing
        // open system.
        applyBtn?.isEnabled = false

        pwdEditView?.addTextChangedListener(this)
        applyBtn?.setOnClickListener {
            hideSoftKeyboard()

            if(validatePassword()){
                wifiSetterInfo.password = pwdEditView?.text.toString()
                pwdEditView?.clearFocus()
                if (wifiSetterCallback != null) {
                    wifiSetterCallback?.wiFiSettingCallback(wifiSetterInfo)
                    dialog?.dismiss()
                }
            } else{
                showPasswordErrorMessage()
            }
        }

        cancelBtn?.setOnClickListener {
            dismiss()
        }
        finishBtn?.setOnClickListener {
            dismiss()
        }
        selectWifiLayout?.setOnClickListener {
            // On RESULT_OK, a missing or empty extra restores the placeholder text, which
            // checkApplyBtnEnable treats as no SSID; in that case wifiSetterInfo.ssid keeps any
            // earlier value.
            presenter?.gotoSelectWifiSSID(selectedWifiName?.text.toString()){result->
                if(result.resultCode == RESULT_OK){
                    val ssid = result.data?.getStringExtra(RESULT_KEY)
                    if(ssid.isNullOrEmpty()){
                        selectedWifiName?.setText(R.string.set_wifi_ssid_select)
                    }else {
                        selectedWifiName?.setText(ssid)
                        wifiSetterInfo.ssid = ssid
                    }
                    // Open system needs no password, so apply is enabled and then disabled again
                    // by checkApplyBtnEnable if the label still shows the placeholder.
                    if(wifiSetterInfo.encryption == Encryption.none){
                        applyBtn?.isEnabled = true
                        checkApplyBtnEnable()
                        return@gotoSelectWifiSSID
                    }
                    // For WPA, a new selection clears the password; through afterTextChanged this
                    // disables apply until a password is typed.
                    pwdEditView?.text?.also{
                        pwdEditView?.text?.clear()
                    }
                }
            }
        }
        supportBtn?.setOnClickListener {
            presenter?.gotoSupportUrl()
        }

        // Tapping the type row replaces it with the authentication list; nothing here switches
        // them back.
        wifiSettingTypeLayout?.setOnClickListener {
            wifiSettingTypeLayout?.visibility = View.GONE
            authenticationListView?.visibility = View.VISIBLE
        }
    }

    private fun hideSoftKeyboard() {
        (context?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun showPasswordErrorMessage() {
        AlertDialog.Builder(context, R.style.NormalAlertDialog)
            .setMessage(R.string.check_password_error)
            .setPositiveButton(R.string.ok, null)
            .create()
            .apply {
                window?.setWindowAnimations(
                    R.style.NoAnimationAlertDialog
                )
            }
            .show()
    }

    private fun validatePassword(): Boolean {
        // tkipAes applies the WPA rule to the field text, none stores an empty password and
        // passes, and any other encryption fails.
        return when(wifiSetterInfo.encryption) {
            Encryption.tkipAes -> checkWpaPassword(
                pwdEditView?.text.toString()
            )
            Encryption.none -> {
                wifiSetterInfo.password = ""
                true
            }
            else -> false
        }
    }

    /**
     * Accepts 8 to 63 printable ASCII characters, or exactly 64 hex digits. For example, 7
     * characters fail, 20 pass, and 64 characters that contain a 'g' fail the hex check.
     */
    private fun checkWpaPassword(string:String): Boolean {
        if(!checkIsAscii(string)){
            return false
        }
        if ((8 <= string.length) && (string.length  < 64)){
            return true
        }
        if (string.length == 64){
            return checkIsHexString(string)
        }
        return false
    }

    /**
     * 必须为 16 进制（"0123456789ABCDEFabcdef" のみ）
     */
    private fun checkIsHexString(str:String?):Boolean {
        return if(str == null || str.isEmpty()){
            false
        }else{
            Regex("^[A-Fa-f0-9]+$").matches(str)
        }
    }

    /**
     * 必须为 ASCII（0x20 - 0x7E 范围内的字符）
     */
    private fun checkIsAscii(str:String?):Boolean {
        if(str == null || str.isEmpty()){
            return false
        }
        for (i in str.indices){
            // Rejects control characters and anything above '~', which includes every non-ASCII
            // character such as accented letters.
            if ((str[i] < 0x20.toChar()) || (str[i] > 0x7e.toChar())){
                return false
            }
        }
        return true
    }

    override fun afterTextChanged(s: Editable?) {
        checkApplyBtnEnable()
        // Overrides whatever checkApplyBtnEnable left: apply is enabled only when the SSID label
        // is neither empty nor the placeholder and the password text is not empty.
        applyBtn?.isEnabled = selectedWifiName?.text.isNullOrEmpty() == false && selectedWifiName?.text?.toString().equals(resources.getString(R.string.set_wifi_ssid_select)) == false && s.isNullOrEmpty() == false
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Positions 0 and 1 follow the order of authenticationListData; any other position leaves
     * wifiSetterInfo unchanged.
     */
    override fun onTypeChanged(position: Int) {
        initWifiItems()
        when(position) {
            0 -> {
                wifiSetterInfo.encryption = Encryption.tkipAes
                wifiSetterInfo.authentication = Authentication.wpaPsk
            }
            1 -> {
                wifiSetterInfo.encryption = Encryption.none
                wifiSetterInfo.authentication = Authentication.openSystem
            }
        }
    }

    override fun onTypeSelectViewClicked() {
    }

    /**
     * Can only disable apply, when the SSID label is empty or equals the placeholder; otherwise
     * the button keeps whatever state the caller set.
     */
    internal fun checkApplyBtnEnable(){
        val ssid = selectedWifiName?.text
        if(ssid.isNullOrEmpty() == false && ssid?.toString().equals(resources.getString(R.string.set_wifi_ssid_select)) == false){
        } else {
            applyBtn?.isEnabled = false
            return
        }
    }
    /**
     * Uses the list's displayed text to choose the password row's visibility: OPEN_SYSTEM_NONE
     * hides it, any other text shows it, and empty text changes nothing.
     */
    private fun initWifiItems() {
        val txtItemTypeName: TextView = Preconditions.checkNotNull(authenticationListView?.subTextView)
        val typeName: String = (txtItemTypeName.text.toString())
        if (typeName.isEmpty()) {
            return
        }

        if (typeName == OPEN_SYSTEM_NONE) {
            wifiPasswordLayout?.visibility = View.GONE
            applyBtn?.isEnabled = true
            checkApplyBtnEnable()
        } else {
            // Disables apply only when the password is empty; a typed password leaves the button
            // as it was.
            if (pwdEditView?.text == null || pwdEditView?.text?.isEmpty() == true) {
                applyBtn?.isEnabled = false
            }
            wifiPasswordLayout?.visibility = View.VISIBLE
        }
    }
}
