/*
 * Layout interactor that only keeps a weak back reference to its presenter.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import java.lang.ref.WeakReference

class LayoutInteractor : LayoutContracts.Interaction {
    override var presenter: WeakReference<LayoutContracts.InteractionCallback>? = null
}
