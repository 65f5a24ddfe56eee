package com.obvovan.ptouch.iprintandlabel.edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.obvovan.ptouch.lbxwrapper.Text;

/**
 * The text field of the label view: it edits the text of one text object of the label, and tells its listener
 * of the keys typed, of each change (for undo) and of the end of the editing.
 */
public class EditTextView extends AppCompatEditText {

    /** Listener of the editing. */
    public interface EditTextViewListener {
        boolean onKeyEvent(int keyCode, KeyEvent event);

        void onUndo();

        void onFinish();
    }

    private Text text;
    private EditTextViewListener listener;

    public EditTextView(Context context) {
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (text != null && !s.toString().equals(text.getText())) {
                text.setText(s.toString());
                listener.onUndo();
            }
        }
    };

    /** Starts editing the text of {@code textObject}. */
    public void startEdit(Text textObject, EditTextViewListener editListener) {
        removeTextChangedListener(watcher);
        this.text = textObject;
        this.listener = editListener;
        setText(textObject.getText());
        setSelection(length());
        addTextChangedListener(watcher);
    }

    /** Ends the editing. */
    public void onFinishEditing() {
        removeTextChangedListener(watcher);
        if (text != null && listener != null) {
            text = null;
            listener.onFinish();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return (listener != null && listener.onKeyEvent(keyCode, event)) || super.onKeyPreIme(keyCode, event);
    }
}
