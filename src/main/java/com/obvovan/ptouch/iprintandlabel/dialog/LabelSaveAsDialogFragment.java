/*
 * Asks for the name under which a label is saved, prefilled with the current name and fully
 * selected on focus when one is set. Input is capped at 32 characters and newlines are stripped as
 * text is entered, and the keyboard is requested shortly after creation. Either button sends the
 * button id and the entered text to the hosting activity if it implements OnCallbackListener.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.R;

public class LabelSaveAsDialogFragment extends BaseDialogFragment {

  private AppCompatEditText mEditText;

  /**
   * Maximum length of the name, enforced by the LengthFilter on the edit field.
   */
  private static final int SAVED_AS_NAME_LENGTH = 32;

  // Local save filename cannot have symbol
  public static final String REGEX = "[^\\\\\\/\\:\\*\\?\\\"\\<\\>\\|\\,]+"
                                     + "(\\,[^\\\\\\/\\:\\*\\?\\\"\\<\\>\\|\\,]+)*";

  /**
   * Stays empty unless setFileName is called before the dialog is created; when empty, the field
   * starts blank.
   */
  private String fileName = "";

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.NormalDialog);
    @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext())
                                                   .inflate(R.layout.label_save_dialog, null);

    mEditText = view.findViewById(R.id.edit_save_label_edit);
    if (!TextUtils.isEmpty(fileName)) {
      mEditText.setText(fileName);
      mEditText.setSelectAllOnFocus(true);
    }
    // Filters run in array order, so the length limit trims the input first and MinuteFilter then
    // sees only what was kept.
    mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(SAVED_AS_NAME_LENGTH), new MinuteFilter()});
    mEditText.postDelayed(new Runnable() {
      @Override
      public void run() {
        showInputSoftKey();
      }
    }, 200);
    builder.setView(view)
        .setTitle(R.string.dialog_save_as_title)
        .setPositiveButton(R.string.save, this)
        .setNegativeButton(android.R.string.cancel, this);

    return builder.create();
  }

  @Override
  public void onStart() {
    super.onStart();

    if (Common.isTabletDevice(getContext())) {
      Window window = getDialog().getWindow();
      window.setLayout(getResources().getDimensionPixelSize(R.dimen.tablet_dialog_min_width),
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    FragmentActivity activity = getActivity();
    // This is the only path for the result; the base class's listener fields are not called here.
    if (activity instanceof OnCallbackListener) {
      ((OnCallbackListener) activity).onCallback(this, i, mEditText.getText().toString());
    }
  }

  /**
   * Returns without effect when the fragment is no longer attached to an activity.
   */
  private synchronized void showInputSoftKey() {
    if (getActivity() == null) {
      return;
    }
    InputMethodManager inputMa = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMa.showSoftInput(mEditText, 0);
  }

  /**
   * Label name cannot have new line
   */
  private class MinuteFilter implements InputFilter {

    /**
     * Splices source into dest between dstart and dend to get the resulting text; if that text has
     * a newline, source is returned with every "\n" removed. Example: dest "ab" with "\n" typed at
     * 2 gives "ab\n", so "" is returned and nothing is inserted.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String preText = dest.toString();
      preText = preText.substring(0, dstart) + source + preText.substring(dend);
      if (preText.contains("\n")) {
        return source.toString().replaceAll("\n", "");
      }
      return source;
    }
  }
}
