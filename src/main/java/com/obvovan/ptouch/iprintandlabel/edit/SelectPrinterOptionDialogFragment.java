/*
 * Shows a frameless, full-width dialog pinned to the top of the screen that lets the user choose
 * to search for a printer. The dialog is built as an AlertDialog around an inflated layout.
 * onCreate captures the host activity, which both click handlers later use, and onStart styles the
 * window once it exists. The toolbar's back action closes this dialog and reopens the print-option
 * dialog under the tag "print.option.dialog" if none is showing. The select-printer row closes
 * both dialogs and starts the printer-search screen, sending its result back to EditLabelActivity
 * when that is the host.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.module.connect.PrinterRouter;

/**
 * print option view dialog
 **/
public class SelectPrinterOptionDialogFragment extends BaseDialogFragment {

    /**
     * Host activity as captured in onCreate; the listeners read this field later instead of
     * calling getActivity again.
     */
    private FragmentActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        // With no host, or a host that is already finishing, the dialog is dismissed, but
        // execution still goes on to setStyle.
        if (mActivity == null || mActivity.isFinishing()) {
            dismiss();
        }
        // The style has to be set here in onCreate, before onCreateDialog builds the dialog, or it
        // has no effect on it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrinterOptionDialogStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The builder uses the dialog-elevation theme and the activity captured in onCreate, not
        // the fragment's context.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Preconditions.checkNotNull(mActivity), R.style.NormalDialog_Elevation);
        // The layout is inflated with no parent because setView below hands it to the AlertDialog,
        // which supplies the container.
        View mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.edit_select_print_option, null);
        initView(mDialogView);
        mBuilder.setView(mDialogView);
        return mBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not being shown as a dialog; window styling
        // is then skipped.
        if (getDialog() == null) {
            return;
        }
        Window mWindow = getDialog().getWindow();
        // An opaque white ARGB color replaces the window's default background.
        mWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        WindowManager.LayoutParams param = mWindow.getAttributes();
        // Top gravity together with the MATCH_PARENT width and WRAP_CONTENT height set below turns
        // the dialog into a full-width strip anchored to the top edge.
        param.gravity = Gravity.TOP;
        mWindow.setAttributes(param);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(View view) {
        // Without an activity there is no fragment manager to show the next dialog and nothing to
        // launch from, so no listeners are attached.
        if (mActivity == null) {
            return;
        }
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.print_option_toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectPrinterOptionDialogFragment.this.dismiss();
                // The lookup by tag keeps a second print-option dialog from being stacked on one
                // that is already attached.
                if (!CommonUtility.isDialogFragmentShow(mActivity, "print.option.dialog")) {
                    PrinterOptionDialogFragment mDialogFragment = DialogFactory.createOptionDialogFragment();
                    mDialogFragment.show(mActivity.getSupportFragmentManager(), "print.option.dialog");
                }
            }
        });

        View mSearchPrinterLay = view.findViewById(R.id.option_select_print_lay);
        mSearchPrinterLay.setOnClickListener(selectPrinterOnClickedListener);
    }

    private final View.OnClickListener selectPrinterOnClickedListener = new View.OnClickListener() {

        public void onClick(View v) {
            // This dialog closes first, and the parent print-option dialog found by tag is closed
            // next, so no dialog stays over the editor while the search screen runs.
            SelectPrinterOptionDialogFragment.this.dismiss();
            if (mActivity != null) {
                Fragment mFragment = mActivity.getSupportFragmentManager().findFragmentByTag("print.option.dialog");
                if (mFragment != null && mFragment instanceof PrinterOptionDialogFragment) {
                    ((PrinterOptionDialogFragment) mFragment).dismiss();
                }

                Intent intent = PrinterRouter.Companion.createIntent(mActivity);
                // The result callback is registered only when the host is EditLabelActivity; with
                // any other host the intent is built but not launched.
                if (mActivity instanceof EditLabelActivity) {
                    ((EditLabelActivity) mActivity).activityResultHelper.launchIntent(intent, result -> {
                        ((EditLabelActivity) mActivity).handleActivityResultOfFindPrinter(result);
                        // The callback has to return a value, and null is returned because the
                        // result is handled entirely by the call above.
                        return null;
                    });
                }
            }
        }
    };


    /**
     * onStop event
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
