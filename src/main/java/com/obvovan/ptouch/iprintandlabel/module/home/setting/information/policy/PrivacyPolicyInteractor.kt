package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy

import java.lang.ref.WeakReference

class PrivacyPolicyInteractor : PrivacyPolicyContracts.Interaction {
    override var presenter: WeakReference<PrivacyPolicyContracts.InteractionCallback>? = null

    override fun getPrivacyPolicyUrl(): String = PrivacyPolicyUrl

    companion object {
        private const val PrivacyPolicyUrl = "<http://www.vendor.example/privacy/device/index.htm>"
    }
}
