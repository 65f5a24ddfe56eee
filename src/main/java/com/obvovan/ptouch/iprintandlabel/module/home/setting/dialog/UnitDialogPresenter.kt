/*
 * Receives the dialog's OK choice and passes it to the interactor to be saved. router and view are
 * set by assembleModule but are not used here.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog

import android.content.Context

import com.obvovan.ptouch.iprintandlabel.`object`.LabelUnit

import java.lang.ref.WeakReference

class UnitDialogPresenter: UnitDialogContracts.Presention,
    UnitDialogContracts.InteractionCallback {

    override var router: UnitDialogContracts.Router? = null
    override var interaction: UnitDialogContracts.Interaction? = null
    override var view: WeakReference<UnitDialogContracts.PresentionCallback>? = null

    override fun onClickOK(context: Context, labelUnit: LabelUnit) {
        interaction?.saveUnit(context, labelUnit)
    }
}
