/*
 * Interactor for the printer screen that only keeps a weak reference to its presenter.
 */
package com.obvovan.ptouch.iprintandlabel.module.connect

import java.lang.ref.WeakReference

class PrinterInteractor : PrinterContracts.Interaction {
    override var presenter: WeakReference<PrinterContracts.InteractionCallback>? = null
}
