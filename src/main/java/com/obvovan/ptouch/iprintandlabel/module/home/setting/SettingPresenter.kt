/*
 * Receives taps from the setting view and turns most of them into router calls, while onResume and
 * refresh push the app's current device back to the view. The Wi-Fi flow chains three steps: a
 * settings dialog, then a progress dialog for the chosen network, then an error dialog with the
 * final code. That code is passed to the interactor for storage only when analytics are enabled
 * and a device existed at the tap.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting

import android.content.Context
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi.ConnectWifiDialogFragment
import com.obvovan.ptouch.iprintandlabel.printersetting.WifiSettingTask
import java.lang.ref.WeakReference

class SettingPresenter: SettingContracts.Presention, SettingContracts.InteractionCallback {

    override var interaction: SettingContracts.Interaction? = null

    override var router: SettingContracts.Router? = null

    override var view: WeakReference<SettingContracts.PresentionCallback?>? = null

    override fun onResume() {
        view?.get()?.updatePrinter(BrPrintLabelApp.getInstance().currentDevice)
    }

    override fun onClickPrinter() {
        router?.showPrinterViewForResult()
    }

    override fun onClickWifi(context: Context) {
        // Captured before the dialogs open, so the log uses the device that was current at the tap
        // even if it changes later.
        val device = BrPrintLabelApp.getInstance().currentDevice
        val callback = object : ConnectWifiDialogFragment.WiFiSetNotifyCallback {
            override fun wiFiSettingCallback(wifiSetterInfo: ConnectWifiDialogFragment.WiFiSetterInfo) {
                // The printer row is refreshed as soon as the user submits settings, before the
                // progress dialog starts.
                refresh()
                val callback = WifiSettingTask.WifiConnectingNotifyCallback { errorCode ->
                    router?.showErrorDialog(errorCode, "${wifiSetterInfo.ssid}")

                    if (BrPrintLabelApp.getInstance().isEnableAnalytics && device != null) {
                        interaction?.sendWifiSettingLogToEsCloud(context, errorCode, device)
                    }
                }

                router?.showWifiSettingProgressDialog(wifiSetterInfo, callback)
            }
        }

        router?.showWifiSettingDialog(callback)
    }

    override fun onClickUnit() {
        router?.showUnitDialog()
    }

    override fun onClickSupport() {
        router?.gotoHelpSite()
    }

    override fun onClickInfo() {
        router?.showInformationView()
    }

    override fun onBackPressed(): Boolean? {
        return router?.onBackPressed()
    }

    override fun refresh() {
        view?.get()?.updatePrinter(BrPrintLabelApp.getInstance().currentDevice)
    }

    override fun backToSetting() {
        router?.backToSetting()
    }
}
