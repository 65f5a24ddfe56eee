/*
 * Shows an edit dialog for the text of one barcode object and reports the result to a
 * caller-supplied listener. Callers first call setBarcode, which stores the object, protocol and
 * derived type in static fields. They then call startBarcodeInputDialog, which stores the listener
 * and current orientation before launching this activity. onCreate reads that static state to
 * choose the hint text and edit field and to install per-type input filters. Every keystroke then
 * passes through MinuteFilter, which can reject the edit and enables or disables OK. OK
 * revalidates and delivers the text; cancel and back deliver nulls.
 */
package com.obvovan.pns.dialogmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvovan.pns.BaseActivityWithoutNfcReader;
import com.obvovan.pns.dialogmanager.BarcodeData.BarcodeType;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.example.brotherlibsmanager.R;

import java.util.HashMap;
import java.util.Map;

import static com.obvovan.pns.dialogmanager.BarcodeData.CODE128_MAXLENGTH;
import static com.obvovan.pns.dialogmanager.BarcodeData.CODE39_MAXLENGTH;
import static com.obvovan.pns.dialogmanager.BarcodeData.JAN13_MAXLENGTH;
import static com.obvovan.pns.dialogmanager.BarcodeData.MARCHES_ASCII;
import static com.obvovan.pns.dialogmanager.BarcodeData.MARCHES_CODE39;
import static com.obvovan.pns.dialogmanager.BarcodeData.MARCHES_NUM;
import static com.obvovan.pns.dialogmanager.BarcodeData.QR_CODE_MAXLENGTH;
import static com.obvovan.pns.dialogmanager.BarcodeData.QR_CODE_NUMONLY_MAXLENGTH;
import static com.obvovan.pns.dialogmanager.BarcodeData.UCC_EAN128_MAXLENGTH;

public class BarcodeInputActivity extends BaseActivityWithoutNfcReader {
    /**
     * Only the listener and orientation are set here. The barcode type must already be set by
     * setBarcode, otherwise onCreate finishes at once.
     */
    public static synchronized void startBarcodeInputDialog(Activity activity, BarcodeInputDialogListener listener) {
        Intent intent = new Intent(activity, BarcodeInputActivity.class);
        mListener = listener;
        old_orientation = activity.getResources().getConfiguration().orientation;
        activity.startActivity(intent);
    }

    private EditText mEditText;
    private Button mOkButton;
    /**
     * These statics carry state from the static setup calls into the activity instance, and they
     * persist between dialogs until overwritten.
     */
    private static BarcodeType sBarcodeType;
    private static String sInputText;
    private static LBXObjectBase sBarcode = null;
    private static String mProtocol = null;
    private static int old_orientation;
    /**
     * Cleared in onStop, so the next onResume after the activity was stopped hides the soft
     * keyboard instead of forcing it visible.
     */
    private boolean isShowInput = true;

    public static void setInputText(String text) {
        sInputText = text;
    }

    public static String getInputText() {
        return sInputText;
    }

    /**
     * Stores the barcode, protocol and derived type even when the result is false. The result is
     * true only for types that have an edit field in onCreate. Because getBarcodeTypeByProtocol
     * never yields EAN13 or EAN128, this means the protocols CODE39, CODE128, EAN128, EAN13 and
     * QRCODE. For example, "EAN13" maps to JAN13 and gives true, while "ITF25" maps to ITF and
     * gives false.
     */
    public static boolean setBarcode(LBXObjectBase barcode, String protocol) {
        sBarcode = barcode;
        mProtocol = protocol;
        sBarcodeType = getBarcodeTypeByProtocol(mProtocol);
        boolean result = (sBarcodeType == BarcodeType.UCC_EAN128
                || sBarcodeType == BarcodeType.QR_CODE
                || sBarcodeType == BarcodeType.JAN13
                || sBarcodeType == BarcodeType.CODE39
                || sBarcodeType == BarcodeType.CODE128
                || sBarcodeType == BarcodeType.EAN13
                || sBarcodeType == BarcodeType.EAN128)
                && sBarcodeType != null;
        return result;
    }

    private static BarcodeInputDialogListener mListener;

    /**
     * Receives the accepted text and protocol on OK, or null for both on cancel or back.
     */
    public interface BarcodeInputDialogListener {
        public void onBarcodeInputDialogFinished(String inputText, String protocol);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.barcode_input);
        mOkButton = (Button) findViewById(R.id.barcode_input_button_ok);
        // A null type means setBarcode was never called or the protocol was unrecognised, so there
        // is nothing to edit.
        if (sBarcodeType == null) {
            finish();
            return;
        }

        // Hint text exists for every type except EAN13 and EAN128, including types that have no
        // edit field.
        Map<BarcodeType, Integer> resid_textview_map = new HashMap<BarcodeType, Integer>();
        resid_textview_map.put(BarcodeType.CODE39, R.string.barcode_info_CODE39);
        resid_textview_map.put(BarcodeType.CODE128, R.string.barcode_info_CODE128);
        resid_textview_map.put(BarcodeType.UCC_EAN128, R.string.barcode_info_UCC_EAN128);
        resid_textview_map.put(BarcodeType.ITF, R.string.barcode_info_ITF);
        resid_textview_map.put(BarcodeType.CODABAR, R.string.barcode_info_CODABAR);
        resid_textview_map.put(BarcodeType.UPC_A, R.string.barcode_info_UPC_A);
        resid_textview_map.put(BarcodeType.UPC_E, R.string.barcode_info_UPC_E);
        resid_textview_map.put(BarcodeType.JAN13, R.string.barcode_info_JAN13);
        resid_textview_map.put(BarcodeType.JAN8, R.string.barcode_info_JAN8);
        resid_textview_map.put(BarcodeType.ISBN2, R.string.barcode_info_ISBN2);
        resid_textview_map.put(BarcodeType.ISBN5, R.string.barcode_info_ISBN5);
        resid_textview_map.put(BarcodeType.POSTNET, R.string.barcode_info_POSTNET);
        resid_textview_map.put(BarcodeType.CUSTOMER_BARCODE, R.string.barcode_info_CUSTOMER_BARCODE);
        resid_textview_map.put(BarcodeType.LASERBARCODE, R.string.barcode_info_LaserBarCode);
        resid_textview_map.put(BarcodeType.GS1_DATABAR, R.string.barcode_info_GS1_DataBar);
        resid_textview_map.put(BarcodeType.PDF417, R.string.barcode_info_PDF417);
        resid_textview_map.put(BarcodeType.QR_CODE, R.string.barcode_info_QR_Code);
        resid_textview_map.put(BarcodeType.MICRO_QR_CODE, R.string.barcode_info_QR_Code);
        resid_textview_map.put(BarcodeType.DATAMATRIX, R.string.barcode_info_DataMatrix);
        resid_textview_map.put(BarcodeType.MAXICODE, R.string.barcode_info_MaxiCode);
        resid_textview_map.put(BarcodeType.AZTECCODE, R.string.barcode_info_AztecCode);

        // Only the five types accepted by setBarcode have an edit field in the layout.
        Map<BarcodeType, Integer> resid_edittext_map = new HashMap<BarcodeType, Integer>();
        resid_edittext_map.put(BarcodeType.CODE39, R.id.barcode_input_edittext_CODE39);
        resid_edittext_map.put(BarcodeType.CODE128, R.id.barcode_input_edittext_CODE128);
        resid_edittext_map.put(BarcodeType.UCC_EAN128, R.id.barcode_input_edittext_UCC_EAN128);
        resid_edittext_map.put(BarcodeType.JAN13, R.id.barcode_input_edittext_JAN13);
        resid_edittext_map.put(BarcodeType.QR_CODE, R.id.barcode_input_edittext_QR_Code);

        int textview_res_id;
        final int edittext_res_id;
        textview_res_id = resid_textview_map.get(sBarcodeType);
        edittext_res_id = resid_edittext_map.get(sBarcodeType);

        if (textview_res_id != 0) {
            ((TextView) findViewById(R.id.barcode_input_textview)).setText(textview_res_id);
        }
        if (edittext_res_id != 0) {
            mEditText = (EditText) findViewById(edittext_res_id);

            // Only turns OK off when the field empties. For JAN13 it never turns OK on, because
            // that needs exactly 12 characters, which MinuteFilter decides.
            mEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (mEditText.getText().length() < 1) {
                        mOkButton.setEnabled(false);
                    } else if (sBarcodeType != BarcodeType.JAN13 && mEditText.getText().length() > 0) {
                        mOkButton.setEnabled(true);
                    }
                }
            });
            // Filters run in array order. AllCaps goes first so MinuteFilter validates already
            // uppercased text. The LengthFilter comes after the validation, so MinuteFilter sees
            // edits before they are truncated.
            if (sBarcodeType == BarcodeType.CODE39) {
                InputFilter filters[] = new InputFilter[3];
                filters[0] = new InputFilter.AllCaps();
                filters[1] = new MinuteFilter();
                filters[2] = new InputFilter.LengthFilter(CODE39_MAXLENGTH);
                mEditText.setFilters(filters);
            } else if (sBarcodeType == BarcodeType.JAN13) {
                InputFilter filters[] = new InputFilter[2];
                filters[0] = new MinuteFilter();
                filters[1] = new InputFilter.LengthFilter(JAN13_MAXLENGTH);
                mEditText.setFilters(filters);
            } else if (sBarcodeType == BarcodeType.QR_CODE) {
                InputFilter filters[] = new InputFilter[1];
                filters[0] = new MinuteFilter();
                mEditText.setFilters(filters);
            } else {
                InputFilter filters[] = new InputFilter[2];
                filters[0] = new MinuteFilter();
                filters[1] = new InputFilter.LengthFilter(CODE128_MAXLENGTH);
                mEditText.setFilters(filters);
            }
            mEditText.setText(LBXObjectExtendMethod.getBarcodeText(sBarcode));
            // Selecting the prefilled text lets the first keystroke replace it.
            mEditText.selectAll();
            mEditText.setVisibility(View.VISIBLE);
        }
        // Prefilled text that is empty or fails the type's full check starts with OK disabled.
        if (!checkLenBarcodeText(mEditText.getText().toString())) {
            mOkButton.setEnabled(false);
        }

    }

    /**
     * Rechecks the whole text, because the per-keystroke filter accepts partial values such as a
     * short JAN13. The listener is cleared after one call so that a second click cannot report
     * twice. The keyboard is hidden before finish so it does not stay on the caller's screen.
     */
    public synchronized void onOkClick(View view) {
        String input = mEditText.getText().toString();
        if (!checkLenBarcodeText(input)){
            mOkButton.setEnabled(false);
            return;
        }
        setInputText(input);
        if (mListener != null) {
            mListener.onBarcodeInputDialogFinished(sInputText, mProtocol);
            mListener = null;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

    /**
     * Reports cancellation as null text and protocol, at most once per listener.
     */
    public synchronized void onCancelClick(View view) {
        if (mListener != null) {
            mListener.onBarcodeInputDialogFinished(null, null);
            mListener = null;
        }
        finish();
    }

    /**
     * The keyboard is forced hidden when the orientation differs from the last recorded one, or
     * when resuming after onStop. Otherwise it is forced visible. For example, a portrait launch
     * followed by rotation to landscape hides it and records landscape, so the next resume without
     * rotation or stop shows it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int new_orientation = getResources().getConfiguration().orientation;
        if (old_orientation != new_orientation || !isShowInput) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            isShowInput = true;
            old_orientation = new_orientation;
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowInput = false;
    }

    /**
     * The full check used to enable OK. Empty text always fails. The two 128 types need printable
     * ASCII within 250 characters. JAN13 needs exactly 12 characters. CODE39 needs the CODE39
     * pattern within 250. QR uses the paired caps. Any other non-empty type passes.
     */
    private boolean checkLenBarcodeText(String text){
        if (text.length() > 0) {
            switch (sBarcodeType) {
                case UCC_EAN128:
                case CODE128:
                    if (!(text.matches(BarcodeData.MARCHES_CODE128) && text.length() <= BarcodeData.CODE128_MAXLENGTH)){
                        return false;
                    }
                    break;
                case JAN13:
                    if (text.length() != BarcodeData.JAN13_MAXLENGTH){
                        return false;
                    }
                    break;
                case CODE39:
                    if (!(text.matches(BarcodeData.MARCHES_CODE39) && text.length() <= BarcodeData.CODE39_MAXLENGTH)){
                        return false;
                    }
                    break;
                case QR_CODE:
                    if (!(text.length() <= BarcodeData.QR_CODE_NUMONLY_MAXLENGTH && (text.length() <= BarcodeData.QR_CODE_MAXLENGTH || text.matches(BarcodeData.MARCHES_NUM)))){
                            return false;
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * A looser per-edit check that accepts incomplete values. JAN13 allows zero to 12 digits.
     * CODE39 allows an empty string. The 128 types allow any ASCII, including empty. Types without
     * a case pass. The parameter hides the static field of the same name.
     */
    public boolean checkBarcodeInput(BarcodeType sBarcodeType, String inputData) {
        boolean bRet = true;
        switch (sBarcodeType) {
            case JAN13:
                if (!(inputData.length() <= JAN13_MAXLENGTH && inputData.matches(MARCHES_NUM))) {
                    bRet = false;
                }
                break;
            case CODE39:
                if(!("".equals(inputData))) {
                    if(!(inputData.matches(MARCHES_CODE39) && inputData.length() <= CODE39_MAXLENGTH)) {
                        bRet = false;
                    }
                }
                break;
            case CODE128:
                if(!(inputData.length() <= CODE128_MAXLENGTH && inputData.matches(MARCHES_ASCII))) {
                    bRet = false;
                }
                break;
            case UCC_EAN128:
                if(!(inputData.length() <= UCC_EAN128_MAXLENGTH && inputData.matches(MARCHES_ASCII))) {
                    bRet = false;
                }
                break;
            case QR_CODE:
                if(!(inputData.length() <= QR_CODE_NUMONLY_MAXLENGTH && (inputData.length() <= QR_CODE_MAXLENGTH || inputData.matches(MARCHES_NUM)))) {
                    bRet = false;
                }
                break;
            default:
                break;
        }
        return bRet;

    }

    /**
     * Matching is exact and case-sensitive, and an unrecognised name yields null. "EAN13" maps to
     * JAN13 and "EAN128" to UCC_EAN128, so the EAN13 and EAN128 constants are never returned. A
     * null protocol throws NullPointerException at the first equals call.
     */
    public static BarcodeData.BarcodeType getBarcodeTypeByProtocol(String protocol) {
        BarcodeData.BarcodeType ret = null;
        if (protocol.equals("CODE39")) {

            ret = BarcodeData.BarcodeType.CODE39;
        } else if (protocol.equals("CODE128")) {

            ret = BarcodeData.BarcodeType.CODE128;
        } else if (protocol.equals("EAN128")) {
            ret = BarcodeData.BarcodeType.UCC_EAN128;

        } else if (protocol.equals("ITF25")) {
            ret = BarcodeData.BarcodeType.ITF;

        } else if (protocol.equals("CODABAR")) {
            ret = BarcodeData.BarcodeType.CODABAR;

        } else if (protocol.equals("UPCA")) {
            ret = BarcodeData.BarcodeType.UPC_A;

        } else if (protocol.equals("UPCE")) {

            ret = BarcodeData.BarcodeType.UPC_E;

        } else if (protocol.equals("EAN13")) {

            ret = BarcodeData.BarcodeType.JAN13;

        } else if (protocol.equals("EAN8")) {
            ret = BarcodeData.BarcodeType.JAN8;

        } else if (protocol.equals("ISBN2")) {
            ret = BarcodeData.BarcodeType.ISBN2;

        } else if (protocol.equals("ISBN5")) {

            ret = BarcodeData.BarcodeType.ISBN5;

        } else if (protocol.equals("POSTNET")) {
            ret = BarcodeData.BarcodeType.POSTNET;

        } else if (protocol.equals("NEWPOST")) {
            ret = BarcodeData.BarcodeType.CUSTOMER_BARCODE;

        } else if (protocol.equals("LASERBARCODE")) {
            ret = BarcodeData.BarcodeType.LASERBARCODE;

        } else if (protocol.equals("RSS")) {
            ret = BarcodeData.BarcodeType.GS1_DATABAR;

        } else if (protocol.equals("PDF417")) {
            ret = BarcodeData.BarcodeType.PDF417;

        } else if (protocol.equals("QRCODE")) {
            ret = BarcodeData.BarcodeType.QR_CODE;

        } else if (protocol.equals("MICROQRCODE")) {
            ret = BarcodeData.BarcodeType.MICRO_QR_CODE;

        } else if (protocol.equals("DATAMATRIX")) {
            ret = BarcodeData.BarcodeType.DATAMATRIX;

        } else if (protocol.equals("MAXICODE")) {
            ret = BarcodeData.BarcodeType.MAXICODE;
        } else if (protocol.equals("AZTECCODE")) {
            ret = BarcodeData.BarcodeType.AZTECCODE;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity, and then the listener is told of
        // cancellation with nulls. Unlike onCancelClick, the listener is neither checked for null
        // nor cleared here.
        super.onBackPressed();
        mListener.onBarcodeInputDialogFinished(null, null);
    }

    // Validates each edit against the current barcode type and updates the OK button state.
    private class MinuteFilter implements InputFilter {
        /**
         * dest is the current text, and the range dstart to dend is being replaced by source.
         * strCheckStr is a trial text built from the prefix, source from index end-1 onward and
         * the suffix. strallbarcodetext is the full resulting text with all of source. Returning
         * "" rejects the edit; returning source keeps it.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            String strCheckStr = null;
            String strTmpCheckStr = null;
            String strallbarcodetext = null;
            String strDestStr = dest.toString();
            strTmpCheckStr = strDestStr.substring(dend);
            strCheckStr = source.toString();
            // Typing "3" after "12" gives end 1, so the trial text is "12"+"3"+"" = "123". A
            // deletion has end 0 and an empty source, so the trial text is dest with the range
            // removed.
            strCheckStr = strCheckStr.substring(0 < end ? end - 1 : end);
            strCheckStr += strTmpCheckStr;
            strCheckStr = strDestStr.substring(0, dstart) + strCheckStr;
            strallbarcodetext = strDestStr.substring(0, dstart) + source + strDestStr.substring(dend);
            CharSequence sequence = strCheckStr;
            // A failing trial text rejects the edit outright and leaves the OK button untouched.
            if (!checkBarcodeInput(sBarcodeType, sequence.toString())) {
                sequence = "";
            } else {
                // JAN13 also validates the full resulting text. OK is enabled only when that text
                // reaches exactly 12 digits, e.g. "12345678901" plus "2".
                if(sBarcodeType == BarcodeData.BarcodeType.JAN13) {
                    if (!checkBarcodeInput(sBarcodeType, strallbarcodetext)) {
                        return "";
                    }
                    if (checkLenBarcodeText(strallbarcodetext)) {
                            mOkButton.setEnabled(true);
                    } else {
                        mOkButton.setEnabled(false);
                    }
                } else {
                    // mEditText still holds the text from before this edit. OK is therefore
                    // disabled only when the result fails the full check and the field was empty;
                    // otherwise it is enabled.
                    if (!checkLenBarcodeText(strallbarcodetext) && mEditText.getText().length() == 0) {
                        mOkButton.setEnabled(false);
                    } else {
                        mOkButton.setEnabled(true);
                    }
                }

                // The final decision rests on the full resulting text, so a multi-character paste
                // is rejected as a whole if any part of it breaks the pattern or cap.
                if (!checkBarcodeInput(sBarcodeType, strallbarcodetext)) {
                    sequence = "";
                } else {
                    sequence = source;
                }

            }
            return sequence;
        }

    }


}
