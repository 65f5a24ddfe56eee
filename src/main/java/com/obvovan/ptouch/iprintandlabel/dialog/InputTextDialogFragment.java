/*
 * Builds a single-field text input dialog whose title, hints, button labels, input type and
 * optional set of allowed characters are set by the caller before it is shown. The field's hint
 * stays transparent until the field first gets focus, then turns gray after a short delay. The
 * soft keyboard is requested shortly after creation, and again on each resume once the field has
 * had focus. Both buttons go to onClick, which passes the button id and the entered text to the
 * hosting activity and to any listeners set on the base class.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.google.android.material.textfield.TextInputLayout;

public class InputTextDialogFragment extends BaseDialogFragment {

    private AppCompatEditText mEditText;

    private TextInputLayout mInputLayout;

    private String mTitle;

    private String mHint;

    private String mEditTextHint;

    private String okButton;

    private String cancelButton;

    /**
     * Applied in onCreateDialog and also reported by the digits key listener, so both agree on the
     * input type.
     */
    private int inPutType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    /**
     * When non-null, only these characters can be typed; null keeps the field's default key
     * listener.
     */
    private String digits = null;

    /**
     * Set on the first focus gain and cleared on any button click; onResume reshows the keyboard
     * only while this is true.
     */
    private boolean hasEditTextFocusChanged = false;

    /**
     * Each setter only takes effect if called before onCreateDialog builds the dialog.
     */
    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setMHint(String mHint) {
        this.mHint = mHint;
    }

    public void setMEditTextHint(String mEditTextHint) {
        this.mEditTextHint = mEditTextHint;
    }

    public void setOkButton(String okButton) {
        this.okButton = okButton;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public void setInPutType(int inPutType) {
        this.inPutType = inPutType;
    }

    public void setDigits(String digits) {
        this.digits = digits;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.NormalDialog);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.manual_ip_dialog, null);

        mEditText = view.findViewById(R.id.input_editText);
        mInputLayout = view.findViewById(R.id.inputLayout);
        mInputLayout.setHint(mHint);
        Preconditions.checkNotNull(mEditText).setInputType(inPutType);
        if (digits != null) {
            // The listener's getInputType returns inPutType, so installing it keeps the type set
            // above; getAcceptedChars rebuilds the array from digits on each call. For example,
            // digits "0123456789" admits only those ten characters.
            mEditText.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return inPutType;
                }

                @NonNull
                @Override
                protected char[] getAcceptedChars() {
                    return digits.toCharArray();
                }
            });
        }

        // A transparent color keeps the hint text invisible until focus changes it to gray.
        mEditText.setHintTextColor(Color.TRANSPARENT);
        mEditText.setHint(mEditTextHint == null ? "" : mEditTextHint);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    hasEditTextFocusChanged = true;
                    // The hint turns gray 300 ms after focus is gained, not at once.
                    mEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setHintTextColor(Color.GRAY);
                        }
                    }, 300);
                }
            }
        });
        // The keyboard is requested 200 ms after creation; showInputSoftKey skips the request if
        // the fragment has no activity by then.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputSoftKey();
            }
        }, 200);
        // Null labels and title become empty strings; this dialog handles both buttons.
        AlertDialog.Builder builder1 = builder.setView(view).setTitle(mTitle == null ? "" : mTitle)
                .setPositiveButton(okButton == null ? "" : okButton, this);
        builder1.setNegativeButton(cancelButton == null ? "" : cancelButton, this);
        // builder1 and builder are the same object because the builder's setters return it.
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // On tablets the dialog gets a fixed width from resources and wraps its height.
        if (Common.isTabletDevice(getContext())) {
            Window window = getDialog().getWindow();
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.tablet_dialog_min_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Restores focus and the keyboard only after the field has had focus at least once since
        // the last click.
        if (imm != null && hasEditTextFocusChanged) {
            mEditText.setVisibility(View.VISIBLE);
            mEditText.setFocusable(true);
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FragmentActivity activity = getActivity();
        // Cleared first, so a later resume does not reopen the keyboard after a button was
        // pressed.
        hasEditTextFocusChanged = false;
        // Callbacks run in order: activity, base-class callback listener, click listener; i is the
        // id of the button that was pressed.
        if (activity instanceof OnCallbackListener) {
            ((OnCallbackListener) activity).onCallback(this, i, mEditText.getText().toString());
        }
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(this, i, mEditText.getText().toString());
        }
        if (onClickListener != null) {
            onClickListener.onClick(this, i);
        }
    }

    private void showInputSoftKey(){
        if(getActivity() == null)
        {
            return;
        }
        InputMethodManager inputMa = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMa.showSoftInput(mEditText, 0);
    }
}
