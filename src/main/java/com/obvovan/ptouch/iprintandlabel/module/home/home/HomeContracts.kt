/*
 * Declares the home screen's presenter, interactor, router and view contracts. References back
 * toward the view, presenter and activity are WeakReferences, so these parts do not keep the
 * activity alive.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.home

import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

object HomeContracts {
    interface Presention {
        var router: Router?
        var interaction: Interaction?
        var view:WeakReference<PresentionCallback>?

        fun onClickedBuyLabel()

        /**
         * The lifecycle hooks default to no-ops, so an implementation overrides only the ones it
         * needs.
         */
        fun onCreate() {}
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}
    }
    interface Interaction {
        var presenter:WeakReference<InteractionCallback>?

        fun setup()
    }

    interface Router {
        var activity:WeakReference<AppCompatActivity>?

        fun gotoBuyLabel()
    }

    interface PresentionCallback {

    }

    interface InteractionCallback {
    }
}
