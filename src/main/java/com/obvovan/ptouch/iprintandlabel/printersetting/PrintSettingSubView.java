/*
 * Builds the printer page-settings panel: it inflates a layout of rows with switches for exact
 * length, color preview and vertical orientation, a paper-size spinner and a length field. It
 * loads these from the app-wide job ticket in initSettingValues and writes them back through the
 * ticket's builder in saveSettingsToPrintJobTicket. Length text is normalised while typing by
 * EditChangedListener and clamped by checkLength when the spinner changes or the keyboard
 * finishes. The check-media row asks the printer for its loaded media, then selects the matching
 * spinner entry and stores label colors. Listeners are detached around programmatic switch and
 * spinner changes so their handlers do not run.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.iprintandlabel.BaseActivity;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaType;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.object.LabelUnit;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterCapabilities;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.iprintandlabel.view.LabelLengthEditText;
import com.obvovan.sdk.lmprinter.MediaInfo;

import java.io.IOException;
import java.util.List;

/**
 * The view registers itself as the click, item-selected, checked-change, editor-action and
 * keyboard-key listener for its own children, so each callback below branches on the sender or
 * simply revalidates the length.
 */
public class PrintSettingSubView extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, LabelLengthEditText.KeyImeChange, TextView.OnEditorActionListener {
    public static final String OTHERS = "Others";
    private static final String TAG = "printersetting.PrintSettingSubView";
    /**
     * Delay in milliseconds before the exact-length switch's handler updates the length row's
     * visibility and displayed value.
     */
    private static final int EXACT_LENGTH_SWITCH_DELAY_TIME = 300;
    //page view
    private RelativeLayout mCheckMediaLayout;
    private RelativeLayout mShowColorLayout;
    private View mVerticalLayout;

    private View mExactLengthLayout;
    private View mLengthLayout;
    private View mWidthLayout;

    private AbateSwitch mExactLengthSwitch;
    private AbateSwitch mShowColorSwitch;
    private AbateSwitch mVerticalSwitch;

    private AppCompatSpinner mSpinner;

    private LabelLengthEditText mPaperLengthEdit;

    /**
     * Decides in updateColorInfo whether detected tape colors are kept; it is seeded from the
     * ticket, changed by setColorPreview and mirrored from the color switch.
     */
    private boolean isColorPreview = false;

    private Context mContext;
    /**
     * The constructor argument only seeds isColorPreview, because initSettingValues immediately
     * replaces this field with the application's current ticket.
     */
    private PrinterJobTicket printerJobTicket;

    /**
     * Held in millimetres: saveLengthValue converts inch input to millimetres before storing it,
     * and setPaperLengthShowValue converts back for display.
     */
    private float paperLength;
    /**
     * Result of the most recent checkLength call, read by callers through
     * isExceedMaxLengthDialogShow.
     */
    private boolean isExceedMaxLengthDialogShow = false;
    private FragmentManager mFragmentManager;
    private TextView checkMediaText;
    private ImageView checkMediaImage;

    public PrintSettingSubView(Context context, FragmentManager fragmentManager, PrinterJobTicket printerJobTicket) {
        super(context);
        this.mContext = context;
        mFragmentManager = fragmentManager;
        this.printerJobTicket = printerJobTicket;
        if (printerJobTicket != null) {
            isColorPreview = printerJobTicket.isColorPreview();
        }

        // Passing this as the parent attaches the inflated rows directly to this LinearLayout, so
        // every findViewById below searches the panel itself.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.print_setting_sub_view, this);
        mCheckMediaLayout = rootView.findViewById(R.id.set_check_media);
        mShowColorLayout = rootView.findViewById(R.id.set_show_color);
        mVerticalLayout = rootView.findViewById(R.id.set_vertical);
        mExactLengthLayout = rootView.findViewById(R.id.set_extra_length);
        mLengthLayout = rootView.findViewById(R.id.set_length);
        mWidthLayout = rootView.findViewById(R.id.set_width);

        mExactLengthSwitch = rootView.findViewById(R.id.set_extra_length_swh);
        mShowColorSwitch = rootView.findViewById(R.id.set_show_color_swh);
        mVerticalSwitch = rootView.findViewById(R.id.set_vertical_swh);
        mSpinner = rootView.findViewById(R.id.width_spinner);
        checkMediaText = rootView.findViewById(R.id.mock_setting_checkMedia);
        checkMediaImage = rootView.findViewById(R.id.check_media_image);

        mPaperLengthEdit = rootView.findViewById(R.id.set_length_edit);
        mPaperLengthEdit.setKeyImeChangeListener(this);
        mPaperLengthEdit.setOnEditorActionListener(this);
        // Padding and listeners are applied before initSettingValues, which is why that method
        // must detach listeners while it sets initial switch and spinner states.
        initLayoutPadding();
        initViewListener();
        initSettingValues();
    }

    public void setColorPreview(boolean colorPreview) {
        isColorPreview = colorPreview;
    }

    private void initLayoutPadding() {
        int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.print_setting_padding_left);
        int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.print_setting_padding_right);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.padding24);

        // Each of the six rows gets the same horizontal padding and no vertical padding.
        mCheckMediaLayout.setPadding(margin, 0, margin, 0);
        mShowColorLayout.setPadding(margin, 0, margin, 0);
        mVerticalLayout.setPadding(margin, 0, margin, 0);
        mExactLengthLayout.setPadding(margin, 0, margin, 0);
        mLengthLayout.setPadding(margin, 0, margin, 0);
        mWidthLayout.setPadding(margin, 0, margin, 0);
    }

    private void initViewListener() {
        // Tapping anywhere on a row toggles its switch through onClick; the vertical switch gets
        // no checked-change listener, so its state is only read when saving.
        mVerticalLayout.setOnClickListener(this);
        mExactLengthLayout.setOnClickListener(this);
        mCheckMediaLayout.setOnClickListener(this);
        mShowColorLayout.setOnClickListener(this);

        mSpinner.setOnItemSelectedListener(this);
        mExactLengthSwitch.setOnCheckedChangeListener(this);
        mShowColorSwitch.setOnCheckedChangeListener(this);
        mPaperLengthEdit.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Public so the panel can be reloaded; every call re-reads the ticket from the application
     * instance rather than using the one held before.
     */
    public void initSettingValues() {
        //init check media switch & click icon
        printerJobTicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();

        // Check media is usable only when the ticket's model equals the current device's model and
        // a device is connected.
        setCheckMediaEnable(isEnableCheckMedia());

        //init switch
        mVerticalSwitch.setChecked(printerJobTicket.isPortrait());

        // The color preview row appears only for model names beginning with "PT" while connected;
        // the switch state is still loaded either way.
        if (printerJobTicket.getModelName().startsWith("PT") && PrinterSettingUtility.isConnectDevice()) {
            mShowColorLayout.setVisibility(VISIBLE);
        } else {
            mShowColorLayout.setVisibility(GONE);
        }
        mShowColorSwitch.setChecked(printerJobTicket.isColorPreview());

        // Without detaching, setChecked would post the delayed handler, which redisplays
        // paperLength before it is loaded from the ticket below.
        mExactLengthSwitch.setOnCheckedChangeListener(null);
        mExactLengthSwitch.setChecked(!printerJobTicket.isAutoLength());
        mExactLengthSwitch.setOnCheckedChangeListener(this);

        //init length
        paperLength = printerJobTicket.getPaperLength();
        // initPaperSize must run first because setPaperLengthShowValue and initViewsByPaperSize
        // both read the spinner's selected item.
        initPaperSize();
        setPaperLengthShowValue(paperLength);
        initViewsByPaperSize(mSpinner.getSelectedItem().toString());
    }

    private boolean isEnableCheckMedia() {
        if (printerJobTicket == null) {
            return false;
        }
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if (device == null) {
            return false;
        }
        // The ticket's model name is compared with the enum constant name of the current device's
        // printer model.
        return printerJobTicket.getModelName().equals(device.getPrinterModel().name())
                && PrinterSettingUtility.isConnectDevice();
    }

    private void setCheckMediaEnable(boolean enable) {
        mCheckMediaLayout.setEnabled(enable);
        if (enable) {
            // Disabled rows use the hint color and an INVISIBLE icon, which keeps the icon's space
            // so the row layout does not shift.
            checkMediaText.setTextColor(getResources().getColor(R.color.textColorPrimary, mContext.getTheme()));
            checkMediaImage.setVisibility(VISIBLE);
        } else {
            checkMediaText.setTextColor(getResources().getColor(R.color.textColor_disabled_hint, mContext.getTheme()));
            checkMediaImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Fills the spinner with display names of the ticket's capability paper sizes and selects the
     * ticket's stored size; with no ticket the spinner stays empty at position zero.
     */
    private void initPaperSize() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), com.obvovan.pns.labeleditorview.R.layout.spinner_item);

        int position = 0;

        if (printerJobTicket != null) {
            PrinterCapabilities printerCapabilities = printerJobTicket.getPrinterCapabilities();
            List<MediaSize> paperSizeList = printerCapabilities.getPaperSizeList();
            if (paperSizeList.size() == 0) {
                // An empty capability list is replaced by capabilities looked up for the ticket's
                // model and handed to the ticket's builder.
                printerCapabilities = PrinterSettingUtility.getPrinterCapabilities(getContext(), printerJobTicket.getModelName());
                printerJobTicket.toBuilder().setPrinterCapabilities(printerCapabilities);
                paperSizeList = printerCapabilities.getPaperSizeList();
            }
            adapter.addAll(PrinterSettingUtility.getMediaSizeList(paperSizeList));
            // The spinner position is the stored size's index in the same list the adapter was
            // filled from; indexOf gives -1 when the size is absent.
            position = paperSizeList.indexOf(printerJobTicket.getPaperSize());
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        // onItemSelected would reset the exact-length switch and rewrite the length text, so the
        // listener is removed while the stored size is selected.
        mSpinner.setOnItemSelectedListener(null);
        mSpinner.setSelection(position, false);
        mSpinner.setOnItemSelectedListener(this);

        // Touching the spinner hides the soft keyboard; returning false lets the spinner still
        // handle the touch and open its dropdown.
        mSpinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Sizes whose label contains "×" hide the exact-length row; the length row shows only for
     * other sizes when auto length is off. Example: a label without "×" and a ticket with auto
     * length false shows both rows.
     */
    private void initViewsByPaperSize(String paperSize) {
        boolean isDiameter = paperSize.contains("×");
        if (printerJobTicket == null) {
            return;
        }
        mExactLengthLayout.setVisibility(isDiameter ? GONE : VISIBLE);
        mLengthLayout.setVisibility((isDiameter || printerJobTicket.isAutoLength()) ? GONE : VISIBLE);
    }

    /**
     * Converts the millimetre value to display text for the selected size; inch mode uses a
     * locale-based digit key listener, while millimetre mode uses plain number input. The input
     * rules are set before the text is written.
     */
    private void setPaperLengthShowValue(float length) {
        String showLength = PrinterSettingUtility.mmToShowLength(length, mSpinner.getSelectedItem().toString());
        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            mPaperLengthEdit.setKeyListener(DigitsKeyListener.getInstance(CommonUtility.getDigitsRuleByLocale()));
        } else {
            mPaperLengthEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        mPaperLengthEdit.setText(showLength);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_extra_length:
                onClickSwitch(mExactLengthSwitch);
                break;

            case R.id.set_vertical:
                onClickSwitch(mVerticalSwitch);
                break;

            case R.id.set_check_media:
                // The processing flag is raised before the asynchronous media query and cleared in
                // the callback on both the success and failure paths.
                BaseActivity.setProcessing(true);
                PrinterConnectionManager manager = new PrinterConnectionManager((FragmentActivity) mContext);
                manager.getMediaInfo(new PrinterConnectionManager.NotifyMediaCheckCallback() {
                    @Override
                    public boolean mediaCheckCallback(ReturnCode returnCode, int checkMediaSizeIndex, MediaInfo.BackgroundColor checkBackgroundColor, MediaInfo.InkColor checkInkColor, int labelType) {
                        boolean success = true;
                        if (returnCode == ReturnCode.OK) {
                            // The callback's return value reports whether the detected media was
                            // applied; any non-OK code shows the media-not-detected alert instead.
                            success = updateSettingsByCheckMedia(checkMediaSizeIndex, checkBackgroundColor, checkInkColor, labelType);
                        } else {
                            DialogFactory.createAlertDialog((Activity) mContext, R.string.message_media_not_detected)
                                    .show(mFragmentManager, TAG);
                            success = false;
                        }
                        BaseActivity.setProcessing(false);
                        return success;
                    }
                });
                break;
            case R.id.set_show_color:
                onClickSwitch(mShowColorSwitch);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the printer's reported size index to a spinner position and applies detected colors;
     * returns false with an alert when nothing matches.
     */
    private boolean updateSettingsByCheckMedia(int checkMediaSizeIndex, MediaInfo.BackgroundColor checkBackgroundColor
            , MediaInfo.InkColor checkInkColor, int labelType) {
        if (printerJobTicket == null) {
            return false;
        }
        //get current connected model name
        String modelName = printerJobTicket.getModelName();
        try {
            // If the saved ticket info names another model, that model's size index table is used;
            // an IOException keeps the ticket's model name.
            if (!modelName.equals(SaveLoadUtility.loadTicketInfo().getModelName())) {
                modelName = SaveLoadUtility.loadTicketInfo().getModelName();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String currentIndex = String.valueOf(checkMediaSizeIndex);
        int index = -1;
        String[] paperSizeIndex = PrinterSettingUtility.getPaperSizeIndexArray(mContext, modelName);
        // The first matching entry wins unless the label type maps to SelfLaminateTape. Example:
        // table ["1","5","5"] with reported index 5 gives 1 for other tapes and 2 for
        // self-laminate. An unknown label type stops at the first match.
        for (int i = 0; i < paperSizeIndex.length; i++) {
            if (currentIndex.equals(paperSizeIndex[i])) {
                index = i;
                try {
                    MediaType.fromValue(labelType);
                } catch (IllegalArgumentException e) {
                    break;
                }
                // self-laminate tape keeps searching and uses the last matching entry
                if (MediaType.fromValue(labelType) != MediaType.SelfLaminateTape) {
                    break;
                }
            }
        }
        if (index == -1) {
            DialogFactory.createAlertDialog((Activity) mContext, R.string.message_media_not_support)
                    .show(mFragmentManager, TAG);
            return false;
        }
        // The item-selected listener is attached here, so this selection also goes through
        // onItemSelected and its length checks.
        mSpinner.setSelection(index);
        updateColorInfo(checkBackgroundColor, checkInkColor, labelType);
        return true;
    }

    /**
     * With color preview off the label is always stored as white with black ink. With it on, an
     * Unknown or "Others" background, or an ink that is Unknown or absent from FONT_COLOR_MAP,
     * shows the color-not-detected alert and falls back to white with black ink. Otherwise the
     * detected pair is kept, and labelType is passed through on every path.
     */
    private void updateColorInfo(MediaInfo.BackgroundColor checkBackgroundColor, MediaInfo.InkColor checkInkColor, int labelType) {
        //use detected colors only when color preview is on.
        if (isColorPreview) {
            if (MediaInfo.BackgroundColor.Unknown.equals(checkBackgroundColor)
                    || checkBackgroundColor.name().contains("Others")) {
                if (isColorPreview) {
                    DialogFactory.createAlertDialog((Activity) mContext, R.string.message_color_not_detected)
                            .show(mFragmentManager, TAG);
                    // when the real color can't be detected, set default color
                    setLabelColor(MediaInfo.BackgroundColor.White, MediaInfo.InkColor.Black, labelType);
                }
                return;
            } else {
                if (PrinterSettingUtility.FONT_COLOR_MAP.get(checkInkColor) == null
                        || MediaInfo.InkColor.Unknown.equals(checkInkColor)) {
                    DialogFactory.createAlertDialog((Activity) mContext, R.string.message_color_not_detected)
                            .show(mFragmentManager, TAG);
                    setLabelColor(MediaInfo.BackgroundColor.White, MediaInfo.InkColor.Black, labelType);
                    return;
                }
            }
            setLabelColor(checkBackgroundColor, checkInkColor, labelType);
            return;
        } else {
            setLabelColor(MediaInfo.BackgroundColor.White, MediaInfo.InkColor.Black, labelType);
        }
    }

    /**
     * Colors are stored as their enum toString values together with the label type; nothing is
     * written when there is no ticket.
     */
    private void setLabelColor(MediaInfo.BackgroundColor backgroundColor, MediaInfo.InkColor inkColor, int labelType) {
        if (printerJobTicket != null) {
            printerJobTicket.toBuilder().setLabelColor(backgroundColor.toString());
            printerJobTicket.toBuilder().setFontColor(inkColor.toString());
            printerJobTicket.toBuilder().setLabelType(labelType);
        }
    }

    /**
     * Toggling through setChecked also fires the switch's checked-change listener when one is
     * registered.
     */
    private void onClickSwitch(AbateSwitch abateSwitch) {
        abateSwitch.setChecked(!abateSwitch.isChecked());
    }

    /**
     * Returns null when no ticket is loaded. saveLengthValue runs first so paperLength reflects
     * the text currently in the field, and auto length is saved as the inverse of the exact-length
     * switch.
     */
    public PrinterJobTicket saveSettingsToPrintJobTicket() {
        if (printerJobTicket == null) {
            return printerJobTicket;
        }
        // page
        saveLengthValue();
        printerJobTicket.toBuilder().setAutoLength(!mExactLengthSwitch.isChecked());
        printerJobTicket.toBuilder().setPaperLength(paperLength);

        printerJobTicket.toBuilder().setPageOrientation(mVerticalSwitch.isChecked());

        printerJobTicket.toBuilder().setColorPreview(mShowColorSwitch.isChecked());

        //paper size
        MediaSize mediaSize = printerJobTicket.getPrinterCapabilities().getPaperSizeList().get(mSpinner.getSelectedItemPosition());
        printerJobTicket.toBuilder().setPaperSize(mediaSize);
        return printerJobTicket;
    }

    /**
     * Text to show after clamping. In inches, the user's text is kept unless editValue exceeds
     * maxLength, which is then shown as an inch display name. In millimetres it always returns
     * maxLength's integer part, so 99.7 becomes "99".
     */
    private String getLength(String length, float editValue, float maxLength) {
        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            if (editValue > maxLength) {
                return CommonUtility.getInchDisplayName(String.valueOf(maxLength));
            } else {
                return length;
            }
        } else {
            return String.valueOf((int) maxLength);
        }
    }


    /**
     * isChange records whether the exact-length row is visible now, and switchStatus whether it
     * should be. When they differ, the switch is set silently, the length row hidden and the
     * ticket's length redisplayed. Example: moving from a plain width to a "×" size gives true
     * versus false, so the switch becomes checked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        boolean isDiameter = obj.toString().contains("×");
        boolean switchStatus = !isDiameter;
        boolean isChange = mExactLengthLayout.getVisibility() == View.VISIBLE ? true : false;
        mExactLengthLayout.setVisibility(isDiameter ? GONE : VISIBLE);
        if (isChange != switchStatus) {
            mExactLengthSwitch.setOnCheckedChangeListener(null);
            mExactLengthSwitch.setChecked(isDiameter);
            mExactLengthSwitch.setOnCheckedChangeListener(this);
            mLengthLayout.setVisibility(GONE);
            paperLength = Preconditions.checkNotNull(printerJobTicket).getPaperLength();
            setPaperLengthShowValue(paperLength);
        }
        // The length is revalidated on every selection because the maximum depends on the selected
        // size.
        checkLength();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        switch (id) {
            case R.id.set_show_color_swh:
                // The color switch takes effect at once so a later check-media result uses the new
                // setting.
                isColorPreview = isChecked;
                break;
            case R.id.set_extra_length_swh:
                // After the delay the stored length is redisplayed. When checked, the length row
                // copies the exact-length row's visibility, so it stays hidden for "×" sizes; when
                // unchecked it hides and the keyboard closes.
                mExactLengthSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPaperLengthShowValue(paperLength);
                        if (isChecked) {
                            mLengthLayout.setVisibility(mExactLengthLayout.getVisibility());
                        } else {
                            mLengthLayout.setVisibility(GONE);
                            hideInputKeyboard(mPaperLengthEdit.getWindowToken());
                        }
                    }
                }, EXACT_LENGTH_SWITCH_DELAY_TIME);
                break;
            default:
                break;

        }
    }

    /**
     * Strips inch marks and every "m", accepts a comma as decimal separator and treats unparsable
     * text as 0, converting inches to millimetres. It then clamps against the selected size,
     * records whether the exceed dialog was shown and writes the result back. Example: "120mm"
     * with a utility maximum of 100 becomes "100mm".
     */
    private void checkLength() {
        String unit = "mm";
        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            unit = "\"";
        }
        String length = mPaperLengthEdit.getText().toString().replace("\"", "").replace("m", "");
        float editValue = 0;
        try {
            editValue = Float.parseFloat(length.replace(",", "."));
        } catch (NumberFormatException e) {
            //do nothing
        }
        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            editValue = PrinterSettingUtility.inchToMillimeter(editValue);
        }
        float maxLength = PrinterSettingUtility.checkLength(editValue, mSpinner.getSelectedItem().toString());
        isExceedMaxLengthDialogShow = PrinterSettingUtility.showExceedMaxLengthDialogOrNot(maxLength, editValue, getContext(), true, !mExactLengthSwitch.isChecked());
        String newLength = getLength(length, editValue, maxLength) + unit;
        // Writing the text re-enters EditChangedListener, which may rewrite it again.
        mPaperLengthEdit.setText(newLength);
    }

    public boolean isExceedMaxLengthDialogShow() {
        return isExceedMaxLengthDialogShow;
    }

    /**
     * Only hides the keyboard while the length field is visible.
     */
    public void hideInputKeyboard() {
        if (mPaperLengthEdit != null && mPaperLengthEdit.getVisibility() == VISIBLE) {
            hideInputKeyboard(mPaperLengthEdit.getWindowToken());
        }
    }

    /**
     * The keyboard is hidden only when the input method manager reports itself active, but focus
     * is cleared either way so the field stops receiving input.
     */
    private void hideInputKeyboard(IBinder token) {
        if (((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // clear focus after hiding the keyboard
        if (mPaperLengthEdit != null) {
            mPaperLengthEdit.clearFocus();
        }
    }

    /**
     * Normalises the length field after every edit; isDelete is true when an edit removed
     * characters and inserted none, such as a backspace.
     */
    private class EditChangedListener implements TextWatcher {
        private boolean isDelete;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            isDelete = after == 0 && count > 0;
        }

        /**
         * Returns false when the text has neither "," nor "."; otherwise it counts "." after the
         * inch-string replacement and returns true once a second one appears, as in 1.2.3".
         */
        private boolean checkDecimalPlacesIsOverSupport(String length) {
            String strLength = length;
            if (!strLength.contains(",") && !strLength.contains(".")) {
                return false;
            }

            int number = 0;
            strLength = CommonUtility.replaceInchStringValue(strLength);
            for (int i = 0; i < strLength.length(); i++) {
                char c = strLength.charAt(i);
                if (c == '.') {
                    number++;
                }
                if (number > 1) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text with more than one decimal point is trimmed. If it ends with an inch mark, the
            // span from the last "." up to that mark is removed, so 1.2." becomes 1.2" when the
            // replacement leaves it unchanged. Otherwise everything after the first inch mark is
            // cut.
            if (checkDecimalPlacesIsOverSupport(s.toString())) {
                String str = CommonUtility.replaceInchStringValue(s.toString().trim());
                if (str.endsWith("\"")) {
                    int index = str.lastIndexOf(".");
                    if ((s.length() - index - 1) > 0) {
                        s.delete(index, s.length() - 1);
                    }
                } else {
                    int index = str.indexOf("\"");
                    if ((s.length() - index - 1) > 0) {
                        s.delete(index + 1, s.length());
                    }
                }
            } else {
                resetLengthText(s.toString(), LabelUnit.getUnit() == LabelUnit.Inch, isDelete);
            }
        }

        /**
         * The text is rebuilt only when the parsed value differs from the utility's maximum or the
         * unit suffix is missing. Typing gives getLength plus the unit; deleting drops the
         * number's last character, so removing an "m" from "50mm" gives "5mm". The cursor is
         * placed before the unit.
         */
        private void resetLengthText(String length, boolean isInch, boolean delete) {
            String unit = isInch ? "\"" : "mm";
            String editLength = length.replace("\"", "").replace("m", "");
            float editValue = 0;
            float maxLen = 0;
            try {
                editValue = Float.parseFloat(editLength.replace(",", "."));
                maxLen = PrinterSettingUtility.checkMaxLength(editValue, mSpinner.getSelectedItem().toString());
            } catch (NumberFormatException e) {
                //do nothing
            }
            if (editValue != maxLen || !length.endsWith(unit)) {
                String newLength = unit;
                if (!delete) {
                    newLength = getLength(editLength, editValue, maxLen) + unit;
                } else if (length.length() > 1) {
                    newLength = editLength.substring(0, editLength.length() - 1) + unit;
                }
                // setText re-enters this watcher; it stops changing the text once the value equals
                // maxLen and the unit suffix is present.
                mPaperLengthEdit.setText(newLength);
                mPaperLengthEdit.setSelection(newLength.length() - unit.length());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Parses the field the same way as checkLength and stores the clamped millimetre value;
     * unparsable text leaves the previous paperLength unchanged.
     */
    private void saveLengthValue() {
        String length = mPaperLengthEdit.getText().toString().replace("m", "").replace("\"", "").replace(",", ".");
        try {
            float editLength = Float.parseFloat(length);
            if (LabelUnit.getUnit() == LabelUnit.Inch) {
                editLength = PrinterSettingUtility.inchToMillimeter(editLength);
            }
            paperLength = PrinterSettingUtility.checkLength(editLength, mSpinner.getSelectedItem().toString());
        } catch (NumberFormatException e) {
            //do nothing
        }
    }

    @Override
    public boolean onEditorAction(TextView mPaperLengthEdit, int keyCode, KeyEvent key) {
        // The second parameter carries the editor action id; only Done revalidates, and returning
        // false lets the framework still apply its default handling.
        if (keyCode == EditorInfo.IME_ACTION_DONE) {
            checkLength();
        }
        return false;
    }

    @Override
    public void onKeyIme(int keyCode, KeyEvent key) {
        checkLength();
    }
}
