/*
 * Forwards navigation from the fragment straight to the router. It holds the view weakly and the
 * interactor and router strongly, and it keeps the empty lifecycle defaults.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement

import java.lang.ref.WeakReference

class AgreementPresenter : AgreementContracts.Presention, AgreementContracts.InteractionCallback {

    override var view: WeakReference<AgreementContracts.PresentionCallback?>? = null
    override var interaction: AgreementContracts.Interaction? = null
    override var router: AgreementContracts.Router? = null

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }
}
