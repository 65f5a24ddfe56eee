/*
 * Shows a dialog for picking millimetres or inches as the label unit, with the current unit
 * preselected. When its view is created it wires its own presenter through UnitDialogRouter. On OK
 * it hands the chosen unit to the presenter for saving, notifies the listener and closes. The
 * listener can be set directly or, if still unset at attach, taken from the hosting context.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.`object`.LabelUnit

class UnitDialogFragment : DialogFragment(), UnitDialogContracts.PresentionCallback {

    interface UnitDialogListener {
        fun onUnitSelected()
    }

    var listener: UnitDialogListener? = null
    var presenter: UnitDialogContracts.Presention? = null

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set before attach is kept. onDetach clears the listener in every case,
        // including one that was set directly.
        if (context is UnitDialogListener && listener == null) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_unit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before OK can be clicked, since presenter is null until then and the unit would
        // not be saved.
        UnitDialogRouter.assembleModule(this)

        val unitRadioGroup = view.findViewById<RadioGroup>(R.id.unitRadioGroup)
        val radioMM = view.findViewById<RadioButton>(R.id.radioMM)
        val radioInch = view.findViewById<RadioButton>(R.id.radioInch)
        val ok = view.findViewById<Button>(R.id.ok)

        // 現在の単位を選択状態にする
        when(LabelUnit.getUnit()) {
            LabelUnit.MM -> unitRadioGroup.check(radioMM.id)
            LabelUnit.Inch -> unitRadioGroup.check(radioInch.id)
            else -> unitRadioGroup.check(radioMM.id)
        }

        ok.setOnClickListener {
            // Any other id falls back to MM, including the -1 reported when nothing is checked.
            val unitType = when (unitRadioGroup.checkedRadioButtonId) {
                radioInch.id -> LabelUnit.Inch
                radioMM.id-> LabelUnit.MM
                // default
                else -> LabelUnit.MM
            }

            // save PreferenceUtility
            (context ?: return@setOnClickListener).let { nonNullContext ->
                presenter?.onClickOK(nonNullContext, unitType)
            }

            // notify listener
            listener?.onUnitSelected()

            // close dialog
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()
    }
}
