/*
 * Declares the contracts that link the Wi-Fi dialog's view, presenter, interactor and router, with
 * the links back to the presenter, view and fragment held as weak references. The lifecycle hooks
 * in Presention default to no-ops, so implementers override only what they need.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi

import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

object ConnectWifiDialogContracts {
    /**
     * This is a marker with no members, as is PresentionCallback.
     */
    interface InteractionCallback

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?
    }

    interface PresentionCallback

    interface Presention {
        var view: WeakReference<PresentionCallback>?
        var interaction: Interaction?
        var router: Router?

        fun onResume() {}

        fun onPause() {}

        fun onDestroy() {}

        fun gotoSupportUrl()

        /**
         * The callback receives the ActivityResult from the SSID selection screen opened for
         * wifiName.
         */
        fun gotoSelectWifiSSID(wifiName: String, callback : (ActivityResult) -> Unit)

    }

    interface Router {
        var fragment: WeakReference<Fragment>?

        fun gotoSupportSite()
        fun gotoWifiSSIDActivity(wifiName: String, callback: (ActivityResult) -> Unit)
    }
}
