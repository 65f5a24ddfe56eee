/*
 * Dialog fragment that embeds a PrintSettingSubView for editing a PrinterJobTicket, which must be
 * supplied through setPrintJobTicket before the dialog is created. On OK, the settings are read
 * back from the sub view into a ticket. That ticket becomes the app's current ticket and also
 * overwrites the saved ticket, but only when both are for the same model. Both buttons route
 * through onClick, because the fragment is passed as their listener. Whichever button is pressed,
 * the result is forwarded with the ticket to the host activity when it implements
 * WithValueOnClickListener.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;

import java.io.IOException;

public class PrinterSettingDialog extends BaseDialogFragment {

    /**
     * This is held only in the field and is not written to the saved state; it is handed to the
     * sub view when the dialog is built.
     */
    private PrinterJobTicket printerJobTicket;
    private PrintSettingSubView subSettingView;

    public void setPrintJobTicket(PrinterJobTicket jobTicket) {
        this.printerJobTicket = jobTicket;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int style = R.style.NormalDialog;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(requireContext(), style);

        // Inflated with no parent; the sub view is added into the layout's container and the whole
        // view becomes the dialog body.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.print_setting_dialog, null);
        subSettingView = new PrintSettingSubView(requireContext(), getParentFragmentManager(), printerJobTicket);
        LinearLayout dialogContainer = v.findViewById(R.id.print_setting_dialog_container);
        dialogContainer.addView(subSettingView);
        builder.setView(v)
                .setTitle(R.string.label)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so tablets get their fixed width
        // here while the height stays wrap-content.
        if (Common.isTabletDevice(getContext())) {
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                dialogWindow.setLayout(getResources().getDimensionPixelSize(R.dimen.tablet_dialog_min_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (subSettingView != null) {
                // This replaces the field, and a null result is what the activity listener below
                // receives.
                printerJobTicket = subSettingView.saveSettingsToPrintJobTicket();
                if (printerJobTicket != null) {
                    //Save ticket to last ticket
                    BrPrintLabelApp.getInstance().setPrinterJobTicket(printerJobTicket);
                    try {
                        PrinterJobTicket lastSavedTicket = SaveLoadUtility.loadTicketInfo();
                        // The saved ticket is overwritten only for the same model name. If loading
                        // it throws an IOException, nothing is saved, but the app-wide ticket set
                        // above stays updated.
                        if (printerJobTicket.getModelName().equals(lastSavedTicket.getModelName())) {
                            //Update latest change to saved ticket
                            SaveLoadUtility.saveTicketInfo(printerJobTicket);
                        }
                    } catch (IOException e) {
                        //Cannot load saved ticket
                    }
                }
                // This check runs even when no ticket was produced.
                if (subSettingView.isExceedMaxLengthDialogShow()) {
                    AlertDialogFragment dialog1 =
                            DialogFactory.createSimpleDialog(
                                    getContext(), R.string.exceed_max_label_length_alert);
                    dialog1.show(getParentFragmentManager(), "exceed max length dialog tag");
                }
            }
        }
        // Runs for every button. On cancel, the ticket passed on is the one originally given
        // through setPrintJobTicket.
        FragmentActivity activity = getActivity();
        if (activity instanceof AlertDialogFragment.WithValueOnClickListener) {
            ((AlertDialogFragment.WithValueOnClickListener<PrinterJobTicket>) activity)
                            .onClickDialogFragment(PrinterSettingDialog.this, which, printerJobTicket);
        }
    }
}
