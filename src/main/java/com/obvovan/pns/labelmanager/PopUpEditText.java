/*
 * EditText for the pop-up label editor that hides itself on Back and shows or hides the soft
 * keyboard for itself.
 */
package com.obvovan.pns.labelmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("ResourceAsColor")
public class PopUpEditText extends EditText {

    private Context mContext;
    public PopUpEditText(Context context) {
        super(context);
        mContext = context;

    }

    public PopUpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public PopUpEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // dispatchKeyEventPreIme sees Back before the IME uses it to close the keyboard, so one
        // press hides both the field and the keyboard. Only ACTION_DOWN is handled, and returning
        // true consumes the event so it does not reach the activity. Every other key passes
        // through unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setVisibility(View.GONE);
            // Moves the cursor to the start of the text.
            setSelection(0);
            setEditTextIMM(false);
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    public void setEditTextIMM(boolean isShow) {
        // Uses the context kept from the constructor.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(PopUpEditText.this, 0);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
