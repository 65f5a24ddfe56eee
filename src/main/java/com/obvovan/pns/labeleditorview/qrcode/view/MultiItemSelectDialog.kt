/*
 * A dialog fragment that shows a titled single-choice list with OK and Cancel buttons. Set title,
 * dataList and clickListener before the dialog is shown, because onCreateDialog reads them when it
 * builds the dialog.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class MultiItemSelectDialog : DialogFragment() {
    var dataList: Array<String>? = null
    var title: String? = null
    var clickListener: DialogInterface.OnClickListener? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(dataList, 0, clickListener)
            .setPositiveButton(android.R.string.ok, clickListener)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
