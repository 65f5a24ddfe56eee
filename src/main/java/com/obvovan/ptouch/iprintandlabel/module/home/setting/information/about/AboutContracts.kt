/*
 * Declares the contracts that join the about screen's fragment, presenter, interactor and router.
 * Each back-link is a nullable WeakReference, so no component keeps the one that calls it alive.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.about

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

@Suppress("UNCHECKED_CAST")
object AboutContracts {
    interface Presention {
        var view: WeakReference<PresentionCallback?>?
        var interaction: Interaction?
        var router: Router?

        fun onClickNavigation()
        /**
         * Empty defaults let implementers skip these lifecycle hooks.
         */
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}
    }

    interface PresentionCallback {
    }

    interface Interaction {
        var presenter: WeakReference<InteractionCallback?>?
    }

    interface InteractionCallback {
    }

    interface Router {
        var fragment: WeakReference<Fragment?>?

        fun onClickNavigation()
    }
}
