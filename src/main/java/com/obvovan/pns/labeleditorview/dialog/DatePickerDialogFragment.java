package com.obvovan.pns.labeleditorview.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker as a dialog fragment: starts on the date given, hands the date set to the listener and the
 * negative button to its own listener; closes and tells the ScreenSizeChangedListener when the screen size changes.
 */
public class DatePickerDialogFragment extends DialogFragment {

    private Calendar mCalendar;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private ScreenSizeChangedListener mScreenSizeChangedListener;

    public static DatePickerDialogFragment newInstance(Calendar calendar,
                                                       DatePickerDialog.OnDateSetListener dateSetListener,
                                                       DialogInterface.OnClickListener negativeListener,
                                                       ScreenSizeChangedListener screenSizeChangedListener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.mCalendar = calendar != null ? calendar : Calendar.getInstance();
        fragment.mDateSetListener = dateSetListener;
        fragment.mNegativeListener = negativeListener;
        fragment.mScreenSizeChangedListener = screenSizeChangedListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), mDateSetListener,
                mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        if (mNegativeListener != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), mNegativeListener);
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mScreenSizeChangedListener != null) {
            mScreenSizeChangedListener.onScreenSizeChanged();
        }
        dismiss();
    }
}
