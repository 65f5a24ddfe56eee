/*
 * Drives a preference screen for choosing a label printer and its media, keeping the shown
 * preferences, the default SharedPreferences and the stored printer connection record in step. The
 * stored record decides which paper-size lists load (updatePrinter, then updateLayoutByPrinter),
 * and the chosen size then decides which of auto length, length and portrait are shown
 * (updateLayoutByMedia), while changePaperHeight rounds and clamps the length in millimetres or
 * inches. User edits arrive through onPreferenceChange and onPreferenceClick, printer selection
 * and media checks return through onActivityResult and an asynchronous callback, and those flows
 * end in stop, which cancels the check and may disconnect. Many settings are kept twice, as the
 * live key and a "SetByUser" copy, and static helpers convert stored heights when the locale's
 * country moves between the US and elsewhere.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.obvovan.pns.connectionmanager.constant.ConnectionManagerConstants;
import com.obvovan.ptouch.iprintandlabel.BasePreferenceActivityWithNfcReader;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.Constant;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader;
import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.ptouch.sdk.PrinterInfo;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Acts as its own change and click listener, so each handler dispatches on the preference key or
 * identity; hidden options are removed from the printer category and re-added later, and while
 * removed they can only be reached through the held fields because findPreference no longer finds
 * them.
 */
public class PrinterSettingActivity extends BasePreferenceActivityWithNfcReader
        implements OnPreferenceChangeListener, OnPreferenceClickListener {

    public final static String UNIT_MILLI = "mm";
    /**
     * The inch suffix is the double-quote sign, so 1.24 inches shows as 1.24" in the summary.
     */
    public final static String UNIT_INCH = "\"";

    private final static int COPIES_MIN = 1;
    /**
     * Bounds that onPreferenceChange clamps the copy count into; for example 60 becomes 49 and 0
     * becomes 1.
     */
    private final static int COPIES_MAX = 49;

    /**
     * Request code handled together with 1001 in onActivityResult; both share the record update
     * and differ only in what happens afterwards.
     */
    public final static int PRINTER_SELECT_EVENT = 1;

    /**
     * Static, and set in onCreate to true from SDK level 14; stop only touches NFC and connections
     * when it is true, and onActivityResult only forces a disconnect when it is true.
     */
    private static boolean isOS4Series = false;

    private final static String NEWLINE = "\n";

    private Preference printerPreference;
    private Preference checkMediaPreference;
    private CheckBoxPreference checkColorPreference;
    private ListPreference paperSizePreference;
    private CheckBoxPreference autoLengthPreference;
    private EditTextPreference paperHeightPreference;
    private CheckBoxPreference portraitPreference;
    private Preference cutOptionPreference;
    private EditTextPreference numberOfCopiesPreference;
    private EditTextPreference serialNoPreference;
    private Context context;
    private String numberOfCopies;
    /**
     * Keeps checkMedia from starting a second check while one runs; several callers set it to true
     * just before calling stop so that stop takes its disconnect branch, and stop always clears
     * it.
     */
    private boolean isCheckingMedia = false;
    private static final String KEY_PRINTER_CATEGORY = "printer_category";
    /**
     * Display text built by updatePrinter: printer name plus a newline and the address, the SSID
     * or the unspecified text. setChkMediaBtnStatus inspects this string, so updatePrinter has to
     * run before it.
     */
    private String updatePrinterName;
    /**
     * Size value used when no stored or matching size exists; updateLayoutByPrinter sets it to "4"
     * for QL models and "5" or "11" for PT models, and onActivityResult presets it to "5" or "4".
     * It is null until updatePrinter first runs.
     */
    private String paperSizeIndexDefault;
    /**
     * Labels for the current printer in inches or millimetres; updateLayoutByMedia indexes it with
     * the position found among the entry values, so it must stay parallel to paperSizeValueList.
     */
    private String[] paperSizeList;
    private String[] paperSizeValueList;
    /**
     * Empty, so passing it to changePaperHeight takes the fallback branch and applies 24 mm or
     * 0.94 inches.
     */
    private String PAPER_HEIGHT_DEFAULT = "";
    /**
     * Key of the flag resetPrintInfo writes: false when the screen is created and true after the
     * user changes printer, size, length, orientation or media.
     */
    private static final String PREFS_CHANGED_BY_USER = "prefsChangedByUser";
    Handler handler = null;
    /**
     * Size value reported by the last successful media check, applied as the new paperSize.
     */
    private int labelIndex = -1;
    /**
     * True when the locale's country is US; it picks the inch labels, inch clamping of 0.94 to
     * 23.6 and the quote suffix instead of millimetres clamped to 24 to 600.
     */
    private boolean isUSA = false;
    /**
     * Set when a media check starts automatically after a 1001 selection and cleared for a manual
     * check; only an automatic check that fails resets the size to paperSizeIndexDefault.
     */
    private boolean isAutoCheckMedia = false;

    /**
     * Connection helper for setup, media checks and disconnects; it is created in onCreate, which
     * onStart and stop rely on.
     */
    private ConnectionManagerInterface mConnect;
    private SharedPreferences sharedPreferences;


    /**
     * onCreate
     * 
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayShowHomeEnabled(false);

        handler = new Handler();
        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        context = this;
        // Clears the user-changed flag first, so just opening the screen never counts as a change.
        resetPrintInfo(false);

        if (android.os.Build.VERSION.SDK_INT >= 14) {
            isOS4Series = true;
        } else {
            isOS4Series = false;
        }
        // Runs before addPreferencesFromResource so stored heights are already converted to the
        // current locale's unit when the preferences load their values; it also stores the new
        // isUSA flag.
        isUSA = PrinterSettingActivity.inchORmm(this, sharedPreferences);
        this.addPreferencesFromResource(R.xml.settings);
        setContentView(R.layout.print_setting_layout);
        printerPreference = (Preference) findPreference("printer");
        printerPreference.setOnPreferenceClickListener(this);

        checkColorPreference =
                (CheckBoxPreference) getPreferenceScreen().findPreference(
                        "mediaColor");
        // The color check and serial number are taken off the screen at first; the color check
        // comes back only for PT printers, through updateLayoutByPrinter and setChkMediaBtnStatus.
        checkColorPreference.setOnPreferenceClickListener(this);
        ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                .removePreference(checkColorPreference);
        serialNoPreference =
                (EditTextPreference) getPreferenceScreen().findPreference(
                        "serialNo");
        ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                .removePreference(serialNoPreference);
        checkMediaPreference = (Preference) findPreference("checkMedia");
        checkMediaPreference.setOnPreferenceClickListener(this);
        paperSizePreference =
                (ListPreference) getPreferenceScreen().findPreference(
                        "paperSize");
        paperSizePreference.setOnPreferenceChangeListener(this);
        autoLengthPreference =
                (CheckBoxPreference) getPreferenceScreen().findPreference(
                        "autoLength");
        autoLengthPreference.setOnPreferenceChangeListener(this);
        paperHeightPreference =
                (EditTextPreference) getPreferenceScreen().findPreference(
                        "paperHeight");
        paperHeightPreference.setOnPreferenceChangeListener(this);

        String paperHeight = sharedPreferences.getString("paperHeight", "");
        // An empty stored height is left alone here; onStart passes it to changePaperHeight, which
        // substitutes the default.
        if (!paperHeight.equals("")) {
            // Same rounding as changePaperHeight but without clamping. In inches "1.23456" rounds
            // half up to 1.2346 at four places, then up to 1.24; in millimetres "30.006" becomes
            // 30.01 then 31, while "30.004" becomes 30.00 then 30.
            BigDecimal bd = new BigDecimal(Double.valueOf(paperHeight).doubleValue());
            if (isUSA) {
                bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                bd = bd.setScale(2, BigDecimal.ROUND_UP);
                paperHeightPreference.setSummary(String.valueOf(bd.floatValue()) + UNIT_INCH);
                paperHeightPreference.setText(String.valueOf(bd.floatValue()));
            } else {
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                bd = bd.setScale(0, BigDecimal.ROUND_UP);
                paperHeightPreference.setSummary(String.valueOf(((int) bd.floatValue()))
                        + UNIT_MILLI);
                paperHeightPreference.setText(String.valueOf(((int) bd.floatValue())));
            }
        }

        // Only the millimetre field is limited to TYPE_CLASS_NUMBER, which takes whole numbers;
        // the inch field keeps the input type it already has.
        EditText paperHeightEditText = paperHeightPreference.getEditText();
        if (!isUSA) {
            paperHeightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        portraitPreference =
                (CheckBoxPreference) getPreferenceScreen().findPreference(
                        "portrait");
        portraitPreference.setOnPreferenceChangeListener(this);
        cutOptionPreference = (Preference) findPreference("cutOption");
        cutOptionPreference.setOnPreferenceClickListener(this);
        numberOfCopies = sharedPreferences.getString("numberOfCopies", "1");
        // A stored empty count is shown as 1, the same rule onPreferenceChange applies to empty
        // input.
        if (numberOfCopies.equals("")) {
            numberOfCopies = String.valueOf(COPIES_MIN);
        }
        numberOfCopiesPreference =
                (EditTextPreference) getPreferenceScreen().findPreference(
                        "numberOfCopies");
        numberOfCopiesPreference.setOnPreferenceChangeListener(this);
        numberOfCopiesPreference.setText(numberOfCopies);
        numberOfCopiesPreference.setSummary(numberOfCopies);

        mConnect = new ConnectionManagerInterface(this);

        // Snapshots the values as loaded into the "SetByUser" keys, so those copies start equal to
        // what the screen shows.
        Editor editor = sharedPreferences.edit();
        editor.putString("paperSizeSetByUser", paperSizePreference.getValue());
        editor.putString("paperHeightSetByUser", paperHeightPreference.getText());

        if (portraitPreference.isChecked()) {
            editor.putBoolean("portraitSetbyUser", true);
        } else {
            editor.putBoolean("portraitSetbyUser", false);
        }

        if (autoLengthPreference.isChecked()) {
            editor.putBoolean("autoLengthSetbyUser", true);
        } else {
            editor.putBoolean("autoLengthSetbyUser", false);
        }
        editor.commit();
    }

    /**
     * onConfigurationChanged
     * 
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity handles the change itself rather than being recreated, so initActivity
        // redoes the unit detection and every title by hand.
        initActivity();
    }

    /**
     * Reapplies titles and the paper height display
     */
    private void initActivity() {
        // Recomputing isUSA also converts stored heights when the country moved between the US and
        // elsewhere; for example 50 mm stored outside the US becomes 50 / 25.4 ≈ 1.9685 before
        // Common.toFloat formats it.
        isUSA = PrinterSettingActivity.inchORmm(this, sharedPreferences);
        // Every title and button text is set again from resources so the strings of the new locale
        // appear.
        setTitle(R.string.printer_settings);

        printerPreference.setTitle(R.string.printer);

        ((PreferenceCategory) findPreference(KEY_PRINTER_CATEGORY)).setTitle(R.string.media_settings);

        checkMediaPreference.setTitle(R.string.check_media);
        checkColorPreference.setTitle(R.string.media_color);

        paperSizePreference.setTitle(R.string.size);
        paperSizePreference.setDialogTitle(R.string.size);
        paperSizePreference.setNegativeButtonText(android.R.string.cancel);

        autoLengthPreference.setTitle(R.string.auto_length);
        portraitPreference.setTitle(R.string.portrait);
        paperHeightPreference.setTitle(R.string.length);
        paperHeightPreference.setDialogTitle(R.string.length);
        paperHeightPreference.setPositiveButtonText(android.R.string.ok);
        paperHeightPreference.setNegativeButtonText(android.R.string.cancel);
        ((PreferenceCategory) findPreference("printer_option")).setTitle(R.string.print_options);

        cutOptionPreference.setTitle(R.string.cut_options);
        numberOfCopiesPreference.setTitle(R.string.copies);
        numberOfCopiesPreference.setDialogTitle(R.string.copies);
        numberOfCopiesPreference.setPositiveButtonText(android.R.string.ok);
        numberOfCopiesPreference.setNegativeButtonText(android.R.string.cancel);

        // Same two-step rounding as in onCreate, redone because the stored value and unit may have
        // just changed.
        String paperHeight = sharedPreferences.getString("paperHeight", "");

        if (!paperHeight.equals("")) {
            BigDecimal bd = new BigDecimal(Double.valueOf(paperHeight).doubleValue());
            if (isUSA) {
                bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                bd = bd.setScale(2, BigDecimal.ROUND_UP);
                paperHeightPreference.setSummary(String.valueOf(bd.floatValue()) + UNIT_INCH);
                paperHeightPreference.setText(String.valueOf(bd.floatValue()));
            } else {
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                bd = bd.setScale(0, BigDecimal.ROUND_UP);
                paperHeightPreference.setSummary(String.valueOf(((int) bd.floatValue()))
                        + UNIT_MILLI);
                paperHeightPreference.setText(String.valueOf(((int) bd.floatValue())));
            }
        }
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        // updatePrinter must come first: it loads paperSizeList and paperSizeIndexDefault, which
        // updateLayoutByMedia reads, and sets updatePrinterName for setChkMediaBtnStatus.
        updatePrinter();

        // updateLayoutByMedia gets false for both flags, so it leaves the SetByUser copies alone
        // and lets the previous summary decide whether auto length and portrait are reset;
        // changePaperHeight also leaves paperHeightSetByUser alone unless the stored height is
        // empty or not a number, where its fallback writes the default copy.
        updateLayoutByMedia(sharedPreferences.getString("paperSize", paperSizeIndexDefault), false,
                false);
        changePaperHeight(sharedPreferences.getString("paperHeight", PAPER_HEIGHT_DEFAULT), false,
                false);

        setChkMediaBtnStatus(updatePrinterName);

        super.onStart();
    }

    /**
     * onStop
     */
    @Override
    protected void onStop() {
        // Cancels any running media check and closes the progress dialog before the screen leaves
        // view.
        stop();
        super.onStop();

    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs before a preference stores an edit: returning false makes Android discard newValue, so
     * the size, length and copies branches return false and store their cleaned value themselves
     * through setValue or setText, while checkbox changes return true and are stored by the
     * framework. A null newValue is rejected.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean rtn = true;

        if (newValue != null) {
            // Size, auto length and orientation edits first mark the settings as changed by the
            // user and, unless read mode is already on, compare the models of two stored records.
            if (preference.getKey().equals("paperSize")
                    || preference.getKey().equals("autoLength")
                    || preference.getKey().equals("portrait")) {

                resetPrintInfo(true);
                if (!ConnectionManagerInterface.getReadMode()) {
                    // Reads the record with the read-mode flag off, then with it on, and switches
                    // the flag back off; if the model names differ, the first record is saved with
                    // the true flag and the current size is copied to paperSizeSetByUser. A
                    // missing record or an IOException rejects the edit.
                    EsPrinterConnectInfo PrinterFileInfo =
                            ConnectionManagerInterface.getDecodeData(this);

                    ConnectionManagerInterface.setReadMode(true);
                    EsPrinterConnectInfo PrinterUserInfo =
                            ConnectionManagerInterface.getDecodeData(this);
                    ConnectionManagerInterface.setReadMode(false);
                    if (PrinterFileInfo != null && PrinterUserInfo != null) {
                        if (!PrinterUserInfo.getModelName().equalsIgnoreCase(
                                PrinterFileInfo.getModelName())) {
                            try {
                                ConnectionManagerInterface.saveEncodeData(this,
                                        PrinterFileInfo, true);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("paperSizeSetByUser",
                                        paperSizePreference.getValue());
                                editor.commit();
                            } catch (IOException e) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
            }
            if (preference instanceof CheckBoxPreference) {
                SharedPreferences.Editor editor;
                if (preference.getKey().equals("autoLength")) {
                    editor = sharedPreferences.edit();

                    resetPrintInfo(true);

                    // A checkbox calls its change listener before updating itself, so isChecked()
                    // still gives the old state: true means auto length is being switched off. The
                    // length field and, when a stored record exists, portrait are then shown and
                    // autoLengthSetbyUser becomes false.
                    if (autoLengthPreference.isChecked()) {
                        ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY)).addPreference(
                                paperHeightPreference);
                        EsPrinterConnectInfo PrinterInfo =
                                ConnectionManagerInterface.getDecodeData(this);
                        if (PrinterInfo != null) {
                            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                                    .addPreference(portraitPreference);
                        }
                        editor.putBoolean("autoLengthSetbyUser", false);
                    } else {
                        // Auto length is being switched on: a checked portrait option brings up an
                        // alert and is then cleared, and length and portrait are hidden.
                        if (portraitPreference.isChecked()) {
                            Common.alertDialog(this, R.string.ERROR_AUTOLENGTH_ON);
                        }

                        ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                                    .removePreference(paperHeightPreference);
                        ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                                    .removePreference(portraitPreference);
                        editor.putBoolean("autoLengthSetbyUser", true);
                        editor.putBoolean("portraitSetbyUser", false);
                        portraitPreference.setChecked(false);
                    }

                    // A last measured length above 0.01 points takes priority, converted at 72
                    // points per inch; 144 pt gives 2.0 inches, or 144 / 72 × 25.4 = 50.8 mm,
                    // which changePaperHeight rounds up to 51. The threshold treats the 0 default
                    // as no measurement.
                    Float fLength = sharedPreferences.getFloat("LatestPaperLengthPt", 0f);
                    if (fLength.floatValue() > 0.01) {
                        if (isUSA) {
                            changePaperHeight(String.valueOf(fLength.floatValue() / 72), true, false);
                        } else {
                            changePaperHeight(String.valueOf(fLength.floatValue() / 72 * 25.4f),
                                    true, false);
                        }
                    } else {
                        // Without a measurement the last user height is reapplied; an absent copy
                        // falls back to the empty default, which becomes 24 mm or 0.94 inches.
                        changePaperHeight(sharedPreferences.getString("paperHeightSetByUser",
                                PAPER_HEIGHT_DEFAULT), true, false);
                    }

                    editor.commit();
                }
                if (preference.getKey().equals("portrait")) {
                    editor = sharedPreferences.edit();
                    // Again the old state: checked means portrait is being switched off, so
                    // portraitSetbyUser is stored as false, and unchecked stores true.
                    if (portraitPreference.isChecked()) {
                        editor.putBoolean("portraitSetbyUser", false);
                    } else {
                        editor.putBoolean("portraitSetbyUser", true);
                    }
                    editor.commit();
                }
            } else {
                // The size goes through updateLayoutByMedia, which sets the list value itself;
                // returning false keeps the list from storing newValue over it.
                if (preference.getKey().equals("paperSize")) {
                    updatePrinter();
                    updateLayoutByMedia(newValue.toString(), true, false);
                    return false;
                }
                // set preference value as label summary
                preference.setSummary((CharSequence) newValue);

                // For height and copies the summary set just above is replaced below by the
                // cleaned value.
                if (preference.getKey().equals("paperHeight")) {
                    String data = newValue.toString();
                    // Parsing, rounding, clamping and storing happen in changePaperHeight, with
                    // the SetByUser copy updated too.
                    changePaperHeight(data, true, false);
                    resetPrintInfo(true);
                    return false;
                } else if (preference.getKey().equals("numberOfCopies")) {
                    // Empty input counts as one copy and other numbers are clamped to 1..49; for
                    // example "75" is shown and stored as 49.
                    String data = newValue.toString();
                    int copies = COPIES_MIN;
                    if (!data.equals("")) {
                        copies = Integer.parseInt(data);
                        if (copies > COPIES_MAX) {
                            copies = COPIES_MAX;
                        }
                        if (copies < COPIES_MIN) {
                            copies = COPIES_MIN;
                        }
                    }
                    numberOfCopiesPreference.setSummary(String.valueOf(copies));
                    numberOfCopiesPreference.setText(String.valueOf(copies));

                    return false;
                }
            }
        } else {
            rtn = false;
        }

        return rtn;
    }

    /**
     * Shows a height string in the current unit and stores it through the preference; type true
     * also writes the clamped unrounded value to paperHeightSetByUser, and isInit true writes 68
     * to LatestPaperLengthPt. Text that does not parse as a number is treated as empty and
     * replaced by 24 mm or 0.94 inches, and that fallback writes paperHeightSetByUser whatever
     * type is.
     */
    private void changePaperHeight(String data, boolean type, boolean isInit) {
        Editor edit;
        float dFloat;

        try {
            // Trial parse only: Double.valueOf throws NumberFormatException for non-numeric text,
            // which turns the input into the empty-string fallback.
            new BigDecimal(Double.valueOf(data).doubleValue());
        } catch (NumberFormatException e) {
            data = "";
        }
        if (!data.equals("")) {

            BigDecimal bd = new BigDecimal(Double.valueOf(data).doubleValue());

            edit = sharedPreferences.edit();
            if (isUSA) {
                // Rounded half up to four places, then up to two, then clamped: "0.5" shows as
                // 0.94 and "30" as 23.6.
                bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
                dFloat = getPaperHeightRangeValueInch(bd.setScale(2, BigDecimal.ROUND_UP)
                        .floatValue());
                paperHeightPreference.setSummary(String.valueOf(dFloat) + UNIT_INCH);
                paperHeightPreference.setText(String.valueOf(dFloat));
                if (type) {
                    // The user copy is clamped from the unrounded input, so "1.23456" is shown as
                    // 1.24 but saved as 1.23456.
                    edit.putString("paperHeightSetByUser", String.valueOf(String
                            .valueOf(getPaperHeightRangeValueInch(Float.valueOf(data).floatValue()))));
                }
            } else {
                // Millimetres are rounded half up to two places, up to a whole number, clamped to
                // 24..600 and shown as an int: "10" shows as 24 and "30.006" as 31.
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                int dInt = (int) getPaperHeightRangeValue(bd.setScale(0, BigDecimal.ROUND_UP)
                        .floatValue());
                paperHeightPreference.setSummary(String.valueOf(dInt) + UNIT_MILLI);
                paperHeightPreference.setText(String.valueOf(dInt));
                if (type) {
                    // Saved from the unrounded input, so "30.006" is stored as 30.006 while 31 is
                    // shown.
                    edit.putString("paperHeightSetByUser", String.valueOf(String
                            .valueOf(getPaperHeightRangeValue(Float.valueOf(data).floatValue()))));
                }
            }
            if (isInit) {
                edit.putFloat("LatestPaperLengthPt", 68f);
            }
            edit.commit();

        } else {

            edit = sharedPreferences.edit();
            if (isUSA) {
                // The defaults, 0.94 inches formatted by Common.toFloat or 24 mm, equal the lower
                // bounds used by the clamping helpers.
                String rtn = Common.toFloat(String.valueOf(0.94));
                paperHeightPreference.setSummary(rtn + UNIT_INCH);
                paperHeightPreference.setText(rtn);
                edit.putString("paperHeightSetByUser", rtn);
            } else {
                paperHeightPreference.setSummary(Integer.toString(24) + UNIT_MILLI);
                paperHeightPreference.setText(Integer.toString(24));
                edit.putString("paperHeightSetByUser", Integer.toString(24));

            }
            if (isInit) {
                edit.putFloat("LatestPaperLengthPt", 68f);
            }
            edit.commit();
        }
    }

    /**
     * Clamps a millimetre height to 24..600; values inside the range, bounds included, come back
     * unchanged.
     */
    private float getPaperHeightRangeValue(float dFloat) {
        if (dFloat < 24f) {
            dFloat = 24f;
        } else if (dFloat > 600f) {
            dFloat = 600f;
        }
        return dFloat;
    }

    /**
     * Inch counterpart, clamping to 0.94..23.6.
     */
    private float getPaperHeightRangeValueInch(float dFloat) {
        if (dFloat < 0.94) {
            dFloat = (float) 0.94;
        } else if (dFloat > 23.6) {
            dFloat = (float) 23.6;
        }
        return dFloat;
    }

    /**
     * Loads the size labels and values for a model and sets the default size value. Model names
     * containing QL hide and uncheck the color option with default "4"; any other model is handled
     * as PT, shows the color option and uses "11" for the listed models and "5" otherwise. Inch
     * and metric labels share one value array per group, so a stored size value keeps its meaning
     * after a locale switch.
     */
    private void updateLayoutByPrinter(PrinterInfo.Model model) {
        paperSizeList = null;

        // QL
        if (model.toString().indexOf("QL") >= 0) {
            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                    .removePreference(checkColorPreference);
            checkColorPreference.setChecked(false);
            switch (model) {
                case QL_580N:
                case QL_710W:
                case QL_720NW:
                    if (isUSA) {
                        paperSizeList = getResources()
                                .getStringArray(R.array.paperSize_QL700_inch);
                    } else {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_QL700);
                    }
                    paperSizeValueList = getResources()
                            .getStringArray(R.array.paperSizeValues_QL700);
                    break;
                case QL_800:
                case QL_820NWB:
                case QL_810W:
                    if (isUSA) {
                        paperSizeList = getResources()
                                .getStringArray(R.array.paperSize_QL800_inch);
                    } else {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_QL800);
                    }
                    paperSizeValueList = getResources()
                            .getStringArray(R.array.paperSizeValues_QL800);
                    break;
                default:
                    break;
            }
            paperSizeIndexDefault = "4";
        } else { // PT
            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY)).addPreference(
                    checkColorPreference);
            // Once re-added the option can be found by key again, so its title is refreshed there.
            if (findPreference("mediaColor") != null) {
                findPreference("mediaColor").setTitle(R.string.media_color);
            }

            switch (model) {
                case PT_D800W:
                case PT_E850TKW:
                case PT_P900W:
                case PT_P950NW:
                case PT_E800W:
                    if (isUSA) {
                        paperSizeList = getResources().getStringArray(
                                R.array.paperSize_PT_inch_800UP);
                    } else {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_PT_800UP);
                    }
                    paperSizeValueList = getResources().getStringArray(
                            R.array.paperSizeValues_PT_800UP);
                    paperSizeIndexDefault = "11";
                    break;
                case PT_E550W:
                case PT_P750W:
                    if (isUSA) {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_PT_inch);
                    } else {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_PT);
                    }
                    paperSizeValueList = getResources().getStringArray(R.array.paperSizeValues_PT);
                    paperSizeIndexDefault = "5";
                    break;
                default:
                    if (isUSA) {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_PT_inch);
                    } else {
                        paperSizeList = getResources().getStringArray(R.array.paperSize_PT);
                    }
                    paperSizeValueList = getResources().getStringArray(R.array.paperSizeValues_PT);
                    paperSizeIndexDefault = "5";
                    break;
            }
        }

        // The list shows these labels and saves the matching value; updateLayoutByMedia later maps
        // a value back to its label by index.
        paperSizePreference.setEntries(paperSizeList);
        paperSizePreference.setEntryValues(paperSizeValueList);
    }

    /**
     * Ends a media-check session; callers wanting a disconnect set isCheckingMedia to true first.
     * From SDK 14 it calls validNFC, the counterpart of inValidNFC in checkMedia, and while a
     * check is flagged it disconnects and releases the receiver when there is no record or the
     * port is WIFI-DIRECT. Cancelling the check, closing the progress dialog and clearing the flag
     * happen on every SDK level.
     */
    private void stop() {
        if (isOS4Series) {
            validNFC();

            // while a media check is running, disconnect unknown or WIFI-DIRECT connections
            if (isCheckingMedia) {
                EsPrinterConnectInfo PrinterInfo =
                        ConnectionManagerInterface.getDecodeData(this);
                if ((PrinterInfo == null) || PrinterInfo.getPort().equals("WIFI-DIRECT")) {
                    mConnect.sendDisconnect(null);
                    mConnect.releaseReceiver();
                }
            }
        }
        mConnect.cancelMediaCheck();
        Common.progressDialogClose();
        isCheckingMedia = false;
    }

    /**
     * setIsReflectMeaidColor
     */
    private void setIsReflectMeaidColor() {
        // SetColor is true only when the color option is both checked and enabled; a disabled
        // option, as when no printer is specified, stores false even if checked.
        Editor e = sharedPreferences.edit();
        if (checkColorPreference.isChecked() && checkColorPreference.isEnabled()) {
            e.putBoolean("SetColor", true);
        } else {
            e.putBoolean("SetColor", false);
        }
        e.commit();
    }

    /**
     * Applies the result of printer selection. Both request codes compare the record saved before
     * with the one built from the returned data, reset or copy settings according to whether the
     * model changed, and switch read mode on; code 1 then only disconnects, while 1001 starts an
     * automatic media check unless the port is SERIES. A failed or cancelled result only makes
     * stop disconnect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PRINTER_SELECT_EVENT:
            case 1001:
                if (Activity.RESULT_OK == resultCode) {
                    // Read before getConnectionInfo so the earlier printer can be compared with
                    // the new one.
                    EsPrinterConnectInfo preInfo = ConnectionManagerInterface
                            .getDecodeData(this);
                    boolean rtn = ConnectionManagerInterface
                            .getConnectionInfo(data, this);
                    // If the returned data could not be applied, the flag is raised so stop
                    // disconnects, and nothing else changes.
                    if (!rtn) {
                        isCheckingMedia = true;
                        stop();
                        break;
                    }
                    EsPrinterConnectInfo info = ConnectionManagerInterface
                            .getDecodeData(this);

                    // Default size value for this pass: "5", replaced by "4" when the new model
                    // name contains QL.
                    paperSizeIndexDefault = "5";
                    // 前回情報と比較する
                    if (null != preInfo && null != info) {

                        if (info.getModelName().contains("QL")) {
                            // QLへ
                            paperSizeIndexDefault = "4";
                        } else {
                            String preModel = preInfo.getModelName();
                            String currentModel = info.getModelName();
                            // Moving from a QL to a different non-QL model resets the preset label
                            // colors to a white label with black text.
                            if (!preModel.equalsIgnoreCase(currentModel)) {
                                // モデルが異なる場合
                                if (preModel.contains("QL")) {
                                    // change preset label QL->PT
                                    Editor editor = sharedPreferences.edit();
                                    editor.putString("labelColor",
                                            LabelInfo.LabelColor.WHITE.toString());
                                    editor.putString("labelFontColor",
                                            LabelInfo.LabelColor.BLACK.toString());
                                    editor.commit();
                                }
                            }
                        }
                        // モデルが一緒の場合は"保存済みPrint情報"に戻す
                        if (preInfo.getModelName().equals(info.getModelName())) {
                            // Same model: the live auto length, size and portrait values are
                            // copied into their SetByUser keys, with true, the default size and
                            // true when a key is absent.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("autoLengthSetbyUser",
                                    sharedPreferences.getBoolean("autoLength", true));
                            editor.putString("paperSizeSetByUser",
                                    sharedPreferences.getString("paperSize",
                                            paperSizeIndexDefault));

                            editor.putBoolean("portraitSetbyUser",
                                    sharedPreferences.getBoolean("portrait", true));
                            editor.commit();
                        } else {
                            if (info.getModelName().contains("PT")) {
                                // A different model whose name contains PT gets the color option
                                // checked.
                                checkColorPreference.setChecked(true);
                            }
                        }
                        SharedPreferences sharedPref =
                                PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The new model name is saved under SAVE_KEY_MODELNAME, the key
                        // printerSearch writes before setup starts.
                        editor.putString("SAVE_KEY_MODELNAME", info.getModelName());
                        editor.commit();
                    } else if (null == preInfo && null != info) {
                        // With no earlier record, size and height are reset to defaults with both
                        // flags true, which also rewrites the SetByUser copies and
                        // LatestPaperLengthPt.
                        if (info.getModelName().contains("QL")) {
                            // QLへ
                            paperSizeIndexDefault = "4";
                        }
                        // 標準のPrint情報に戻す
                        updatePrinter();
                        updateLayoutByMedia(paperSizeIndexDefault,
                                true, true);
                        changePaperHeight(PAPER_HEIGHT_DEFAULT, true, true);

                        if (info.getModelName().contains("PT")) {
                            checkColorPreference.setChecked(true);
                        }
                    }

                    // Read mode is switched on after every successful selection;
                    // onPreferenceChange skips its model comparison while it is on.
                    ConnectionManagerInterface.setReadMode(true);
                    Common.updateEsCloudConnectionSettings(this);

                    switch (requestCode) {
                        case PRINTER_SELECT_EVENT:
                            // Media チェックしないで接続を切断
                            if (isOS4Series) {
                                // Request 1 raises the flag so stop disconnects without a media
                                // check.
                                isCheckingMedia = true;
                                stop();
                            }
                            break;
                        case 1001:

                            if (info != null) {
                                if (info.getPort().equals("WIFI-DIRECT")) {
                                    Toast.makeText(this, R.string.network_setting_succeeded,
                                            Toast.LENGTH_SHORT).show();
                                }
                                // No automatic check for the SERIES port, the port updatePrinter
                                // gives its placeholder record; a null record disconnects instead.
                                if (!info.getPort().equals("SERIES")) {
                                    checkMedia();
                                    // Marks the check as automatic so a failed check falls back to
                                    // the default size.
                                    isAutoCheckMedia = true;
                                }
                            } else {
                                if (isOS4Series) {
                                    isCheckingMedia = true;
                                    stop();
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    // The summary, size lists and check-media button are refreshed from the new
                    // record before the reset below, so updateLayoutByMedia indexes the new
                    // model's list.
                    updatePrinter();
                    setChkMediaBtnStatus(updatePrinterName);

                    // A model change resets size and height to the new defaults, SetByUser copies
                    // and LatestPaperLengthPt included.
                    if ((null != preInfo) && (null != info)) {
                        if (!preInfo.getModelName().equals(info.getModelName())) {
                            updateLayoutByMedia(paperSizeIndexDefault, true, true);
                            changePaperHeight(PAPER_HEIGHT_DEFAULT, true, true);
                        }
                    }

                    // startDownloadWhileChangedPrinter is called after every successful selection,
                    // whether or not the model changed.
                    CloudDownloader.getInstance(this).startDownloadWhileChangedPrinter();
                } else {
                    // 失敗またはキャンセルの場合
                    isCheckingMedia = true;
                    stop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only from SDK 14: the current model name, empty when null, is saved under SAVE_KEY_MODELNAME
     * before sendSetup starts the printer setup; with no record nothing is saved but setup still
     * starts.
     */
    private void printerSearch(Preference preference) {

        if (Build.VERSION.SDK_INT >= 14) {
            EsPrinterConnectInfo PrinterInfo =
                    ConnectionManagerInterface.getDecodeData(this);
            if (null != PrinterInfo) {
                String preModel = PrinterInfo.getModelName();
                if (null == preModel) {
                    preModel = "";
                }
                SharedPreferences sharedPref =
                        PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("SAVE_KEY_MODELNAME",
                        preModel);
                editor.commit();
            }

            mConnect.sendSetup();
        }
    }

    /**
     * Dispatches on preference identity and always returns false. Choosing a printer also marks
     * the settings as changed, a manual media check clears isAutoCheckMedia so a failure keeps the
     * current size, and cut options open CutOptions.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference.equals(printerPreference)) {
            printerSearch(preference);
            resetPrintInfo(true);
        }
        if (preference.equals(checkMediaPreference)) {
            isAutoCheckMedia = false;
            checkMedia();
        }

        if (preference.equals(cutOptionPreference)) {
            Intent intent = new Intent(this, CutOptions.class);
            startActivity(intent);
        }

        return false;
    }

    /**
     * Starts a check only when none is running: it stores the color choice, calls inValidNFC and
     * asks the helper to read the media and disconnect. The callback clears the flag before
     * calling stop, so stop skips its disconnect branch but still cancels the check and closes the
     * dialog, on success and failure alike.
     */
    private void checkMedia() {
        if (!isCheckingMedia) {
            setIsReflectMeaidColor();

            isCheckingMedia = true;
            inValidNFC();
            mConnect.getMediaInfoAndDisconnect(
                    new ConnectionManagerInterface.notifyMediaCheckCallback() {
                        @Override
                        public boolean mediaCheckCallback(
                                ConnectionManagerInterface.ConnectionStatus isSuccess, int id) {
                            boolean ret = true;
                            if (isSuccess == ConnectionManagerInterface.ConnectionStatus.Completed) {
                                resetPrintInfo(true);
                                // On success the reported id becomes the new size value and is
                                // applied with type true, rewriting the SetByUser copies.
                                labelIndex = id;
                                updatePrinter();
                                updateLayoutByMedia(String.valueOf(labelIndex), true, false);
                                EsPrinterConnectInfo info = ConnectionManagerInterface
                                        .getDecodeData(context);
                                // For PT printers with the color option checked and enabled, the
                                // callback returns the result of checkUnsupportLabel; otherwise it
                                // returns true.
                                if ((null != info) && (info.getModelName().contains("PT"))) {
                                    if (checkColorPreference.isChecked()
                                            && checkColorPreference.isEnabled()) {
                                        ret = ConnectionManagerInterface
                                                .checkUnsupportLabel(
                                                        PrinterSettingActivity.this,
                                                            getApplicationContext());
                                    }
                                }

                            } else {
                                if (isAutoCheckMedia) {
                                    updatePrinter();
                                    updateLayoutByMedia(paperSizeIndexDefault, true, true);
                                }
                            }
                            isCheckingMedia = false;
                            stop();
                            return ret;
                        }
                    }, true);
        }
    }

    /**
     * Decides from the display text, not the record: text containing the unspecified string
     * disables media check and color and hides color; otherwise media check is enabled and, when
     * the text contains PT, color is shown and enabled. The placeholder record from updatePrinter
     * yields name, newline and unspecified text, so both are disabled.
     */
    private void setChkMediaBtnStatus(String name) {
        if (name.indexOf(getString(R.string.unspecified_text)) >= 0) {
            checkColorPreference.setEnabled(false);
            checkMediaPreference.setEnabled(false);
            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                    .removePreference(checkColorPreference);
        } else {
            checkMediaPreference.setEnabled(true);
            if (name.contains("PT")) {
                ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                        .addPreference(checkColorPreference);
                checkColorPreference.setEnabled(true);
            }
        }
    }

    /**
     * Builds the printer summary from the stored record and reloads the size lists for its model.
     * With no record it creates a placeholder named by the first PRINTER_LIST entry with the
     * QL_580N model name and port SERIES, saves it under both flag values (an IOException is only
     * printed) and, having no address, shows the name with the unspecified text. Otherwise the IP
     * address, or the SSID on WIFI-DIRECT, follows the name; an empty address on USB shows the
     * name alone.
     */
    private void updatePrinter() {
            String printerName = "";
            String connectInfo = "";
        EsPrinterConnectInfo PrinterInfo =
                ConnectionManagerInterface.getDecodeData(this);
        if (null == PrinterInfo) {
                printerName = Constant.PRINTER_LIST[0];
                String model = ConnectionManagerConstants.MODELNAME_QL_580N;
                PrinterInfo = new EsPrinterConnectInfo();
                PrinterInfo.setPrinterName(model);
                PrinterInfo.setModelName(model);
                PrinterInfo.setPort("SERIES");
            try {
                ConnectionManagerInterface.saveEncodeData(context, PrinterInfo, false);

                ConnectionManagerInterface.saveEncodeData(context, PrinterInfo, true);

          } catch (IOException e) {
                e.printStackTrace();
                }
          } else {
            printerName = PrinterInfo.getPrinterName();
            connectInfo = PrinterInfo.getIpAddress();
            // WIFI-DIRECTはSSIDを代入
            if (PrinterInfo.getPort().equals("WIFI-DIRECT")) {
                connectInfo = PrinterInfo.getSsid();
            }
        }

            String dispBuff;
            if ((null != connectInfo) && !("".equals(connectInfo))) {
                dispBuff = printerName + NEWLINE + connectInfo;
            } else {
                if (PrinterInfo.getPort().equals("USB")) {
                    dispBuff = printerName;
                } else {
                dispBuff = printerName + NEWLINE + getString(R.string.unspecified_text);
            }
            }
            updatePrinterName = dispBuff;

            // Closes any open progress dialog, since this runs at the end of the selection and
            // media-check flows.
            Common.progressDialogClose();
            printerPreference.setSummary(updatePrinterName);
            if (PrinterInfo != null) {
                // Never null here, because the null case was replaced by the placeholder; the
                // model is looked up from printerName.
                updateLayoutByPrinter(PrinterInfo.getModel(printerName));
            }
        }
        

    /**
     * Applies a size value to the screen. Labels containing × hide auto length and length, uncheck
     * auto length and show portrait when a record exists; other labels show auto length and then
     * either hide length and portrait (auto length on) or show them. isSetupChange forces portrait
     * off or auto length on, and type decides whether SetByUser keys are written.
     */
    private void updateLayoutByMedia(String paperSize, boolean type, boolean isSetupChange) {
        String rtnPaperSize;
        int indexOfValue = paperSizePreference.findIndexOfValue(paperSize);
        // A value not found among the entry values falls back to value "5" at index 5.
        if (indexOfValue == -1) {
            paperSize = "5";
            indexOfValue = 5;
        }
        rtnPaperSize = paperSizeList[indexOfValue];
        Editor editor = sharedPreferences.edit();
        // Moving from a label without × to one with × leaves the old summary without ×, so
        // isSetupChange turns true and portrait is unchecked even when the caller passed false.
        if (rtnPaperSize.indexOf("×") >= 0) {
            if (!isSetupChange) {
                String prePaperSize = (String) paperSizePreference.getSummary();
                if (prePaperSize != null && prePaperSize.indexOf("×") < 0) {
                    isSetupChange = true;
                }
            }
            if (isSetupChange) {
                portraitPreference.setChecked(false);
                if (type) {
                    editor.putBoolean("portraitSetbyUser", false);
                }
            }
            autoLengthPreference.setChecked(false);

            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                    .removePreference(autoLengthPreference);
            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                    .removePreference(paperHeightPreference);
            EsPrinterConnectInfo PrinterInfo =
                    ConnectionManagerInterface.getDecodeData(this);
            if (PrinterInfo != null) {
                ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                        .addPreference(portraitPreference);
            }
            if (type) {
                editor.putBoolean("autoLengthSetbyUser", false);
            }
        } else {
            // Likewise, leaving a × label switches auto length back on.
            if (!isSetupChange) {
                String prePaperSize = (String) paperSizePreference.getSummary();
                if (prePaperSize != null && prePaperSize.indexOf("×") >= 0) {
                    isSetupChange = true;
                }
            }
            if (isSetupChange) {
                autoLengthPreference.setChecked(true);
                if (type) {
                    editor.putBoolean("autoLengthSetbyUser", true);
                }
            }
            ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                    .addPreference(autoLengthPreference);
            // Auto length on hides length and portrait and unchecks portrait, so the two are never
            // left checked together.
            if (autoLengthPreference.isChecked()) {
                ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                        .removePreference(paperHeightPreference);

                ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                        .removePreference(portraitPreference);
                portraitPreference.setChecked(false);
                if (type) {
                    editor.putBoolean("autoLengthSetbyUser", true);
                    editor.putBoolean("portraitSetbyUser", false);
                }
            } else {

                ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                        .addPreference(paperHeightPreference);
                EsPrinterConnectInfo PrinterInfo =
                        ConnectionManagerInterface.getDecodeData(this);
                if (PrinterInfo != null) {
                    ((PreferenceGroup) findPreference(KEY_PRINTER_CATEGORY))
                            .addPreference(portraitPreference);
                }

                if (type) {
                    editor.putBoolean("autoLengthSetbyUser", false);
                }

            }
        }
        // paperSizeSetByUser is written only with type true, but the summary and value are always
        // set, and setValue persists the value.
        if (type) {
            editor.putString("paperSizeSetByUser", paperSize);
        }
        editor.commit();

        paperSizePreference.setSummary(rtnPaperSize);
        paperSizePreference.setValue(paperSize);
    }

    /**
     * On leaving, portrait is cleared when auto length is also on, and SetColor is refreshed, so
     * the stored settings follow the rules the screen enforces.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Editor e = sharedPreferences.edit();
        if (autoLengthPreference.isChecked() && portraitPreference.isChecked()) {
            portraitPreference.setChecked(false);
            e.putBoolean("portraitSetbyUser", false);
        }
        e.commit();

        setIsReflectMeaidColor();
    }

    /**
     * Copies the user height into paperHeight; with no user copy it writes 0.94 inches, formatted
     * by Common.toFloat, or 24 mm, chosen by the stored isUSA flag rather than the current locale.
     */
    public static void updateToPaperHeightByUser(Context context) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();
        boolean mIsInch = sharedPreferences.getBoolean("isUSA", false);
        if (mIsInch) {
            String data = Common.toFloat(String.valueOf(0.94));
            editor.putString("paperHeight", sharedPreferences.getString("paperHeightSetByUser",
                    data));
        } else {
            editor.putString("paperHeight", sharedPreferences.getString("paperHeightSetByUser",
                    Integer.toString(24)));
        }

        editor.commit();
    }

    /**
     * Returns the height stored under key in the unit of the current locale, given the unit flag
     * isUsa it was stored with; when the two agree the stored string is returned as is, or the
     * default 0.94 or 24 when absent.
     */
    public static String updatePaperHeight(Context context, SharedPreferences shared, String key,
            boolean isUsa) {
        String paperHeight;
        // US locale with a millimetre value: it is divided by 25.4, so 254 becomes 10 before
        // Common.toFloat formats it.
        if (context.getResources().getConfiguration().locale.getCountry().equals("US")) {
            if (!isUsa) {
                // mm--Inch
                paperHeight = shared.getString(key, String.valueOf(24));
                // 1mm≒0.0394inch
                paperHeight = Common.toFloat(String.valueOf(Float.parseFloat(paperHeight) / 25.4f));
            } else {
                paperHeight = shared.getString(key, String.valueOf(0.94));
            }
        } else {
            // Outside the US an inch value is multiplied by 25.4 and left unformatted, so "1"
            // becomes "25.4".
            if (isUsa) {
                paperHeight = shared.getString(key, String.valueOf(0.94));
                paperHeight = String.valueOf(Float.parseFloat(paperHeight) * 25.4f);
            } else {
                paperHeight = shared.getString(key, String.valueOf(24));
            }
        }
        return paperHeight;
    }

    /**
     * Converts both stored heights from the unit recorded in isUSA to the unit of the current
     * locale, then stores the new flag and the results, writing defaults for absent keys. A second
     * call in a row changes nothing, since the flag then matches the locale.
     */
    public static boolean inchORmm(Context context, SharedPreferences shared) {
        boolean isUSA = shared.getBoolean("isUSA", false);
        String paperHeight = updatePaperHeight(context, shared, "paperHeight", isUSA);
        String paperHeightSetByUser =
                updatePaperHeight(context, shared, "paperHeightSetByUser", isUSA);
        if (context.getResources().getConfiguration().locale.getCountry().equals("US")) {
            isUSA = true;
        } else {
            isUSA = false;
        }
        Editor editor = shared.edit();
        editor.putBoolean("isUSA", isUSA);
        editor.putString("paperHeight", paperHeight);
        editor.putString("paperHeightSetByUser", paperHeightSetByUser);
        editor.commit();
        return isUSA;
    }

    /**
     * commit writes synchronously, so the flag is stored before the caller continues.
     */
    private void resetPrintInfo(boolean status) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREFS_CHANGED_BY_USER, status);
        editor.commit();
    }
}
