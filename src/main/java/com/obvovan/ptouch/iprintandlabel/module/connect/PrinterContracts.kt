/*
 * Declares the contracts that link the printer screen's activity, presenter, interactor and
 * router. The presenter holds its interactor and router directly. The links back to the view, the
 * presenter and the activity are weak references, so they do not keep those objects alive.
 */
package com.obvovan.ptouch.iprintandlabel.module.connect

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.obvovan.ptouch.iprintandlabel.printerconnect.FindPrinterFragment

import java.lang.ref.WeakReference

object PrinterContracts {
    /**
     * onCreate, onResume, onPause and onDestroy do nothing unless overridden, while
     * onClickNavigation and onBackPressed must be implemented.
     */
    interface Presention {
        var interaction: Interaction?
        var view: WeakReference<PresentionCallback>?
        var router: Router?

        fun onCreate() {}

        fun onResume(context: Context) {}

        fun onPause() {}

        fun onDestroy() {}

        fun onClickNavigation()

        fun onBackPressed()
    }

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?
    }

    /**
     * Each router call reaches the activity through the weak reference below, so it can only act
     * while the activity is still reachable.
     */
    interface Router {
        var activity: WeakReference<AppCompatActivity?>?

        fun showFindPrinterView(printerSelectedListener: FindPrinterFragment.OnPrinterSelectedListener)
        fun setOKResultAndFinish()
        fun setCancelResultAndFinish()
    }

    /**
     * Marker interfaces with no members, used only to type the weak back-references.
     */
    interface PresentionCallback
    interface InteractionCallback
}
