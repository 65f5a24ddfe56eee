/*
 * Turns printer screen events into router calls. Picking a printer finishes with an OK result,
 * while toolbar navigation or back finishes with a cancelled result.
 */
package com.obvovan.ptouch.iprintandlabel.module.connect

import java.lang.ref.WeakReference

class PrinterPresenter : PrinterContracts.Presention, PrinterContracts.InteractionCallback {
    override var interaction: PrinterContracts.Interaction? = null
    override var view: WeakReference<PrinterContracts.PresentionCallback>? = null
    override var router: PrinterContracts.Router? = null

    override fun onCreate() {
        // The lambda serves as the OnPrinterSelectedListener. It ignores which printer was chosen
        // and only reports success.
        router?.showFindPrinterView {
            router?.setOKResultAndFinish()
        }
    }

    override fun onClickNavigation() {
        router?.setCancelResultAndFinish()
    }

    override fun onBackPressed() {
        router?.setCancelResultAndFinish()
    }
}
