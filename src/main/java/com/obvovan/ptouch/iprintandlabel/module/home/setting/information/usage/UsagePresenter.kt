/*
 * Passes each of the three screen actions straight to the router and adds no logic of its own.
 * While router is null, each action is dropped.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.usage

import java.lang.ref.WeakReference

class UsagePresenter : UsageContracts.Presention , UsageContracts.InteractionCallback {
    override var view: WeakReference<UsageContracts.PresentionCallback>? = null
    override var interaction: UsageContracts.Interaction? = null
    override var router: UsageContracts.Router? = null

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }

    override fun onClickPrivacyPolicy() {
        router?.showPrivacyPolicy()
    }

    override fun onClickTransferInfo() {
        router?.showTransferInfo()
    }
}
