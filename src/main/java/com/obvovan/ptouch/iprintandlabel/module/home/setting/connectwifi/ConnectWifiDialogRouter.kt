/*
 * Builds and wires the Wi-Fi dialog module, then performs its navigation: it launches an SSID
 * picker for a result and opens the support page through an ACTION_VIEW intent. assembleModule
 * creates the fragment, presenter, interactor and router and links them together, holding each
 * back-reference weakly. Both navigation methods silently do nothing once the fragment has been
 * collected.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi

import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment

import com.obvovan.pns.labeleditorview.ActivityResultHelper
import com.obvovan.pns.labeleditorview.qrcode.view.WifiSSIDSelectActivity
import com.obvovan.ptouch.iprintandlabel.information.BrotherSite

import java.lang.ref.WeakReference

class ConnectWifiDialogRouter : ConnectWifiDialogContracts.Router {

    override var fragment: WeakReference<Fragment>? = null
    /**
     * Created in assembleModule around the new fragment. The picker's result comes back through it
     * to the callback passed into gotoWifiSSIDActivity.
     */
    private var activityResultHelper: ActivityResultHelper<Fragment>? = null

    companion object {
        fun assembleModule(): ConnectWifiDialogFragment {
            val fragment = ConnectWifiDialogFragment()
            val presenter = ConnectWifiDialogPresenter()
            val interactor = ConnectWifiDialogInteractor()
            val router = ConnectWifiDialogRouter()

            fragment.presenter = presenter
            presenter.interaction = interactor
            presenter.view = WeakReference(fragment)
            presenter.router = router
            interactor.presenter = WeakReference(presenter)
            router.fragment = WeakReference(fragment)
            router.activityResultHelper = ActivityResultHelper(fragment)

            return fragment
        }
    }

    override fun gotoWifiSSIDActivity(wifiName: String, callback: (ActivityResult) -> Unit) {
        fragment?.get()?.run {
            // activity is null when the fragment is not attached, so intent stays null and nothing
            // is launched.
            val intent = activity?.run {
                Intent(this, WifiSSIDSelectActivity::class.java).apply {
                    putExtra("ssid.key.request", wifiName)
                    putExtra("ssid.select.flag.key", 1)
                }
            }

            intent?.let { activityResultHelper?.launchIntent(it, callback) }
        }
    }

    override fun gotoSupportSite() {
        fragment?.get()?.run {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BrotherSite.getWifiSettingSupportURL())))
        }
    }
}
