/*
 * Wraps an Android spinner ProgressDialog that shows a "connecting" message with a Cancel button.
 * Listeners must be set before show(), because show() builds a new dialog and hands them over only
 * then. setMassage and dismiss act only while a dialog is held and otherwise do nothing.
 */
package com.obvovan.pns.connectionmanager.devicelist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obvovan.connectionmanager.R;

public class ConnectingDialog {

    /**
     * Null before show() and again after dismiss(); both setMassage and dismiss check it.
     */
    private ProgressDialog dialog = null;
    private Context context = null;

    private DialogInterface.OnClickListener onNegativeButtonListener = null;
    private DialogInterface.OnKeyListener onKeyListener = null;

    public ConnectingDialog(Context context) {
        this.context = context;
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener onNegativeButtonLisner) {
        this.onNegativeButtonListener = onNegativeButtonLisner;
    }

    public void setKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    // Not thread safe.
    public void setMassage(String massage) {
        if (dialog != null) {
            dialog.setMessage(massage);
        }
    }

    /**
     * Each call replaces the held dialog with a new one, so dismiss() closes only the most recent.
     */
    public Dialog show() {
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.dialog_message_connecting));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside are ignored while the back key can still cancel, so the wait ends
        // through back, Cancel or dismiss().
        dialog.setCancelable(true);
        // The Cancel button is added even when no listener was given.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", onNegativeButtonListener);
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        dialog.show();

        return dialog;
    }

    // Not thread safe.
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared after dismissing so later setMassage calls are ignored and a repeated dismiss
        // does nothing.
        dialog = null;
    }
}
