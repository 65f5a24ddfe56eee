/*
 * Forwards the Wi-Fi dialog's two navigation requests to the router: choosing an SSID and opening
 * the support page. It uses neither the interaction nor the view callback.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi

import androidx.activity.result.ActivityResult

import java.lang.ref.WeakReference

class ConnectWifiDialogPresenter: ConnectWifiDialogContracts.Presention,
                                  ConnectWifiDialogContracts.InteractionCallback {

    override var interaction: ConnectWifiDialogContracts.Interaction? = null
    override var router: ConnectWifiDialogContracts.Router? = null
    override var view: WeakReference<ConnectWifiDialogContracts.PresentionCallback>? = null

    /**
     * Does nothing while router is null, so assembleModule must wire it first. The callback
     * receives the picker activity's result.
     */
    override fun gotoSelectWifiSSID(wifiName: String, callback: (ActivityResult) -> Unit) {
        router?.gotoWifiSSIDActivity(wifiName, callback)
    }

    override fun gotoSupportUrl() {
        router?.gotoSupportSite()
    }
}
