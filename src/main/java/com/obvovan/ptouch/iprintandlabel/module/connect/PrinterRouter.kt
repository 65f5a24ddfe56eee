/*
 * Carries out navigation for the printer screen through a weak reference to its activity. It
 * places the printer finder fragment and ends the activity with an OK or cancelled result. Its
 * companion builds the launch intent and wires the presenter, interactor and router together. If
 * the activity reference is unset or has been cleared, every call does nothing.
 */
package com.obvovan.ptouch.iprintandlabel.module.connect

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.printerconnect.FindPrinterFragment

import java.lang.ref.WeakReference

class PrinterRouter : PrinterContracts.Router {
    override var activity: WeakReference<AppCompatActivity?>? = null

    override fun showFindPrinterView(printerSelectedListener: FindPrinterFragment.OnPrinterSelectedListener) {
        // replace removes any fragment already in find_printer_container, so calling this again
        // still leaves a single finder.
        activity?.get()?.supportFragmentManager?.let { manager ->
            manager.beginTransaction()
                .replace(
                    R.id.find_printer_container, FindPrinterFragment().apply {
                        setPrinterSelectedListener(printerSelectedListener)
                    },
                )
                .commit()
        }
    }

    override fun setOKResultAndFinish() {
        activity?.get()?.let { activity ->
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun setCancelResultAndFinish() {
        activity?.get()?.let { activity ->
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, PrinterActivity::class.java)

        /**
         * The activity holds the presenter, and the presenter holds the interactor and router. The
         * interactor's link to the presenter and the router's link to the activity are weak, so
         * they do not keep those objects alive.
         */
        fun assembleModule(activity: PrinterActivity) {
            val presenter = PrinterPresenter()
            val interactor = PrinterInteractor()
            val router = PrinterRouter()

            activity.presenter = presenter
            presenter.interaction = interactor
            presenter.view = WeakReference(activity)
            presenter.router = router

            interactor.presenter = WeakReference(presenter)
            router.activity = WeakReference(activity)
        }
    }
}
