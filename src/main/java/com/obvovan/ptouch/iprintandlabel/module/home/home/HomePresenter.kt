/*
 * Presenter for the home screen: onCreate asks the interactor to set up, and a buy-label click
 * goes to the router. The view is held weakly.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.home

import java.lang.ref.WeakReference

class HomePresenter : HomeContracts.Presention, HomeContracts.InteractionCallback {

    override var interaction: HomeContracts.Interaction? = null
    override var router: HomeContracts.Router? = null
    override var view: WeakReference<HomeContracts.PresentionCallback>? = null

    override fun onCreate() {
        // Does nothing until HomeRouter.assembleModule has set interaction.
        interaction?.setup()
    }

    override fun onClickedBuyLabel() {
        router?.gotoBuyLabel()
    }
}
