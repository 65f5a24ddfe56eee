/*
 * Declares the four roles of the usage-information screen and how they refer to each other. The
 * presenter holds its view weakly and holds its interaction and router directly, the interaction
 * refers back to its presenter weakly, and the router reaches the screen through a weakly held
 * fragment.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.usage

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object UsageContracts {
    interface Presention {
        var view: WeakReference<PresentionCallback>?
        var interaction: UsageContracts.Interaction?
        var router: UsageContracts.Router?

        fun onClickNavigation()
        fun onClickPrivacyPolicy()
        fun onClickTransferInfo()

        /**
         * Lifecycle hooks have empty default bodies, so implementers override only the ones they
         * need.
         */
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}
    }

    interface PresentionCallback {

    }

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?

    }

    interface InteractionCallback {
    }

    interface Router {
        var fragment: WeakReference<Fragment>?
        fun onClickNavigation()
        fun showPrivacyPolicy()
        fun showTransferInfo()
    }
}
