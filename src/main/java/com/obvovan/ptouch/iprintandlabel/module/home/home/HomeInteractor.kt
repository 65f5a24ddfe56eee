/*
 * Home-screen interactor that only holds a weak presenter reference; setup does nothing.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.home

import java.lang.ref.WeakReference

class HomeInteractor: HomeContracts.Interaction {
    override var presenter: WeakReference<HomeContracts.InteractionCallback>? = null

    override fun setup() {
    }
}
