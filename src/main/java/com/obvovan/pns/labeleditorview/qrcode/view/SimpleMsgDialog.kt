/*
 * Shows a message with a single positive button; callers set msgId, positiveButtonId and
 * positiveListener before showing it.
 */
package com.obvovan.pns.labeleditorview.qrcode.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.obvovan.pns.labeleditorview.R

class SimpleMsgDialog : DialogFragment() {
    var builder: AlertDialog.Builder? = null
    var msgId: Int = 0
    var positiveButtonId: Int = R.string.font_insert_btn
    var positiveListener: DialogInterface.OnClickListener? = null

    /**
     * Both resource ids survive recreation through the bundle; positiveListener is not saved, so a
     * recreated dialog has one only if it is set again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("msgId", msgId)
        outState.putInt("positiveButtonId", positiveButtonId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        savedInstanceState?.let {
            msgId = it.getInt("msgId", msgId)
            positiveButtonId = it.getInt("positiveButtonId", positiveButtonId)
        }
        builder = AlertDialog.Builder(requireContext(), R.style.NormalDialog)
                .setMessage(msgId)
                .setPositiveButton(positiveButtonId, positiveListener)
        return builder!!.create()
    }
}
