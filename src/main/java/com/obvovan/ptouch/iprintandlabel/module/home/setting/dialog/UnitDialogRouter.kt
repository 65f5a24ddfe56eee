/*
 * Wires a new presenter, interactor and router around an existing unit dialog fragment and returns
 * that same fragment.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

class UnitDialogRouter : UnitDialogContracts.Router {

    override var fragment: WeakReference<Fragment>? = null

    companion object {
        /**
         * Each call builds a fresh set and replaces the fragment's presenter. The fragment calls
         * this from onViewCreated, which runs again whenever its view is recreated.
         */
        fun assembleModule(fragment: UnitDialogFragment): UnitDialogFragment {
            val presenter = UnitDialogPresenter()
            val interactor = UnitDialogInteractor()
            val router = UnitDialogRouter()

            fragment.presenter = presenter
            presenter.interaction = interactor
            presenter.view = WeakReference(fragment)
            presenter.router = router
            interactor.presenter = WeakReference(presenter)
            router.fragment = WeakReference(fragment)

            return fragment
        }
    }
}
