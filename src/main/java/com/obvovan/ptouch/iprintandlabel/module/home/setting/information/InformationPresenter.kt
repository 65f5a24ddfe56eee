/*
 * Connects the information fragment, its interactor and its router, with only one branch of its
 * own. onCreate asks the interactor for the list, which comes back through onSetup and goes on to
 * the view. Row clicks go straight to the router, except the printer setting row, which first
 * checks whether the tool is installed.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information

import android.content.Context

import java.lang.ref.WeakReference

class InformationPresenter : InformationContracts.Presention, InformationContracts.InteractionCallback {
    override var router: InformationContracts.Router? = null
    override var interaction: InformationContracts.Interaction? = null
    override var view: WeakReference<InformationContracts.PresentionCallback>? = null

    override fun onCreate(context: Context) {
        // The super call is the contract's default no-op.
        super.onCreate(context)
        interaction?.setup(context)
    }

    override fun onSetup(dataList: ArrayList<String>) {
        view?.get()?.updateView(dataList)
    }

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }

    override fun onClickAbout() {
        router?.showAbout()
    }

    override fun onClickAgreement() {
        router?.showAgreement()
    }

    override fun onClickUsage() {
        router?.showUsage()
    }

    override fun onClickLicense() {
        router?.showLicense()
    }

    override fun onClickPrinterSetting() {
        interaction?.checkInstallBrotherApp()
    }

    /**
     * If the app is installed, the tool opens through its URI. Otherwise the store page opens.
     */
    override fun onCheckInstallBrotherAppResult(hasInstallBrotherApp: Boolean) {
        if(hasInstallBrotherApp) {
            router?.showPrinterSettingTool()
        } else {
            router?.moveToGooglePlay()
        }
    }
}
