/*
 * Splits the setting screen into a presenter driven by the fragment view, an interactor for
 * logging and a router for navigation and dialogs. The presenter holds the interactor and router
 * directly but reaches the view only through a weak reference. The interactor and router likewise
 * hold the presenter and fragment only weakly, so these links alone do not keep a destroyed
 * fragment reachable.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting

import android.content.Context
import androidx.fragment.app.Fragment
import com.obvovan.ptouch.iprintandlabel.device.presets.Device
import com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi.ConnectWifiDialogFragment
import com.obvovan.ptouch.iprintandlabel.printersetting.WifiSettingTask
import java.lang.ref.WeakReference

/**
 * This class defines the common contracts of the setting screen, including the wifi printer setting
 */
object SettingContracts {

    interface Presention {
        var interaction: Interaction?

        var router: Router?

        var view: WeakReference<PresentionCallback?>?

        fun onResume() {}

        /**
         * Default no-op, so implementations override only the lifecycle hooks they need.
         */
        fun onPause() {}

        fun onDestroy() {}

        fun onClickPrinter()

        /**
         * Takes a Context because the Wi-Fi flow later needs one for logging, after its dialogs
         * have finished.
         */
        fun onClickWifi(context: Context)

        fun onClickUnit()

        fun onClickSupport()

        fun onClickInfo()

        fun onBackPressed(): Boolean?

        fun refresh()

        fun backToSetting()
    }

    interface PresentionCallback {
        fun updatePrinter(device: Device?)
    }

    interface Interaction {
        var presenter: WeakReference<InteractionCallback?>?

        fun sendWifiSettingLogToEsCloud(context: Context, errorCode: WifiSettingTask.ErrorCode, device: Device)
    }

    interface InteractionCallback

    interface Router {
        var fragment: WeakReference<Fragment?>?

        fun showInformationView()

        fun gotoHelpSite()

        fun showUnitDialog()

        fun showPrinterViewForResult()

        fun showWifiSettingDialog(callback: ConnectWifiDialogFragment.WiFiSetNotifyCallback)

        /**
         * The callback receives the final error code once the Wi-Fi attempt ends.
         */
        fun showWifiSettingProgressDialog(wiFiSetterInfo: ConnectWifiDialogFragment.WiFiSetterInfo, callback: WifiSettingTask.WifiConnectingNotifyCallback)
        
        fun showErrorDialog(errorCode: WifiSettingTask.ErrorCode, wifiName: String)

        fun onBackPressed(): Boolean

        fun backToSetting()
    }
}
