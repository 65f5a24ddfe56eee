/*
 * Shows a bottom-anchored dialog where the user types or edits one barcode's data, then hands the
 * text, protocol and two option flags back through a static listener. setBarcodeInputFragmentShow
 * packs the barcode's settings into arguments, and onCreateView reads them into fields. It also
 * builds a scratch Barcode used only for checkData validation and sets up the views for the
 * protocol. Input filters drop keystrokes that break per-protocol character rules, while a
 * TextWatcher re-validates after each edit and switches between an enabled and a disabled toolbar.
 * For QR codes a type selector swaps the plain text layout for child fragments, and for types
 * other than Text the done action goes to a QRCodeTypeSwitchListener.
 */
package com.obvovan.pns.labeleditorview.labelobject;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.labeleditorview.R;
import com.obvovan.pns.labeleditorview.dialog.FragmentUtil;
import com.obvovan.pns.labeleditorview.params.BarcodeData;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodeCalendarFragment;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodeContactsFragment;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodeEmailFragment;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodePhoneFragment;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodeSMSFragment;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodeUrlFragment;
import com.obvovan.pns.labeleditorview.qrcode.fragment.QRCodeWifiFragment;
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse;
import com.obvovan.pns.labeleditorview.qrcode.view.SimpleMsgDialog;
import com.obvovan.pns.labeleditorview.qrcode.view.TypeListSelectView;
import com.obvovan.pns.labeleditorview.utils.TextUtility;
import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.lbxwrapper.Barcode;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.ObjectType;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Map;

/**
 * Acts as the TypeListSelectView's type listener, registered in initView.
 */
public class BarcodeInputFragment extends DialogFragment implements TypeListSelectView.OnTypeChangedListener {

    public static final String BARCODE_INPUT_DIALOG_TAG = "barcode.input.dialog";
    /**
     * Argument keys written by setBarcodeInputFragmentShow and read back in initActivityData and
     * initializeQRCheckData.
     */
    public static final String BARCODE_PROTOCOL = "barcode.protocol";
    public static final String BARCODE_CHECK_DIGIT = "barcode.check.digit";
    public static final String BARCODE_SHOW_CHAR = "barcode.show.char";
    public static final String BARCODE_IS_INSERT = "barcode.is.insert";
    public static final String BARCODE_DATA = "barcode.data";

    public static final String QRCODE_MODEL = "qrcode.model";
    public static final String QRCODE_VERSION = "qrcode.version";
    public static final String QRCODE_VERSION_AUTO = "qrcode.version.auto";
    public static final String QRCODE_ECC_LEVEL = "qrcode.ecc.level";
    /**
     * Static, so every instance shares it and each call to setBarcodeInputFragmentShow replaces
     * it; the done handler reads it at click time, so the most recently registered listener
     * receives the result.
     */
    private static BarcodeInputListener mBarCodeInputListener;
    private static final String QRCODE_LENGTH_OVER_DIALOG_TAG = "qrcode.length.over.dialog";
    private TextInputLayout barcodeInputLayout;

    /**
     * Child fragment tags; each tag both finds an existing child through the child FragmentManager
     * and selects which class createFragmentByTag builds.
     */
    public static final String QRCODE_PHONE_FRAGMENT_TAG = "qrcode.phone.Fragment.tag";
    public static final String QRCODE_WIFI_FRAGMENT_TAG = "qrcode.wifi.Fragment.tag";
    public static final String QRCODE_CONTACTS_FRAGMENT_TAG = "qrcode.contacts.Fragment.tag";
    public static final String QRCODE_EMAIL_FRAGMENT_TAG = "qrcode.email.Fragment.tag";
    public static final String QRCODE_SMS_FRAGMENT_TAG = "qrcode.sms.Fragment.tag";
    public static final String QRCODE_URL_FRAGMENT_TAG = "qrcode.url.Fragment.tag";
    public static final String QRCODE_CALENDAR_FRAGMENT_TAG = "qrcode.calendar.Fragment.tag";

    /**
     * Option states start from the arguments, follow the switch rows, and are forced to false for
     * protocols where initView hides the row.
     */
    private boolean mIsCheckDigit;
    private boolean mIsWithTextShow;
    /**
     * Name of a Barcode.CodeProtocol constant; every valueOf call in this class parses it again,
     * so it must hold a valid constant name.
     */
    private String mProtocol;

    private AppCompatEditText mBarcodeInputEditText;

    /**
     * Scratch barcode that is never shown; its protocol and QR settings mirror the edited barcode
     * so that checkData can judge the typed text.
     */
    private Barcode mCheckBarcode;

    /**
     * Barcode data as passed in the arguments; typing does not update it, so getBarcodeInputData
     * returns the starting value.
     */
    private String mBarcodeInputData;
    /**
     * Two toolbars with the same menu; setToolbarEnable shows exactly one of them to signal
     * whether the input is accepted.
     */
    private Toolbar mEnableToolbar;
    private Toolbar mDisableToolbar;
    private TypeListSelectView mTypeListSelectView;
    /**
     * Set from outside through setQRCodeTypeSwitchListener; receives type changes and the done
     * action for QR types other than Text.
     */
    private QRCodeTypeSwitchListener mQRCodeTypeSwitchListener;

    private View mActivityMainView;//Activity的内容视图，用于监听布局变化

    /**
     * 当前选中的二维码格式
     */
    private QRCodeTypeParse.QRCodeType mQRCodeType = QRCodeTypeParse.QRCodeType.Text;
    /**
     * Container of the plain text input; hidden while a structured QR fragment is showing.
     */
    private View mTextLayout;

    /**
     * Creates a new dialog instance, stores the listener statically and packs the barcode's
     * settings into arguments before showing it. A null barcode means a new insertion: empty data,
     * both flags true and no QR settings, so initializeQRCheckData falls back to version 1 with
     * automatic version on. For an existing barcode, the QR model and ECC level are stored as
     * Serializable values.
     */
    public static synchronized void setBarcodeInputFragmentShow(FragmentManager fragmentManager, Barcode barcode, String protocol, BarcodeInputListener barcodeInputListener) {
        BarcodeInputFragment barcodeInputFragment = new BarcodeInputFragment();
        mBarCodeInputListener = barcodeInputListener;
        Bundle bundle = new Bundle();
        bundle.putString(BARCODE_PROTOCOL, protocol);
        if (barcode != null) {
            bundle.putString(BARCODE_DATA, barcode.getData());
            bundle.putBoolean(BARCODE_SHOW_CHAR, barcode.getShowChar());
            bundle.putBoolean(BARCODE_CHECK_DIGIT, barcode.getCheckDigit());
            bundle.putBoolean(BARCODE_IS_INSERT, false);
            bundle.putSerializable(QRCODE_MODEL, barcode.getQrcodeModel());
            bundle.putInt(QRCODE_VERSION, barcode.getQrCodeVersion());
            bundle.putBoolean(QRCODE_VERSION_AUTO, barcode.isQRCodeVersionAuto());
            bundle.putSerializable(QRCODE_ECC_LEVEL, barcode.getEccLevel());
        } else {
            bundle.putString(BARCODE_DATA, "");
            bundle.putBoolean(BARCODE_SHOW_CHAR, true);
            bundle.putBoolean(BARCODE_CHECK_DIGIT, true);
            bundle.putBoolean(BARCODE_IS_INSERT, true);
        }
        barcodeInputFragment.setArguments(bundle);
        barcodeInputFragment.show(fragmentManager, BARCODE_INPUT_DIALOG_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mTextLayout must be found before initActivityData, because for a QR protocol that call
        // reaches showQRCodeFragmentByType, which changes its visibility. initView in turn needs
        // the protocol, flags and QR type that initActivityData sets.
        View view = inflater.inflate(R.layout.edit_barcode_layout, container, false);
        mTextLayout = view.findViewById(R.id.barcode_text_type_layout);
        initActivityData();
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless style is applied in onCreate so it is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.BarcodeInputDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing happens here because the dialog window exists only once the dialog has
        // been created; the panel sits at the bottom on a white background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Tablets get a fixed-height panel as wide as its content; phones fill the screen.
        if (Common.isTabletDevice(getContext())) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.barcode_height));
        } else {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The layout listener is attached to the activity's content view, so it fires when the
        // keyboard resizes the activity; onDestroy removes it.
        mActivityMainView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mActivityMainView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Reads the platform status bar height in pixels; if the named dimen is absent, the identifier
     * is 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Same lookup as getStatusBarHeight, for the navigation bar.
     */
    public int getNavigationBarHeight() {
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * On tablets only, resizes the dialog window whenever the activity layout changes: full height
     * while the keyboard is up, and back to the fixed barcode_height once it is hidden. It does
     * nothing once the dialog is gone or not showing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (getDialog() != null && getDialog().isShowing()) {
                if (Common.isTabletDevice(getContext())) {
                    final Rect outRect = new Rect();
                    // Example: root 2000 px, visible frame 1200 px, status bar 60 px and
                    // navigation bar 120 px give 2000 - 1200 - 60 - 120 = 620 > 0, so the keyboard
                    // counts as shown. With the keyboard down the frame is 1820 px and the result
                    // is 0.
                    mActivityMainView.getWindowVisibleDisplayFrame(outRect);
                    final int rootViewHeight = mActivityMainView.getRootView().getHeight();
                    final int displayHeight = outRect.height();
                    final int statusBarHeight = getStatusBarHeight();
                    final int navigationBarHeight = getNavigationBarHeight();
                    //根视图高度 - 可见区域高度 - 状态栏高度 - 导航栏高度 > 0时，为键盘可见
                    final boolean isKeyboardShown = rootViewHeight - displayHeight - statusBarHeight - navigationBarHeight > 0;
                    // Shrinking waits 300 ms and checks getDialog() again, since the dialog may
                    // have been dismissed in between.
                    if (!isKeyboardShown) {
                        //键盘隐藏时，设置Dialog层显示范围
                        getDialog().getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getDialog() == null) {
                                    return;
                                }
                                getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.barcode_height));
                            }
                        }, 300);
                    } else {
                        // While the keyboard is up, the window takes the full height.
                        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mActivityMainView is only assigned in onStart, so it is null if the dialog never
        // started.
        if (mActivityMainView != null) {
            mActivityMainView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Builds the validation barcode and copies the arguments into fields. The Lbx instance is
     * local and serves only to create mCheckBarcode through its object manager. Without arguments
     * the fields keep their defaults and mProtocol stays null.
     */
    private void initActivityData() {
        Bundle data = getArguments();
        final Lbx mLbx = new Lbx(getContext(), "");
        mCheckBarcode = (Barcode) mLbx.getSheet().getObjectManager().newObject(ObjectType.BARCODE);
        if (data != null) {
            mProtocol = data.getString(BARCODE_PROTOCOL);
            mBarcodeInputData = data.getString(BARCODE_DATA);
            mIsCheckDigit = data.getBoolean(BARCODE_CHECK_DIGIT);
            mIsWithTextShow = data.getBoolean(BARCODE_SHOW_CHAR);
            initializeCheckData(data);
        }
    }

    private void initializeCheckData(Bundle data) {
        // valueOf throws IllegalArgumentException for a name that is not a constant. Only the
        // listed protocols are copied onto mCheckBarcode; any other constant leaves it as
        // newObject created it.
        Barcode.CodeProtocol codeProtocol = Barcode.CodeProtocol.valueOf(mProtocol);
        switch (codeProtocol) {
            case QR_CODE:
                mCheckBarcode.setProtocol(codeProtocol);
                initializeQRCheckData(data);
                break;
            case CODE39:
            case CODE128:
            case EAN128:
            case EAN13:
                mCheckBarcode.setProtocol(codeProtocol);
                break;
        }
    }

    /**
     * Copies the QR settings onto the validation barcode, defaulting to version 1 with automatic
     * version when the keys are absent, as on a new insertion. A missing model or ECC level keeps
     * the new object's value. It then parses the existing data, so data that QRCodeTypeParse
     * classifies as a type other than Text reopens in that type's fragment instead of the text
     * field.
     */
    private void initializeQRCheckData(Bundle data) {
        final Barcode.QRCodeModel model = (Barcode.QRCodeModel) data.getSerializable(QRCODE_MODEL);
        if (model != null) {
            mCheckBarcode.setQrcodeModel(model);
        }
        mCheckBarcode.setQrCodeVersion(data.getInt(QRCODE_VERSION, 1));
        mCheckBarcode.setQRCodeVersionAuto(data.getBoolean(QRCODE_VERSION_AUTO, true));
        Barcode.ECCLevel level = (Barcode.ECCLevel) data.getSerializable(QRCODE_ECC_LEVEL);
        if (level != null) {
            mCheckBarcode.setEccLevel(level);
        }
        final QRCodeTypeParse parse = new QRCodeTypeParse(mBarcodeInputData);
        mQRCodeType = parse.getQrCodeType();
        showQRCodeFragmentByType(mQRCodeType);
    }

    /**
     * Wires both toolbars, the switch rows and the QR type selector, then hides or disables
     * controls by protocol, fills the edit text, installs filters and sets the first toolbar state
     * from checkData.
     */
    private void initView(View view) {
        mEnableToolbar = (Toolbar) view.findViewById(R.id.edit_barcode_toolbar);
        mDisableToolbar = (Toolbar) view.findViewById(R.id.edit_barcode_toolbar_disable);
        initToolbar(mEnableToolbar);
        initToolbar(mDisableToolbar);
        mBarcodeInputEditText = (AppCompatEditText) view.findViewById(R.id.barcode_input_edit_text);
        barcodeInputLayout = (TextInputLayout) view.findViewById(R.id.barcode_input_text_layout);
        TextView infoText = (TextView) view.findViewById(R.id.barcode_info_text);

        RelativeLayout checkDigitLayout = (RelativeLayout) view.findViewById(R.id.barcode_check_digit);
        RelativeLayout withTextLayout = (RelativeLayout) view.findViewById(R.id.barcode_with_text);
        final AbateSwitch checkDigitSwitch = (AbateSwitch) view.findViewById(R.id.barcode_check_digit_switch);
        final AbateSwitch widthTextSwitch = (AbateSwitch) view.findViewById(R.id.barcode_with_text_switch);
        final TextView checkDigitText = (TextView) view.findViewById(R.id.barcode_check_digit_text);
        final TextView withTextView = (TextView) view.findViewById(R.id.barcode_with_text_view);
        checkDigitSwitch.setChecked(mIsCheckDigit);
        widthTextSwitch.setChecked(mIsWithTextShow);
        mTypeListSelectView = (TypeListSelectView) view.findViewById(R.id.qr_code_switch);
        mTypeListSelectView.setTypeListener(this);
        // The selector starts hidden, labelled with the current type; only the QR branch below
        // makes it visible.
        mTypeListSelectView.getSubTextView().setText(QRCodeTypeParse.Companion.getTypeStr(mQRCodeType, getActivity()));
        mTypeListSelectView.setVisibility(View.GONE);
        // The whole row toggles the switch, and the field is read back after the toggle, so it
        // always matches the switch.
        checkDigitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSwitch(checkDigitSwitch);
                mIsCheckDigit = checkDigitSwitch.isChecked();
            }
        });
        withTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSwitch(widthTextSwitch);
                mIsWithTextShow = widthTextSwitch.isChecked();
            }
        });
        // The check digit is offered only for CODE39; for every other protocol the row is hidden
        // and the flag is forced to false, whatever the arguments said.
        if (!Barcode.CodeProtocol.CODE39.name().equals(mProtocol)) {
            checkDigitLayout.setVisibility(View.GONE);
            mIsCheckDigit = false;
            checkDigitSwitch.setChecked(false);
            checkDigitSwitch.setEnabled(false);
            checkDigitText.setTextColor(getResources().getColor(R.color.button_disabled_text));
        }
        // QR codes offer neither option, so both rows are hidden, the text flag is forced to false
        // and the type selector appears instead.
        if (Barcode.CodeProtocol.QR_CODE.name().equals(mProtocol)) {
            withTextLayout.setVisibility(View.GONE);
            checkDigitLayout.setVisibility(View.GONE);
            withTextLayout.setEnabled(false);
            mIsWithTextShow = false;
            widthTextSwitch.setChecked(false);
            widthTextSwitch.setEnabled(false);
            withTextView.setTextColor(getResources().getColor(R.color.button_disabled_text));
            mTypeListSelectView.setVisibility(View.VISIBLE);
        }
        final Map<Barcode.CodeProtocol, Integer> infoMap = BarcodeData.getBarcodeInfoMap();
        // The info text comes from BarcodeData's per-protocol map of string resources, keyed by
        // the parsed protocol.
        infoText.setText(getResources().getString(infoMap.get(Barcode.CodeProtocol.valueOf(mProtocol))));
        // Stored data is shown only for the Text type; for other QR types the field stays empty.
        // selectAll is posted so it runs after the text has been laid out.
        if (!TextUtils.isEmpty(mBarcodeInputData) && mQRCodeType == QRCodeTypeParse.QRCodeType.Text) {
            mBarcodeInputEditText.setText(mBarcodeInputData);
            mBarcodeInputEditText.post(new Runnable() {
                @Override
                public void run() {
                    mBarcodeInputEditText.selectAll();
                }
            });
        }
        // Filters are installed after setText, so the prefilled data does not pass through them.
        setBarCodeInputTextFilter();
        // An empty or rejected starting value shows the disabled toolbar; otherwise
        // setToolbarEnable is not called here.
        boolean isValidData = mCheckBarcode.checkData(mBarcodeInputEditText.getText().toString());
        if (!isValidData) {
            setToolbarEnable(false);
        }
        // The keyboard is requested now and again 200 ms later; showInputSoftKey returns early if
        // the fragment has by then been detached from its activity.
        mBarcodeInputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputSoftKey();
            }
        }, 200);
        showInputSoftKey();
    }

    /**
     * Each protocol gets its own filter set, and setFilters replaces any earlier ones. CODE39
     * upper-cases input before MinuteFilter checks it, because filters run in array order, and
     * caps the length at 250. EAN13 allows at most 12 digits on a numeric keyboard. QR codes block
     * right-to-left text, and under a Japanese locale also text that is not SJIS-convertible, and
     * show no counter. Other protocols get the 250-character limit without any case change.
     */
    private void setBarCodeInputTextFilter() {
        Barcode.CodeProtocol codeProtocol = Barcode.CodeProtocol.valueOf(mProtocol);
        switch (codeProtocol) {
            case CODE39:
                mBarcodeInputEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new MinuteFilter(), new InputFilter.LengthFilter(250), new NoNewLineFilter()});
                barcodeInputLayout.setCounterMaxLength(250);
                mBarcodeInputEditText.setSingleLine(false);
                break;
            case EAN13:
                mBarcodeInputEditText.setFilters(new InputFilter[]{new MinuteFilter(), new InputFilter.LengthFilter(12)});
                mBarcodeInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                barcodeInputLayout.setCounterMaxLength(12);
                mBarcodeInputEditText.setSingleLine(true);
                break;
            case QR_CODE:
                mBarcodeInputEditText.setFilters(getStandardQRCodeFormFilters());
                mBarcodeInputEditText.setSingleLine(false);
                barcodeInputLayout.setCounterEnabled(false);
                break;
            default:
                mBarcodeInputEditText.setFilters(new InputFilter[]{new MinuteFilter(), new InputFilter.LengthFilter(250), new NoNewLineFilter()});
                barcodeInputLayout.setCounterMaxLength(250);
                mBarcodeInputEditText.setSingleLine(false);
                break;
        }
        // Re-evaluates the done button after every edit. For a QR code of type Text, any non-empty
        // text enables it, and the rejection check waits for showLengthOverDialog when done is
        // tapped; in every other case mCheckBarcode.checkData decides.
        mBarcodeInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (Barcode.CodeProtocol.valueOf(mProtocol) == Barcode.CodeProtocol.QR_CODE && QRCodeTypeParse.QRCodeType.Text == mQRCodeType) {
                    setToolbarEnable(mBarcodeInputEditText.getText().length() > 0);
                    return;
                }
                setToolbarEnable(mCheckBarcode.checkData(mBarcodeInputEditText.getText().toString()));
            }
        });
    }

    /**
     * Enables the done button exactly when mCheckBarcode.checkData accepts str.
     */
    public void setToolbarEnableByEditTextStatus(String str) {
        final boolean status = mCheckBarcode.checkData(str);
        if (!status) {
            setToolbarEnable(false);
        } else {
            setToolbarEnable(true);
        }
    }

    /**
     * Boolean overload that passes the flag straight to setToolbarEnable.
     */
    public void setToolbarEnableByEditTextStatus(boolean boolEnable) {
        if (!boolEnable) {
            setToolbarEnable(false);
        } else {
            setToolbarEnable(true);
        }
    }

    /**
     * True whenever checkData rejects the data, for whatever reason.
     */
    private boolean isBarcodeDataOverLength(String barcodeInputData) {
        return !mCheckBarcode.checkData(barcodeInputData);
    }

    /**
     * When checkData rejects the data, shows an error dialog on the activity's fragment manager
     * and returns true, and the done handler then stops. Returns false and shows nothing for
     * accepted data.
     */
    public boolean showLengthOverDialog(String barcodeInputData) {
        if (isBarcodeDataOverLength(barcodeInputData)) {
            SimpleMsgDialog dialog = new SimpleMsgDialog();
            dialog.setMsgId(R.string.qr_code_length_over_error);
            dialog.show(getActivity().getSupportFragmentManager(), QRCODE_LENGTH_OVER_DIALOG_TAG);
            return true;
        }
        return false;
    }

    /**
     * Returns early when detached, a case the delayed call from initView can reach after
     * dismissal.
     */
    private void showInputSoftKey() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mBarcodeInputEditText, 0);
    }

    /**
     * Hides the keyboard only while the input method is serving the barcode edit text; view only
     * supplies the window token.
     */
    private void hideSoftInputFromWindow(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive(mBarcodeInputEditText)) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unconditional variant, used when the QR type selector is tapped.
     */
    public void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Flips the switch, then hides the keyboard if it is serving the barcode field.
     */
    private void onClickSwitch(AbateSwitch switchView) {
        if (switchView.isChecked()) {
            switchView.setChecked(false);
        } else {
            switchView.setChecked(true);
        }
        hideSoftInputFromWindow(switchView);
    }


    /**
     * Called for both toolbars, so each carries the same title, back action and done handler.
     */
    private void initToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.barcode_input_menu);
        toolbar.setTitle(BarcodeData.getBarcodeNameResId(Barcode.CodeProtocol.valueOf(mProtocol)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BarcodeInputFragment.this.dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no BarcodeInputListener registered, tapping done does nothing. For the Text
                // type, a QR code whose text checkData rejects stops at the error dialog;
                // otherwise the text, protocol and flags go to the listener and the dialog closes.
                // For any other QR type the dialog stays open and the action passes to
                // mQRCodeTypeSwitchListener.
                if (item.getItemId() == R.id.barcode_insert) {
                    if (mBarCodeInputListener != null) {
                        if (QRCodeTypeParse.QRCodeType.Text == mQRCodeType) {
                            if (Barcode.CodeProtocol.valueOf(mProtocol) == Barcode.CodeProtocol.QR_CODE && QRCodeTypeParse.QRCodeType.Text == mQRCodeType && showLengthOverDialog(mBarcodeInputEditText.getText().toString())) {
                                return false;
                            }
                            mBarCodeInputListener.barcodeInputFinished(mBarcodeInputEditText.getText().toString(), mProtocol, mIsCheckDigit, mIsWithTextShow);
                            BarcodeInputFragment.this.dismiss();
                        } else {
                            mQRCodeTypeSwitchListener.onClickedDoneButton(mQRCodeType);
                        }
                    }
                }
                // false is returned on every path, including after dismissal.
                return false;
            }
        });
        // The done item's title is replaced with the font_insert_btn string.
        final MenuItem insertBtn = toolbar.getMenu().findItem(R.id.barcode_insert);
        insertBtn.setTitle(getResources().getString(R.string.font_insert_btn));
    }

    private void setMenuItemEnable(Toolbar toolbar, boolean enable) {
        toolbar.getMenu().findItem(R.id.barcode_insert).setEnabled(enable);
    }

    /**
     * Sets both done items to the same state and shows only the toolbar that matches it, so the
     * visible toolbar always reflects the latest validation.
     */
    public void setToolbarEnable(boolean enable) {
        setMenuItemEnable(mDisableToolbar, enable);
        setMenuItemEnable(mEnableToolbar, enable);
        if (enable) {
            mEnableToolbar.setVisibility(View.VISIBLE);
            mDisableToolbar.setVisibility(View.GONE);
        } else {
            mEnableToolbar.setVisibility(View.GONE);
            mDisableToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the finished input; protocol arrives as the Barcode.CodeProtocol constant name.
     */
    public interface BarcodeInputListener {

        void barcodeInputFinished(String barcodeData, String protocol, boolean isCheckDigit, boolean isWithTextShow);
    }

    /**
     * Per-protocol character rules that MinuteFilter applies to candidate text. CODE39 accepts the
     * empty string, or else letters of both cases, digits, whitespace and the quoted symbols.
     * EAN13 accepts only digits, empty included, and CODE128 and EAN128 accept any ASCII. Any
     * protocol not listed passes.
     */
    private boolean checkBarcodeInputText(Barcode.CodeProtocol protocol, String barcodeData) {
        switch (protocol) {
            case CODE39:
                if ("".equals(barcodeData)) {
                    return true;
                }
                if (!barcodeData.matches("^[[0-9][a-z][A-Z][\\Q$/%+-.\\E\\s]]+$")) {
                    return false;
                }
                break;
            case EAN13:
                if (!barcodeData.matches("^[0-9]*$")) {
                    return false;
                }
                break;
            case CODE128: {
                if (!barcodeData.matches("\\p{ASCII}*")) {
                    return false;
                }
                break;
            }
            case EAN128:
                if (!barcodeData.matches("\\p{ASCII}*")) {
                    return false;
                }
                break;
            case QR_CODE:
                // Example: 7090 characters fail outright, 2000 characters pass only if all are
                // digits, and up to 1817 characters pass whatever they contain.
                if (barcodeData.length() > 7089) {
                    return false;
                } else if (barcodeData.length() > 1817) {
                    if (!barcodeData.matches("^[0-9]*$")) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Text, and any type not listed, hides every child fragment and shows the text layout; each
     * other type hides the text layout and shows its own fragment by tag.
     */
    private void showQRCodeFragmentByType(QRCodeTypeParse.QRCodeType type) {
        switch (type) {
            case Text:
            default: {
                hideAllQRCodeFragment();
                mTextLayout.setVisibility(View.VISIBLE);
                break;
            }
            case URL: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_URL_FRAGMENT_TAG);
                break;
            }
            case SMS: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_SMS_FRAGMENT_TAG);
                break;
            }
            case Email: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_EMAIL_FRAGMENT_TAG);
                break;
            }
            case Calendar: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_CALENDAR_FRAGMENT_TAG);
                break;
            }
            case Contacts: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_CONTACTS_FRAGMENT_TAG);
                break;
            }
            case Wifi: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_WIFI_FRAGMENT_TAG);
                break;
            }
            case Phone: {
                mTextLayout.setVisibility(View.GONE);
                showQRCodeFragmentByTag(QRCODE_PHONE_FRAGMENT_TAG);
                break;
            }
        }
    }

    /**
     * Maps a tag to a new fragment instance that is not yet attached; an unknown tag yields null.
     */
    private Fragment createFragmentByTag(String tag) {
        switch (tag) {
            case QRCODE_PHONE_FRAGMENT_TAG:
                return new QRCodePhoneFragment();
            case QRCODE_WIFI_FRAGMENT_TAG:
                return new QRCodeWifiFragment();
            case QRCODE_CONTACTS_FRAGMENT_TAG:
                return new QRCodeContactsFragment();
            case QRCODE_EMAIL_FRAGMENT_TAG:
                return new QRCodeEmailFragment();
            case QRCODE_SMS_FRAGMENT_TAG:
                return new QRCodeSMSFragment();
            case QRCODE_URL_FRAGMENT_TAG:
                return new QRCodeUrlFragment();
            case QRCODE_CALENDAR_FRAGMENT_TAG:
                return new QRCodeCalendarFragment();
        }
        return null;
    }

    /**
     * Reuses the child fragment already added under tag, or creates one and adds it to
     * barcode_main_layout under that tag, then hides the others. An unknown tag returns before any
     * transaction is committed. commit only schedules each transaction, so the add takes effect
     * later.
     */
    private void showQRCodeFragmentByTag(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction.show(fragment).commit();
        } else {
            fragment = createFragmentByTag(tag);
            if (fragment == null) {
                return;
            }
            transaction.add(R.id.barcode_main_layout, fragment, tag).commit();
        }
        hideOtherQRCodeFragment(fragment);
    }

    /**
     * For each fragment that FragmentUtil.foreach yields for this fragment, hides it if its tag
     * differs from showFragment's, using one transaction per fragment.
     */
    private void hideOtherQRCodeFragment(final Fragment showFragment) {
        FragmentUtil.foreach(this, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                if (!fragment.getTag().equals(showFragment.getTag())) {
                    final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(fragment).commit();
                }
            }
        });
    }

    /**
     * Hides every fragment that FragmentUtil.foreach yields, with no exception; used when
     * returning to the Text type.
     */
    private void hideAllQRCodeFragment() {
        FragmentUtil.foreach(this, new FragmentUtil.FragmentRunnable() {
            @Override
            public void run(Fragment fragment) {
                final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.hide(fragment).commit();
            }
        });
    }

    /**
     * Returns the existing child under tag, or a fresh instance that has not been added to the
     * fragment manager.
     */
    private Fragment findQRCodeFragmentByTag(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragmentByTag(tag);
        }
        return fragment;
    }

    /**
     * Reverse of the tag constants: Text and any type not listed give null.
     */
    private String getFragmentTagByType(QRCodeTypeParse.QRCodeType type) {
        switch (type) {
            case Text: {
                return null;
            }
            case Wifi: {
                return QRCODE_WIFI_FRAGMENT_TAG;
            }
            case Phone: {
                return QRCODE_PHONE_FRAGMENT_TAG;
            }
            case Contacts: {
                return QRCODE_CONTACTS_FRAGMENT_TAG;
            }
            case Email: {
                return QRCODE_EMAIL_FRAGMENT_TAG;
            }
            case SMS: {
                return QRCODE_SMS_FRAGMENT_TAG;
            }
            case Calendar: {
                return QRCODE_CALENDAR_FRAGMENT_TAG;
            }
            case URL: {
                return QRCODE_URL_FRAGMENT_TAG;
            }
            default:
                return null;
        }
    }

    /**
     * index is taken as an ordinal of QRCodeTypeParse.QRCodeType, so the selector's list order
     * must match the enum's. Switching back to Text re-validates the kept text. Switching away
     * clears the field, after which the TextWatcher judges the empty text with checkData. The
     * switch listener is notified last.
     */
    @Override
    public void onTypeChanged(int index) {
        mQRCodeType = QRCodeTypeParse.QRCodeType.values()[index];
        showQRCodeFragmentByType(mQRCodeType);
        if (mQRCodeType == QRCodeTypeParse.QRCodeType.Text) {
            setToolbarEnableByEditTextStatus(mBarcodeInputEditText.getText().toString());
        } else {
            mBarcodeInputEditText.setText("");
        }
        if (mQRCodeTypeSwitchListener != null) {
            mQRCodeTypeSwitchListener.onTypeChangedListener(mQRCodeType);
        }
    }

    /**
     * Hides the keyboard when the selector is tapped; getView is null before the view is created
     * or after it is destroyed.
     */
    @Override
    public void onTypeSelectViewClicked() {
        if (getView() != null) {
            hideSoftInput(getView());
        }
    }

    /**
     * Locale.JAPAN matches only a default locale of exactly ja_JP; only then does
     * SJISConvertibleFilter join NoRTLFilter.
     */
    public static InputFilter[] getStandardQRCodeFormFilters() {
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            return new InputFilter[]{new NoRTLFilter(), new SJISConvertibleFilter()};
        }
        return new InputFilter[]{new NoRTLFilter()};
    }

    /**
     * Accepts or drops the whole inserted text as one unit, based on
     * TextUtility.isSJISConvertible; the start and end arguments are not consulted.
     */
    private static class SJISConvertibleFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            if (TextUtility.isSJISConvertible(charSequence.toString())) {
                return charSequence;
            }
            return "";
        }
    }

    /**
     * Drops an insertion that contains any non-ASCII character, and otherwise keeps it whole.
     */
    public class AsciiFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            if (!charSequence.toString().matches("\\p{ASCII}*")) {
                return "";
            }
            return charSequence;
        }
    }

    /**
     * Drops the whole insertion when TextUtility.hasRTLChar finds a right-to-left character in it.
     */
    private static class NoRTLFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (TextUtility.hasRTLChar(source.toString())) {
                return "";
            }
            return source;
        }
    }

    /**
     * Strips every space from the inserted text, so pasting "12 34" inserts "1234"; other
     * whitespace, such as tabs, is kept.
     */
    public static class ReplaceSpaceFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return source.toString().replace(" ", "");
        }
    }

    /**
     * Judges an edit before it is applied: builds two candidate strings from the current text
     * (spanned) and the insertion, and returns the insertion only if checkBarcodeInputText accepts
     * both; otherwise the edit is dropped.
     */
    private class MinuteFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            final String old = spanned.toString();
            // Example: with text "AB", typing "C" at the end (start 0, end 1, dstart = dend = 2)
            // makes this candidate "" + "C" + "" = "C" and the next one "AB" + "C" + "" = "ABC";
            // under CODE39 both pass and "C" is inserted. Deletions pass an empty charSequence
            // with end 0.
            final String delAfterAddKey = (old.substring(dend) + charSequence.toString().substring(end > 0 ? end - 1 : end) + old.substring(dend));
            final String addAfterDelKey = (old.substring(0, dstart) + charSequence + old.substring(dend));
            if (checkBarcodeInputText(Barcode.CodeProtocol.valueOf(mProtocol), delAfterAddKey)) {
                if (checkBarcodeInputText(Barcode.CodeProtocol.valueOf(mProtocol), addAfterDelKey)) {
                    return charSequence;
                }
            }
            return "";
        }
    }


    /**
     * Drops an insertion made only of carriage returns and line feeds, such as the Enter key; text
     * that mixes newlines with other characters, as in a paste, passes unchanged.
     */
    private class NoNewLineFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {

            if (charSequence.toString().matches("[\r\n]+")) {
                return "";
            }
            return charSequence;
        }
    }

    public void setQRCodeTypeSwitchListener(QRCodeTypeSwitchListener mQRCodeTypeSwitchListener) {
        this.mQRCodeTypeSwitchListener = mQRCodeTypeSwitchListener;
    }

    public String getBarcodeInputData() {
        return mBarcodeInputData;
    }

    public QRCodeTypeParse.QRCodeType getQRCodeType() {
        return mQRCodeType;
    }

    public String getProtocol() {
        return mProtocol;
    }

    /**
     * Reflects the switch rows, or false where initView forced the option off.
     */
    public boolean isCheckDigit() {
        return mIsCheckDigit;
    }

    public boolean isWithTextShow() {
        return mIsWithTextShow;
    }

    /**
     * Static accessor for the listener registered by the latest setBarcodeInputFragmentShow call.
     */
    public static BarcodeInputListener getBarCodeInputListener() {
        return mBarCodeInputListener;
    }

    /**
     * Serves QR types other than Text: onTypeChangedListener follows every selector change,
     * including a change back to Text, and onClickedDoneButton replaces the direct listener
     * callback when done is tapped.
     */
    public interface QRCodeTypeSwitchListener {
        void onTypeChangedListener(QRCodeTypeParse.QRCodeType type);

        void onClickedDoneButton(QRCodeTypeParse.QRCodeType type);
    }
}
