/*
 * Wraps an AlertDialog that shows an editable text field, filled with a preset value, above OK and
 * Cancel buttons. The preset value, message and listeners must be set before show(), which builds
 * and shows the dialog from the given layout. getParameter returns the field's current text after
 * show(), or the preset value before it.
 */
package com.obvovan.pns.connectionmanager.devicelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovan.connectionmanager.R;

public class EditTextDialog {
	private String value = null;
	private String message = null;
	private AlertDialog dialog = null;
	private Context context;
	/**
	 * Stays null until show() runs, which is how getParameter chooses its source.
	 */
	public EditText editText = null;
	int layoutFile;
	private OnKeyListener onKeyListener = null;
	private OnClickListener onNegativeButtonLisner = null;
	private OnClickListener onPositiveButtonLisner = null;

	public EditTextDialog(Context context, int layoutFile) {
		this.context = context;
		this.layoutFile = layoutFile;
	}

	public void setPrinterInfo(String mValue) {
		value = mValue;
	}

	public void setKeyListener(OnKeyListener mOnKeyListener) {
		onKeyListener = mOnKeyListener;
	}

	public void setNegativeButtonLisner(OnClickListener mOnClickListener) {
		onNegativeButtonLisner = mOnClickListener;
	}

	public void setPositiveButtonLisner(OnClickListener mOnClickListener) {
		onPositiveButtonLisner = mOnClickListener;
	}

	public void setMessage(String mMessage) {
		message = mMessage;
	}

	/**
	 * The field's text is cast to SpannableStringBuilder, so a different Editable type would throw
	 * ClassCastException.
	 */
	public String getParameter() {
		String string;
		if (editText != null) {
			SpannableStringBuilder exceptDataStrBuilder = (SpannableStringBuilder) editText
					.getText();
			string = exceptDataStrBuilder.toString();
		} else {
			string = value;
		}

		return string;
	}

	public Dialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(layoutFile, null);
		// The layout must contain R.id.editText, and also R.id.TextView04 when a message is set.
		editText = (EditText) dialogView.findViewById(R.id.editText);
		if (message != null) {
			TextView textView = (TextView) dialogView
					.findViewById(R.id.TextView04);
			textView.setText(message);
		}

		editText.setText(value);

		// auto text select.
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// Selecting all the text lets the first keystroke replace the preset value.
		editText.selectAll();

		builder.setView(dialogView);
		// Back and outside touches do not close the dialog, only the buttons or the key listener.
		builder.setCancelable(false);

		builder.setPositiveButton(
				context.getResources().getString(android.R.string.ok),
				onPositiveButtonLisner);
		builder.setNegativeButton(
				context.getResources().getString(android.R.string.cancel),
				onNegativeButtonLisner);
		if (onKeyListener != null) {
			builder.setOnKeyListener(onKeyListener);
		}

		dialog = builder.create();
		// The context must be an Activity; if it is finishing, the dialog is created and returned
		// but not shown.
		if (!((Activity) context).isFinishing()) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		return dialog;
	}

	/**
	 * Can be called more than once; after the first call the dialog reference is null.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
