package com.obvovan.ptouch.iprintandlabel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit box of the label length. It tells a listener of the keys that reach it while the
 * soft keyboard is shown (the back key that closes the keyboard), so the length can be checked.
 */
public class LabelLengthEditText extends AppCompatEditText {

    /**
     * Listener of the keys pressed while the soft keyboard is shown.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    private KeyImeChange keyImeChangeListener;

    public LabelLengthEditText(Context context) {
        super(context);
    }

    public LabelLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelLengthEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        this.keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
