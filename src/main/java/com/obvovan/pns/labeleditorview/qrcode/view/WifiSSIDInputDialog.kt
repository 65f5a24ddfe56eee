/*
 * Collects a Wi-Fi SSID in a Material alert dialog whose body is the caller-supplied contentView,
 * with the caller's listeners on the insert and cancel buttons. Once the dialog is shown, it finds
 * the positive button and the SSID field and, in SSID mode, disables insert while the field is
 * empty.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment

import com.obvovan.pns.labeleditorview.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class WifiSSIDInputDialog : DialogFragment() {
    var listener: DialogInterface.OnClickListener? = null
    var cancelListener: DialogInterface.OnClickListener? = null

    var positiveButton: Button? = null

    var editText: AppCompatEditText? = null

    /**
     * Mode value for SSID entry; currentInputFlag starts at it, and any other value skips the
     * empty check in onStart.
     */
    private val qrcodeSSIDFlag = 2

    /**
     * Must be set before the dialog is created, because it is passed to setView and then searched
     * for the SSID field.
     */
    var contentView: View? = null

    var currentInputFlag = qrcodeSSIDFlag

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext(), R.style.NormalDialog)
                .setTitle(R.string.wifi_select_edit_text_title)
                .setView(contentView)
                .setPositiveButton(R.string.font_insert_btn, listener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create()
    }

    override fun onStart() {
        super.onStart()
        val alertDialog = dialog as AlertDialog
        // Buttons can be fetched only after super.onStart has shown the dialog.
        positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

        editText = contentView?.findViewById(R.id.wifi_input_ssid_edit_txt)

        if (qrcodeSSIDFlag == currentInputFlag) {
            // Evaluated once per onStart; no text watcher is attached here.
            positiveButton?.isEnabled = !editText?.text.isNullOrEmpty()
        }

    }
}
