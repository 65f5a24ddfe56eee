package com.obvovan.ptouch.iprintandlabel.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the application (spinner or horizontal bar, with message and numbers).
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
