/*
 * Declares the contracts for the information settings screen, split into a router, an interactor,
 * a presenter and a view callback. Clicks go from the view to the presenter, which hands
 * navigation to the router and data work to the interactor. Results come back through
 * InteractionCallback and reach the view through PresentionCallback. References back to the
 * fragment, presenter and view are weak.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information

import android.content.Context

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

object InformationContracts {
    interface Router {
        var fragment: WeakReference<Fragment>?
        fun onClickNavigation()
        fun showAbout()
        fun showAgreement()
        fun showLicense()
        fun showUsage()
        fun showPrinterSettingTool()

        fun moveToGooglePlay()
    }

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?
        fun setup(context: Context)
        fun checkInstallBrotherApp()
    }

    interface InteractionCallback {
        fun onSetup(dataList: ArrayList<String>)
        fun onCheckInstallBrotherAppResult(hasInstallBrotherApp: Boolean)
    }

    interface Presention {
        var router: Router?
        var interaction: Interaction?
        var view: WeakReference<PresentionCallback>?
        fun onCreate(context: Context) {}
        fun onClickNavigation()
        fun onPause() {}
        fun onResume() {}
        fun onDestroy() {}
        fun onClickAbout()
        fun onClickAgreement()
        fun onClickUsage()
        fun onClickLicense()
        fun onClickPrinterSetting()
    }

    interface PresentionCallback {
        fun updateView(dataList: ArrayList<String>)
    }
}
