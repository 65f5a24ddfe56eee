package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object PrivacyPolicyContracts {
    interface Presention {
        var view: WeakReference<PresentionCallback>?
        var interaction: Interaction?
        var router: Router?

        fun onClickNavigation()
        fun getPrivacyPolicyUrl(): String?
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}
    }

    interface PresentionCallback

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?
        fun getPrivacyPolicyUrl(): String
    }

    interface InteractionCallback

    interface Router {
        var fragment: WeakReference<Fragment>?
        fun onClickNavigation()
    }
}
