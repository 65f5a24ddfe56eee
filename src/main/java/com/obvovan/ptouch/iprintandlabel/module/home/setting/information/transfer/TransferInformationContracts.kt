package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer

import android.content.res.Resources
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object TransferInformationContracts {
    interface Presention {
        var view: WeakReference<PresentionCallback>?
        var interaction: Interaction?
        var router: Router?

        fun onClickNavigation()
        fun getTransferInformation(resources: Resources): String?
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}
    }

    interface PresentionCallback

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?
        fun getTransferInformation(resources: Resources): String
    }

    interface InteractionCallback

    interface Router {
        var fragment: WeakReference<Fragment>?
        fun onClickNavigation()
    }
}
