/*
 * Builds and shows a one-button alert whose text is set either from a CMErrorCode or directly as a
 * string. The last of setErrorMessage or setMessage before show() decides the text.
 */
package com.obvovan.pns.connectionmanager.devicelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.obvovan.connectionmanager.R;
import com.obvovan.pns.connectionmanager.CMErrorCode;

public class ErrorDialog {
	/**
	 * Shown when neither setter is called.
	 */
	private String message = "error";
	private Context context;
	private AlertDialog dialog = null;

	private OnClickListener onPositiveButtonLisner = null;

	public ErrorDialog(Context context) {
		this.context = context;
	}

	/**
	 * Codes that share a message fall through to one case; any code not listed gets the internal
	 * error text.
	 */
	public void setErrorMessage(CMErrorCode errCode) { 
		switch (errCode) {
		case ERROR_WIFI_OFF:
			message = context.getResources().getString(
					R.string.error_wifi_off_or_not_connected);
			break;
		case ERROR_WIFI_CERTIFICATION:
		case ERROR_WIFI_COMMUNICATION:
			message = context.getResources().getString(
					R.string.error_communication);
			break;
		case ERROR_NOT_MODEL:
		case ERROR_NOT_FOUND:
			message = context.getResources().getString(
					R.string.not_found_device_message);
			break;
		default:
			message = context.getResources().getString(R.string.error_internal);
			break;
		}
	}

	public void setMessage(String mMessage) {
		message = mMessage;
	}

	public void setPositiveButtonLisner(OnClickListener mOnClickListener) {
		onPositiveButtonLisner = mOnClickListener;
	}

	public Dialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null message from setMessage leaves the alert without a message line.
		if (message != null) {
			builder.setMessage(message);
		}

		builder.setPositiveButton(
				context.getResources().getString(android.R.string.ok),
				onPositiveButtonLisner);

		dialog = builder.create();
		// The context must be an Activity; when it is finishing the dialog is returned without
		// being shown.
		if (!((Activity) context).isFinishing()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}
		return dialog;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
