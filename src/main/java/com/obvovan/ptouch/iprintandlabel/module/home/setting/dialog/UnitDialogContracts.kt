/*
 * Declares the roles in the unit-selection dialog module. The presenter holds its router, its
 * interactor and a weak view reference, the interactor saves the chosen unit, and the router holds
 * the fragment weakly.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvovan.ptouch.iprintandlabel.`object`.LabelUnit

import java.lang.ref.WeakReference

object UnitDialogContracts {

    interface Presention {

        var router: Router?
        var interaction: Interaction?
        var view: WeakReference<PresentionCallback>?

        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}

        fun onClickOK(context: Context, labelUnit: LabelUnit)
    }

    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?

        fun saveUnit(context: Context, labelUnit: LabelUnit)
    }

    interface Router {
        var fragment: WeakReference<Fragment>?
    }

    interface InteractionCallback {

    }

    interface PresentionCallback {

    }
}
