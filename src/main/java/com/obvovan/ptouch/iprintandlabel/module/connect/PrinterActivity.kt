/*
 * Hosts the printer selection screen. On creation it wires the module, lets the presenter show the
 * printer finder, and sends toolbar navigation and back presses to the presenter.
 */
package com.obvovan.ptouch.iprintandlabel.module.connect

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.obvovan.ptouch.iprintandlabel.BaseActivity
import com.obvovan.ptouch.iprintandlabel.R

class PrinterActivity : BaseActivity(), PrinterContracts.PresentionCallback {
    var presenter: PrinterContracts.Presention? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer)

        // Must run before presenter?.onCreate(), because assembleModule is what sets presenter;
        // without it every presenter call here does nothing.
        PrinterRouter.assembleModule(this)
        presenter?.onCreate()

        // When recreated from saved state the screen just closes, and the caller gets the default
        // cancelled result.
        if (savedInstanceState != null) {
            finish()
            return
        }

        findViewById<Toolbar>(R.id.printer_toolbar)!!.apply {
            // Drawable alpha runs 0 to 255, so 0x8a (138) dims the icon to about 54% opacity.
            navigationIcon?.alpha = 0x8a
            setNavigationOnClickListener {
                presenter?.onClickNavigation()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        presenter?.onBackPressed()
    }
}
