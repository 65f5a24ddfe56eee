/*
 * Routes the settings screen to other screens and dialogs through a weak reference to the settings
 * fragment, so every action silently does nothing once that fragment is gone. assembleModule
 * builds and wires the fragment, presenter, interactor and router. Wi-Fi setup runs in order: the
 * setup dialog collects input, showWifiSettingProgressDialog runs the setting task behind a
 * progress dialog, and showErrorDialog turns the task's result code into a message shown in a
 * fresh end-state Wi-Fi dialog. Child screens go into the fragment's own container, where back
 * handling and backToSetting act on them.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory
import com.obvovan.ptouch.iprintandlabel.information.BrotherSite
import com.obvovan.ptouch.iprintandlabel.module.connect.PrinterRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi.ConnectWifiDialogFragment
import com.obvovan.ptouch.iprintandlabel.module.home.setting.connectwifi.ConnectWifiDialogRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog.UnitDialogFragment
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.InformationRouter
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager
import com.obvovan.ptouch.iprintandlabel.printersetting.WifiSettingTask

import java.lang.ref.WeakReference

class SettingRouter : SettingContracts.Router {
    companion object {
        /**
         * Only the fragment-to-presenter and presenter-to-interactor and presenter-to-router links
         * are strong, so the fragment keeps the whole chain alive. The back links are weak, so
         * they do not keep the fragment or presenter alive.
         */
        fun assembleModule(): SettingFragment {
            val view = SettingFragment()
            val presenter = SettingPresenter()
            val interactor = SettingInteractor()
            val router = SettingRouter()

            view.presenter = presenter
            presenter.interaction = interactor
            presenter.view = WeakReference(view)
            presenter.router = router
            interactor.presenter = WeakReference(presenter)
            router.fragment = WeakReference(view)
            return view
        }
    }

    override var fragment: WeakReference<Fragment?>? = null


    override fun showPrinterViewForResult() {
        fragment?.get()?.apply {
            activity?.let {
                // The activity, not the fragment, starts the screen, so the result arrives in the
                // activity's onActivityResult under request code 2001.
                it.startActivityForResult(PrinterRouter.createIntent(it), 2001)
            }
        }
    }

    override fun showWifiSettingDialog(callback: ConnectWifiDialogFragment.WiFiSetNotifyCallback) {
        val dialog = ConnectWifiDialogRouter.assembleModule()
        fragment?.get()?.activity?.supportFragmentManager?.apply {
            dialog.show(this, dialog.javaClass.simpleName)
        }
        // show only commits a transaction, so the callback is in place before the dialog's views
        // are created. If the activity is gone, the dialog is never shown but still receives the
        // callback.
        dialog.setSetWiFiCallback(callback)
    }

    override fun showInformationView() {
        val fragment = InformationRouter.assembleModule()
        this.fragment?.get()?.childFragmentManager?.apply {
            // The information screen is added on top of the settings content with tag
            // "InformationFragment", not swapped in. onBackPressed and backToSetting later find or
            // remove it through this same childFragmentManager.
            beginTransaction()
                .setCustomAnimations(R.anim.horz_enter_anim, R.anim.horz_exit_anim)
                .add(R.id.setting_container, fragment, "InformationFragment")
                .commit()
        }
    }

    /*set wifi setting*/
    override fun showWifiSettingProgressDialog(
        wiFiSetterInfo: ConnectWifiDialogFragment.WiFiSetterInfo,
        callback: WifiSettingTask.WifiConnectingNotifyCallback
    ) {
        fragment?.get()?.apply {
            // The progress dialog cannot be cancelled by the user. Closing it is left to
            // WifiSettingTask, which receives it below.
            val dialog = DialogFactory.createHorizontalProgressDialogWithoutCancel(
                requireContext(),
                R.string.setting_ssid_title,
                R.string.setting_ssid_msg
            )
            WifiSettingTask(
                activity, dialog, parentFragmentManager,
                wiFiSetterInfo
            ).apply {
                // The callback must be set before execute, so the task has somewhere to report its
                // result code.
                setWifiConnectingCallback(callback)
            }.execute()
        }
    }

    override fun showUnitDialog() {
        UnitDialogFragment().apply {
            fragment?.get()?.activity?.supportFragmentManager?.let {
                this.show(it, this.javaClass.simpleName)
            }
        }
    }

    override fun showErrorDialog(errorCode: WifiSettingTask.ErrorCode, wifiName: String) {
        fragment?.get()?.apply {
            // This value is used only by the ERROR_CONNECT_DEVICE message. With no current device,
            // the safe call plus toString yields the text "null".
            val printModel = BrPrintLabelApp.getInstance().currentDevice?.printerModel.toString()
            // Success and device-connect re-run the fragment's onResume, while cancel, Wi-Fi
            // failure and communication failure first reset the default network. For example,
            // ERROR_CONNECT_DEVICE with wifiName "Home" fills the message with "Home" and the
            // model text.
            val error = when (errorCode) {
                WifiSettingTask.ErrorCode.ERROR_SUCCESS -> {
                    onResume()
                    resources.getString(R.string.ssid_setting_success_msg)
                }
                WifiSettingTask.ErrorCode.ERROR_CANCELED -> {
                    PrinterConnectionManager.resetDefaultNetwork(activity)
                    String.format(
                        resources.getString(R.string.printer_set_ssid_cancelled_msg),
                        BrPrintLabelApp.getInstance().currentDevice?.printerModel.toString()
                    )
                }
                WifiSettingTask.ErrorCode.ERROR_CONNECT_WIFI -> {
                    PrinterConnectionManager.resetDefaultNetwork(activity)
                    resources.getString(R.string.ssid_connect_failed_msg)
                }
                WifiSettingTask.ErrorCode.ERROR_CONNECT_DEVICE -> {
                    onResume()
                    String.format(
                        resources.getString(R.string.ssid_printer_connect_success_msg),
                        wifiName,
                        printModel
                    )
                }
                WifiSettingTask.ErrorCode.ERROR_COMMUNICATION -> {
                    PrinterConnectionManager.resetDefaultNetwork(activity)
                    resources.getString(R.string.ERROR_COMMUNICATION_ERROR)
                }
            }
            showWiFiSettingMessage(error)
        }
    }


    /**
     * This reuses the Wi-Fi dialog module in its end state, with isEndConnection true and the
     * given errorMessage. Nothing is shown if the activity is gone.
     */
    private fun showWiFiSettingMessage(msg: String) {
        val dialog = ConnectWifiDialogRouter.assembleModule()
        dialog.isEndConnection = true
        dialog.errorMessage = msg

        fragment?.get()?.activity?.supportFragmentManager?.apply {
            dialog.show(this, dialog.javaClass.simpleName)
        }
    }


    override fun gotoHelpSite() {
        fragment?.get()?.apply {
            activity?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(BrotherSite.getSupportURL())
                )
            )
        }
    }

    override fun onBackPressed(): Boolean {
        // This picks the last visible child, which is the most recently added screen still
        // showing. With none visible, it returns false so the caller handles back itself.
        val childFragment: Fragment? = fragment?.get()?.run {
            childFragmentManager.fragments.lastOrNull { it.isVisible }
        }

        if (childFragment == null) {
            return false
        } else {
            // Every child added to this manager must implement CommonBackFragment, or this cast
            // throws.
            return (childFragment as CommonBackFragment).onBackPressed()
        }
    }

    override fun backToSetting() {
        fragment?.get()?.apply {
            childFragmentManager.apply {
                // Each child is removed in its own transaction, and an empty child list leaves the
                // settings view unchanged.
                fragments.forEach {
                    beginTransaction().remove(it).commit()
                }
            }
        }
    }
}
