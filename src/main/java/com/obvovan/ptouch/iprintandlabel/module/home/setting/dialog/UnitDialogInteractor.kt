/*
 * Persists the chosen label unit through PreferencesUtility as the unit's string form. It never
 * uses its weak presenter reference to call back.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog

import android.content.Context

import com.obvovan.ptouch.iprintandlabel.`object`.LabelUnit
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility

import java.lang.ref.WeakReference

class UnitDialogInteractor: UnitDialogContracts.Interaction {
    override var presenter: WeakReference<UnitDialogContracts.InteractionCallback>? = null

    override fun saveUnit(context: Context, labelUnit: LabelUnit) {
        // set UNIT
        PreferencesUtility.setUnitPre(context, labelUnit.toString())
    }
}
