/*
 * Forwards navigation from the fragment straight to the router. It holds the view weakly and the
 * interactor and router strongly, and it keeps the empty lifecycle defaults.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.about

import java.lang.ref.WeakReference

class AboutPresenter : AboutContracts.Presention, AboutContracts.InteractionCallback {

    override var view: WeakReference<AboutContracts.PresentionCallback?>? = null
    override var interaction: AboutContracts.Interaction? = null
    override var router: AboutContracts.Router? = null

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }
}
