package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy

import java.lang.ref.WeakReference

class PrivacyPolicyPresenter : PrivacyPolicyContracts.Presention, PrivacyPolicyContracts.InteractionCallback {
    override var view: WeakReference<PrivacyPolicyContracts.PresentionCallback>? = null
    override var interaction: PrivacyPolicyContracts.Interaction? = null
    override var router: PrivacyPolicyContracts.Router? = null

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }

    override fun getPrivacyPolicyUrl(): String? {
        return interaction?.getPrivacyPolicyUrl()
    }
}
