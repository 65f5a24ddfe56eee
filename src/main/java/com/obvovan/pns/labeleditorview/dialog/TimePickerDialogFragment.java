package com.obvovan.pns.labeleditorview.dialog;

import android.app.TimePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A time picker as a dialog fragment: starts at the time given, hands the time set to the listener and the
 * negative button to its own listener; closes and tells the ScreenSizeChangedListener when the screen size changes.
 */
public class TimePickerDialogFragment extends DialogFragment {

    private Calendar mCalendar;
    private TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private ScreenSizeChangedListener mScreenSizeChangedListener;

    public static TimePickerDialogFragment newInstance(Calendar calendar,
                                                       TimePickerDialog.OnTimeSetListener timeSetListener,
                                                       DialogInterface.OnClickListener negativeListener,
                                                       ScreenSizeChangedListener screenSizeChangedListener) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.mCalendar = calendar != null ? calendar : Calendar.getInstance();
        fragment.mTimeSetListener = timeSetListener;
        fragment.mNegativeListener = negativeListener;
        fragment.mScreenSizeChangedListener = screenSizeChangedListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), mTimeSetListener,
                mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(requireContext()));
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
