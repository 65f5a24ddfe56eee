/*
 * Declares the layout module's presenter, interactor and router roles, along with the callback
 * interfaces each side holds through weak references. Lifecycle hooks and setup default to empty
 * bodies, so implementers override only what they use.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object LayoutContracts {

    interface Presention {
        var interaction: Interaction?
        var view: WeakReference<PresentionCallback>?
        var router: Router?

        fun onCreate() {}
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}

        fun onClickNewLabel()
    }

    interface PresentionCallback {
    }

    interface Interaction {
        fun setup() {}

        var presenter: WeakReference<InteractionCallback>?
    }

    interface InteractionCallback {
    }

    interface Router {
        var fragment: WeakReference<Fragment>?

        fun moveToEdit()
    }

}
