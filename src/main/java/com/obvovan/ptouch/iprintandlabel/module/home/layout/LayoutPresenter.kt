/*
 * Presenter for the layout module: onCreate asks the interactor to set up, and a new-label click
 * is passed to the router's moveToEdit.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import java.lang.ref.WeakReference

class LayoutPresenter : LayoutContracts.Presention, LayoutContracts.InteractionCallback {

    override var interaction: LayoutContracts.Interaction? = null
    override var router: LayoutContracts.Router? = null
    override var view: WeakReference<LayoutContracts.PresentionCallback>? = null

    override fun onCreate() {
        interaction?.setup()
    }

    override fun onClickNewLabel() {
        router?.moveToEdit()
    }
}
