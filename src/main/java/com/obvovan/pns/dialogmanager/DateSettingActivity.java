/*
 * Lets the user edit the date or time settings of a label object, then returns them to a caller.
 * startDateDialog copies the object's settings into Intent extras and keeps the callback in a
 * static field. onCreate reads the extras, picks time or date mode, fills the format and unit
 * spinners, and shows either a fixed-value row or an automatic row with an optional add/subtract
 * period. Each change to a checkbox, spinner, period field or picker dialog updates the shared
 * fields and rebuilds the preview through showSample and setFormat. The done button packs the
 * fields into a DateParams, hands it to the listener, stores the date in shared preferences in
 * date mode, and closes the activity.
 */
package com.obvovan.pns.dialogmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvovan.pns.BaseActivityWithoutNfcReader;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.example.brotherlibsmanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity helps users to change the date/time setting param when creates a
 * date related lbx item .
 */
@SuppressLint("NewApi")
public class DateSettingActivity extends BaseActivityWithoutNfcReader {

    /**
     * Mode value compared with the DATE_MODE extra; an equal value puts the screen in time mode,
     * and anything else, including null, means date mode.
     */
    private final String TIME = "TIME";
    /**
     * Marker searched for in the preview text by getTimeOn24HourOclock to detect an afternoon
     * time.
     */
    private final String PM = "PM";
    /**
     * Number of trailing year digits that adjustFormat splits off.
     */
    private final static int TWOCHARACTER = 2;
    /**
     * Pattern of stored dates: mDate, and mDateTime in date mode, use a four-digit year followed
     * by a two-digit month and a two-digit day.
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * 24-hour pattern of time-mode values, e.g. hour 14 and minute 5 give "14:05".
     */
    private final static String TIME_FORMAT = "HH:mm";
    private final static String STR_COLON = ":";
    /**
     * Time-mode unit codes, compared in getDate with the number parsed from mUnitValue at the
     * selected position.
     */
    private final static int TIME_HOURS = 0;
    private final static int TIME_MINUTES = 1;
    private final static String SINGLE_QUOTES = "'";
    /**
     * Period bounds: the text watcher clamps typed values to them, and the up and down buttons
     * stop at them.
     */
    private final static int MAXPERIOD = 99;
    private final static int MINPERIOD = -99;
    /**
     * Separator used to join the DatePickerDialog's year, month and day into a parseable string.
     */
    private final static String SHORT_LINE = "-";

    /* define the time units */
    private final static int YEARS = 0;
    /**
     * Together with YEARS (0) above, the date-mode unit codes 0 to 5 that getDate maps onto
     * Calendar fields.
     */
    private final static int MONTHS = 1;
    private final static int WEEKS = 2;
    private final static int DAYS = 3;
    private final static int HOURS = 4;
    private final static int MINUTES = 5;

    /* setdate dialogue controls */
    private TextView tv_set_date;

    /**
     * Title text, switched between the date and time strings in onCreate.
     */
    private TextView tv_title;

    private TextView tv_date_set;

    private TextView tv_auto;

    /**
     * Preview label; showSample and the picker callbacks write it, and getTimeOn24HourOclock reads
     * it back.
     */
    private TextView tv_dateformat;

    /**
     * Format choices; the selected position indexes formatId.
     */
    private Spinner spinner_date_format;

    /**
     * Unit choices; the selected position is stored in unitid and indexes mUnitValue and
     * commonUnit.
     */
    private Spinner spinner_selectUnits;

    private CheckBox checkBox_add;

    private CheckBox checkBox_auto;

    /**
     * Container of the add checkbox and period row, shown only while automatic mode is on.
     */
    private LinearLayout lineL_add_Substract;

    /**
     * Period and unit row, visible only when both automatic and add are on; otherwise INVISIBLE,
     * so it keeps its space.
     */
    private LinearLayout lineL_timeSet_on;

    /**
     * Row showing the fixed date or time, visible only when automatic mode is off.
     */
    private LinearLayout lineL_date_set;
    /**
     * Scroll view whose height is capped at the screen height on short screens.
     */
    private ScrollView sv_dateset;

    /**
     * Period field; its text is kept between MINPERIOD and MAXPERIOD by the watcher in
     * initListener.
     */
    private EditText et_timePeriod;

    /**
     * Unit names in spinner order, matched case-insensitively against mUnit by getUnitId and
     * copied into mUnit when the user picks a unit.
     */
    private String[] commonUnit = null;

    private String[] mUnitEntries = null;

    /**
     * Numeric unit codes as strings, parsed in showSample and passed to getDate.
     */
    private String[] mUnitValue = null;

    private String[] formatEntries = null;

    /**
     * SimpleDateFormat patterns, paired by index with formatId.
     */
    private String[] formatValue = null;

    /**
     * Format ids as strings; the array index equals the format spinner position.
     */
    private String[] formatId = null;

    /**
     * Fixed date in DATE_FORMAT, returned to the listener by finish(View).
     */
    private String mDate = "";

    /**
     * Selected format id; converted to a string, it is the key into mFormatValueList.
     */
    private int mDateFormatID = 0;

    private int unitid = 0;

    /**
     * Pattern used to parse mDateTime and preview input, DATE_FORMAT or TIME_FORMAT depending on
     * mode.
     */
    private String mFormatStr = DATE_FORMAT;
    /**
     * Current fixed value shown in tv_set_date, in the mFormatStr pattern.
     */
    private String mDateTime = "";
    /**
     * Together with the fields below, editable state loaded from the extras in onCreate and
     * returned in DateParams by finish(View).
     */
    private boolean mIsAdd;
    private boolean mIsAuto;
    private int mPeriod;
    private int mHour;
    private int mMinute;
    /**
     * Unit name; finish(View) upper-cases it before handing it on.
     */
    private String mUnit;
    private String mDateMode = "";
    private boolean mIsTime = false;
    /**
     * Set by the up and down buttons just before their setText so the text watcher ignores the
     * change that setText causes.
     */
    private boolean isUp_Down = false;
    /**
     * Lets the text watcher skip its first change, the setText made in initActivityData.
     */
    private boolean isFirstSetPeriod = true;
    /**
     * Lets the unit listener skip its first callback, which reports the selection made in
     * initActivityData, so mUnit keeps the value from the extras.
     */
    private boolean isFirstSetUnits = true;
    /**
     * Set by a picker's cancel button so the set callback that may follow is ignored.
     */
    private boolean mDateTimeSetCanceled = false;

    private SharedPreferences mSharedPreferences;

    /**
     * Preference key under which finish(View) saves the date in date mode; unchecking automatic
     * mode reads it back.
     */
    public static final String USER_SETTING_DATE_KEY = "USER_SETTING_DATE_KEY";
    private static Map<String, String> mFormatList = new HashMap<String, String>();
    /**
     * Format id string to pattern lookup; static, and cleared and refilled by
     * initFormatAndUnitsList on each start.
     */
    private static Map<String, String> mFormatValueList = new HashMap<String, String>();

    /**
     * Picker dialog shown by showDateTimeDlg.
     */
    private Dialog dialog;

    /**
     * Callback for the done button, set by startDateDialog; the field is static, so it holds only
     * the listener of the most recent call.
     */
    private static DateSettingListener mListener;

    /**
     * this method used to start date setting activity
     * 
     * @param activity this is your main activity
     * @param date LBXdate item
     * @param listener callback listener
     */
    public static void startDateDialog(Activity activity, LBXObjectBase date,
            DateSettingListener listener) {
        // The extra keys written here must match those read in onCreate.
        Intent intent = new Intent(activity, DateSettingActivity.class);
        intent.putExtra("DATE_HOUR", LBXObjectExtendMethod.getDatetimeHour(date));
        intent.putExtra("DATE_MINUTE", LBXObjectExtendMethod.getDatetimeMinute(date));
        intent.putExtra("DATE_MODE", LBXObjectExtendMethod.getDatetimeMode(date));
        intent.putExtra("DATE_DATA", LBXObjectExtendMethod.getDatetimeDate(date));
        intent.putExtra("DATE_FORMATID1", LBXObjectExtendMethod.getDatetimeFormatIndex(date));
        intent.putExtra("DATE_ATPRINT", LBXObjectExtendMethod.getDatetimeAtPrint(date));
        intent.putExtra("DATE_UNIT", LBXObjectExtendMethod.getDatetimeUnits(date));
        intent.putExtra("DATE_ISADD", LBXObjectExtendMethod.getDatetimeAddtion(date));
        intent.putExtra("DATE_PERIOD", LBXObjectExtendMethod.getDatetimeAddPeriod(date));

        // The listener goes into a static field rather than the Intent, and is set before
        // startActivity so finish(View) can reach it.
        mListener = listener;
        activity.startActivity(intent);
    }

    /**
     * Order matters: views and listeners are set up first so the extras can be applied to existing
     * widgets, then come the mode labels, initial values, visibility and preview.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_setting_layout);
        // Tapping outside the window does not close the screen; only the done and cancel handlers
        // call finish.
        setFinishOnTouchOutside(false);
        initlayout();
        initListener();
        // Without extras, only the layout and listeners are set up; no values, visibility or
        // preview are applied.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mDateFormatID = bundle.getInt("DATE_FORMATID1");
            mDate = bundle.getString("DATE_DATA");
            mDateMode = bundle.getString("DATE_MODE");
            mIsAuto = bundle.getBoolean("DATE_ATPRINT");
            mHour = bundle.getInt("DATE_HOUR");
            mMinute = bundle.getInt("DATE_MINUTE");
            mPeriod = bundle.getInt("DATE_PERIOD");
            mIsAdd = bundle.getBoolean("DATE_ISADD");
            mUnit = bundle.getString("DATE_UNIT");
            // Time mode switches the parse pattern to 24-hour time and swaps in the time strings
            // for the three labels.
            if (TIME.equals(mDateMode)) {
                mFormatStr = TIME_FORMAT;
                mIsTime = true;
                tv_title.setText(R.string.settime_title);
                tv_auto.setText(R.string.setdate_time);
                tv_date_set.setText(R.string.setdate_settime);
            } else {
                mFormatStr = DATE_FORMAT;
                mIsTime = false;
                tv_title.setText(R.string.setdate_title);
                tv_auto.setText(R.string.setdate_date);
                tv_date_set.setText(R.string.setdate_setdate);
            }
            // initActivityData must run first, because it fills the spinners and mDateTime that
            // showLayout and showSample read.
            initActivityData();
            showLayout();
            showSample();
        }

    }

    /**
     * This method used to init UI element value with parameter
     */
    private void initActivityData() {
        // Runs first because it picks the arrays for the current mode and replaces an unknown
        // mDateFormatID before the spinner lookup below.
        initFormatAndUnitsList();
        // Spinner position used when mUnit matches no commonUnit entry: 3 in date mode, 0 in time
        // mode.
        int defaultUnitId = 3;

        if (mIsTime) {
            // Time mode builds an HH:mm string from mHour and mMinute; date mode uses the stored
            // date string unchanged.
            mDateTime = getTimeOn24HourOclock();
            defaultUnitId = 0;
        } else {
            mDateTime = mDate;
        }

        checkBox_auto.setChecked(mIsAuto);
        checkBox_add.setChecked(mIsAdd);
        unitid = getUnitId(mUnit, defaultUnitId);

        ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(this,
                R.layout.date_spinner_item_invisible, formatEntries);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_date_format.setAdapter(formatAdapter);
        // Maps the format id to its spinner position; an id not found in formatId selects position
        // 0.
        spinner_date_format.setSelection(getFormatIdIndex(formatId, mDateFormatID));

        ArrayAdapter<String> unitsAdapter = new ArrayAdapter<String>(this,
                R.layout.date_spinner_item, mUnitEntries);
        unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_selectUnits.setAdapter(unitsAdapter);
        // Whether it comes from this call or from setAdapter, the first selection callback is
        // consumed by the isFirstSetUnits check.
        spinner_selectUnits.setSelection(unitid);

        // This setText fires the watcher's first onTextChanged, which isFirstSetPeriod swallows,
        // so the initial value is neither clamped nor previewed.
        et_timePeriod.setText(String.valueOf(mPeriod));
        tv_set_date.setText(mDateTime);

    }

    /*
     * get the time on 24 oclock format from mHour
     */
    private String getTimeOn24HourOclock() {
        String time = tv_dateformat.getText().toString();

        if (time != "") {
            // Reads the first two characters of the preview as the hour, so the preview must start
            // with a two-digit hour.
            int hour = Integer.parseInt(time.substring(0, 2));
            // if time is PM,need add 12
            if (time.contains(PM) && mHour < 12) {
                mHour += 12;
            }
            // if time is AM and hour is changed,use new hour value
            else if (hour != mHour) {
                mHour = hour;
            }
        }
        // Zero-pads both parts into HH:mm, e.g. hour 9 and minute 5 give "09:05", and hour 14 and
        // minute 30 give "14:30".
        if (mHour < 10) {
            time = "0" + mHour;
        } else {
            time = "" + mHour;
        }
        time += STR_COLON;
        if (mMinute < 10) {
            time += "0" + mMinute;
        } else {
            time += mMinute;
        }

        return time;
    }

    /**
     * this method used to init format and units list data
     */
    private void initFormatAndUnitsList() {
        // The maps are static, so they are cleared to drop entries from an earlier start or the
        // other mode.
        mFormatList.clear();
        mFormatValueList.clear();
        if (mIsTime) {
            mUnitEntries = getResources().getStringArray(R.array.timeunit);
            mUnitValue = getResources().getStringArray(R.array.timeunitvalue);
            commonUnit = getResources().getStringArray(R.array.common_time_unit);
            formatId = getResources().getStringArray(R.array.timeformatid);
            formatValue = getResources().getStringArray(R.array.timeformatvalue);
            formatEntries = getResources().getStringArray(R.array.timeformatlist);

        } else {
            mUnitEntries = getResources().getStringArray(R.array.dateunit);
            mUnitValue = getResources().getStringArray(R.array.dateunitvalue);
            commonUnit = getResources().getStringArray(R.array.common_date_unit);
            formatId = getResources().getStringArray(R.array.dateformat_id);
            formatValue = getResources().getStringArray(R.array.dateformatvalue);
            formatEntries = getResources().getStringArray(R.array.dateformatlist);
        }
        // Pairs ids and patterns by index; formatId must be at least as long as formatValue, or
        // this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < formatValue.length; i++) {
            mFormatValueList.put(formatId[i], formatValue[i]);
        }
        // An id with no pattern is replaced by "5" in time mode or "15" in date mode, e.g. an
        // incoming id of 99 becomes 15 for a date.
        String value = String.valueOf(mDateFormatID);
        if (!mFormatValueList.containsKey(value)) {
            if (mIsTime) {
                value = "5";
            } else {
                value = "15";
            }

        }
        mDateFormatID = Integer.parseInt(value);
    }

    /**
     * this method used to get the current date time
     */
    @SuppressLint("SimpleDateFormat")
    private void getDateTime() {
        // Snapshot of the current moment: mDate gets today in DATE_FORMAT, mHour gets
        // Calendar.HOUR, which is on the 12-hour scale 0 to 11, and mMinute gets the minute.
        Calendar cal = Calendar.getInstance();
        Date dateNow = cal.getTime();
        SimpleDateFormat dFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        mDate = dFormat.format(dateNow);
        mHour = cal.get(Calendar.HOUR);
        mMinute = cal.get(Calendar.MINUTE);
    }

    /**
     * this method used show layout on activity
     */
    private void showLayout() {
        // Automatic mode shows the add/subtract container and removes the fixed row; fixed mode
        // hides the container, shows the fixed row and refreshes its text from mDateTime.
        if (mIsAuto) {
            lineL_add_Substract.setVisibility(View.VISIBLE);
            lineL_date_set.setVisibility(View.GONE);
            if (mIsAdd) {
                lineL_timeSet_on.setVisibility(View.VISIBLE);
            } else {
                // Hides the soft keyboard when the period row is hidden, so it is not left open
                // for an invisible field.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                lineL_timeSet_on.setVisibility(View.INVISIBLE);
            }
        } else {
            lineL_add_Substract.setVisibility(View.INVISIBLE);
            lineL_date_set.setVisibility(View.VISIBLE);
            tv_set_date.setText(mDateTime);
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * This method used to show preview text
     */
    @SuppressLint("SimpleDateFormat")
    private void showSample() {
        // Picks a raw value in mFormatStr: the fixed label text, the current moment shifted by the
        // period, or the plain current moment; setFormat then renders it.
        String strSample = mDateTime;
        if (!mIsAuto) {
            String dateSummary = tv_set_date.getText().toString();
            // An empty fixed label falls back to mDateTime.
            if (dateSummary == null || dateSummary.equals("")) {
            } else {
                strSample = dateSummary;
            }

        } else {
            if (mIsAdd) {
                // if it is Add current date time
                int unit = Integer.parseInt(mUnitValue[unitid]);
                String add = et_timePeriod.getText().toString();
                int addTime = 0;
                // An empty or partial period such as "-" previews as an offset of 0.
                try {
                    addTime = Integer.parseInt(add);
                } catch (NumberFormatException e) {

                }

                strSample = getDate(unit, addTime);
            } else {
                // Automatic without add previews the current moment in mFormatStr.
                Calendar cal = Calendar.getInstance();

                Date dateNow = cal.getTime();
                SimpleDateFormat dFormat = new SimpleDateFormat(mFormatStr, Locale.ENGLISH);
                strSample = dFormat.format(dateNow);
            }

        }
        // Each branch yields text in the mode's parse pattern, which setFormat converts to the
        // chosen display pattern.
        strSample = setFormat(strSample);
        tv_dateformat.setText(strSample);
    }

    /**
     * set the data format
     * 
     * @param time time string
     * @return format String
     */
    @SuppressLint("SimpleDateFormat")
    private String setFormat(String time) {
        // Parses the text with mFormatStr, then formats it with the pattern of the selected format
        // id; a parse failure returns an empty string.
        String dateStr = "";
        SimpleDateFormat dFormat = new SimpleDateFormat(mFormatStr, Locale.ENGLISH);
        try {
            Date date = dFormat.parse(time);
            String format = mFormatValueList.get(String.valueOf(mDateFormatID));

            // No locale is passed, so names of months and days follow the device's default locale.
            SimpleDateFormat dFormat1 = new SimpleDateFormat(format);

            dateStr = dFormat1.format(date);
            // For these two patterns, the trailing two-digit year gets a leading apostrophe, so a
            // result ending in "24" ends in "'24".
            if (format.equals("dd MMMM yy") || format.equals("dd MMM yy")) {

                dateStr = adjustFormat(dateStr);
            }
            // For this pattern, the apostrophe goes in front of the whole result instead.
            if ("yy年M月d日".equals(format)) {
                dateStr = SINGLE_QUOTES + dateStr;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * this method used to adjust the formate to the required one
     * 
     * @param date day date
     * @return format string
     */
    private String adjustFormat(String date) {
        // Splits off the last two characters and inserts an apostrophe before them, e.g. "X 24"
        // becomes "X '24"; the input must have at least two characters.
        String year = date.substring((date.length() - TWOCHARACTER), date.length());
        String d = date.substring(0, date.length() - TWOCHARACTER);
        return d + SINGLE_QUOTES + year;
    }

    /**
     * get the Add Date
     * 
     * @param unit unit param
     * @param addtime add time
     * @return format date string
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate(int unit, int addtime) {
        // Starts from the current moment and adds addtime of the chosen unit; a negative period
        // subtracts, and an unknown code leaves the moment unchanged.
        Calendar cal = Calendar.getInstance();
        Date dateNow = cal.getTime();
        SimpleDateFormat dFormat;
        String adjustDate;
        if (mIsTime) {
            switch (unit) {
                case TIME_HOURS:
                    // Calendar.add rolls over larger fields, e.g. 23:30 plus 1 hour formats as
                    // "00:30".
                    cal.add(Calendar.HOUR, addtime);
                    break;
                case TIME_MINUTES:
                    cal.add(Calendar.MINUTE, addtime);
                    break;

            }
            dateNow = cal.getTime();
            dFormat = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
            adjustDate = dFormat.format(dateNow);
        } else {
            switch (unit) {
                case YEARS:
                    cal.add(Calendar.YEAR, addtime);
                    break;
                case MONTHS:
                    cal.add(Calendar.MONTH, addtime);
                    break;
                case WEEKS:
                    // Adding weeks moves by whole weeks, e.g. 2 weeks is 14 days later.
                    cal.add(Calendar.WEEK_OF_YEAR, addtime);
                    break;
                case DAYS:
                    cal.add(Calendar.DAY_OF_MONTH, addtime);
                    break;
                case HOURS:
                    cal.add(Calendar.HOUR, addtime);
                    break;
                case MINUTES:
                    cal.add(Calendar.MINUTE, addtime);
                    break;
            }
            dateNow = cal.getTime();
            // Date mode always formats as DATE_FORMAT, so hour and minute offsets only show when
            // they cross a day boundary, e.g. 23:00 plus 2 hours shows the next day.
            dFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            adjustDate = dFormat.format(dateNow);
        }

        return adjustDate;

    }

    /**
     * get the unit id
     * 
     * @param unit unit param
     * @param defaultId default id
     * @return unit id
     */
    private int getUnitId(String unit, int defaultId) {
        // Compares the name case-insensitively with each commonUnit entry; the last match wins,
        // and defaultId is returned when nothing matches, e.g. "b" against {"A", "B"} gives 1.
        int id = defaultId;
        if (!"".endsWith(unit) || unit != null) {
            for (int i = 0; i < commonUnit.length; i++) {
                if (commonUnit[i].equalsIgnoreCase(unit)) {
                    id = i;
                }
            }
        }
        return id;
    }

    /**
     * this method used to init layout and show on activity
     */
    private void initlayout() {
        tv_set_date = (TextView)findViewById(R.id.tv_set_date);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_date_set = (TextView)findViewById(R.id.tv_date_set);
        tv_auto = (TextView)findViewById(R.id.tv_auto);
        tv_dateformat = (TextView)findViewById(R.id.tv_date_format);
        spinner_date_format = (Spinner)findViewById(R.id.spinner_date_format);
        spinner_selectUnits = (Spinner)findViewById(R.id.selectUnits);
        checkBox_add = (CheckBox)findViewById(R.id.checkBox_add);
        checkBox_auto = (CheckBox)findViewById(R.id.checkBox_auto);
        et_timePeriod = (EditText)findViewById(R.id.et_timePeriod);
        lineL_add_Substract = (LinearLayout)findViewById(R.id.lineL_add_Substract);
        lineL_timeSet_on = (LinearLayout)findViewById(R.id.lineL_timeSet_on);
        lineL_date_set = (LinearLayout)findViewById(R.id.lineLyt_setDate);
        sv_dateset = (ScrollView)findViewById(R.id.sv_dateset);
        // On screens shorter than this dimension, the scroll view is made as tall as the screen
        // and as wide as its parent, so the whole form can scroll.
        int setDateHeight = (int)getResources().getDimension(R.dimen.setdate_width);
        int height = getResources().getDisplayMetrics().heightPixels;
        if (height < setDateHeight) {
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams)sv_dateset
                    .getLayoutParams();
            lp.height = height;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // Hides the keyboard when the period field loses focus; the spinner and button handlers
        // call clearFocus to trigger this.
        et_timePeriod.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_timePeriod.getWindowToken(), 0);
                }
            }

        });

    }

    /**
     * this methodd used to register set data change listener of dialogue
     */
    private void initListener() {
        // auto setting dialog
        checkBox_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Checking takes a snapshot of the current moment; unchecking restores the last saved
            // date in date mode, falling back to mDate, or rebuilds HH:mm from mHour and mMinute
            // in time mode.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getDateTime();
                    mIsAuto = true;
                } else {
                    if (!TIME.equals(mDateMode)) {
                        mDateTime = mSharedPreferences.getString(USER_SETTING_DATE_KEY, mDate);
                        mDate = mDateTime;
                    } else {
                        mDateTime = getTimeOn24HourOclock();
                    }
                    mIsAuto = false;
                }
                showLayout();
                showSample();
            }

        });

        // add date or time dialog
        checkBox_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Only flips mIsAdd; the layout and preview are then redrawn for the new state.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    mIsAdd = true;
                } else {
                    mIsAdd = false;
                }

                showLayout();
                showSample();
            }

        });

        spinner_date_format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Converts the spinner position to its format id and redraws the preview with the new
            // pattern.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mDateFormatID = Integer.parseInt(formatId[position]);
                showSample();
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Clears the period field's focus, which closes the keyboard, then opens the spinner;
        // returning false lets the spinner still receive the touch.
        spinner_date_format.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_timePeriod.clearFocus();
                spinner_date_format.performClick();
                return false;
            }
        });

        // time unit selection
        spinner_selectUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Selecting a unit also moves focus away from the period field.
                et_timePeriod.clearFocus();

                if (isFirstSetUnits) {
                    isFirstSetUnits = false;
                } else {
                    // Stores both the unit name returned by finish(View) and the position used by
                    // showSample.
                    mUnit = commonUnit[position];

                    unitid = position;
                    showSample();
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Same focus and open handling as the format spinner.
        spinner_selectUnits.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_timePeriod.clearFocus();
                spinner_selectUnits.performClick();
                return false;
            }
        });

        et_timePeriod.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The first change comes from the initial setText in initActivityData and is
                // skipped.
                if (isFirstSetPeriod) {
                    isFirstSetPeriod = false;
                } else {
                    try {
                        // Changes caused by the up and down buttons are skipped once, because
                        // those buttons already set mPeriod and refresh the preview.
                        if (isUp_Down) {
                            isUp_Down = false;
                        } else {
                            // Typed values are clamped, e.g. typing 150 sets the text to 99; that
                            // setText re-enters this watcher with "99", which then moves the
                            // cursor and refreshes the preview.
                            mPeriod = Integer.parseInt(et_timePeriod.getText().toString());

                            if (mPeriod > MAXPERIOD) {
                                mPeriod = MAXPERIOD;
                                et_timePeriod.setText(mPeriod + "");
                            } else if (mPeriod < MINPERIOD) {
                                mPeriod = MINPERIOD;
                                et_timePeriod.setText(mPeriod + "");
                            } else {
                                // A leading zero with more digits, such as "07", is rewritten as
                                // "7"; the re-entered call then handles the cleaned text.
                                if (et_timePeriod.getText().charAt(0) == '0'
                                        && et_timePeriod.getText().length() > 1) {
                                    et_timePeriod.setText(mPeriod + "");
                                } else {
                                    // Keeps the cursor at the end after each accepted edit.
                                    et_timePeriod.setSelection(et_timePeriod.getText().length());
                                    showSample();
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Unparseable text, such as an empty field or a lone "-", becomes "0", and
                        // the re-entered call then refreshes the preview.
                        mPeriod = 0;
                        et_timePeriod.setText(mPeriod + "");
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the height cap from initlayout, because the screen height can change on
        // rotation.
        super.onConfigurationChanged(newConfig);
        int setDateHeight = (int)getResources().getDimension(R.dimen.setdate_width);
        int height = getResources().getDisplayMetrics().heightPixels;
        if (height < setDateHeight) {
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams)sv_dateset
                    .getLayoutParams();
            lp.height = height;
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * select units method
     * 
     * @param view select unit click
     */
    public void selectUnits(View view) {
        // Click handler that opens the unit spinner after removing focus from the period field.
        et_timePeriod.clearFocus();
        spinner_selectUnits.performClick();
    }

    /**
     * this method used to handle click event on done button
     */
    @SuppressLint("DefaultLocale")
    public void finish(View view) {
        // Collects the current field values, so the listener receives whatever the controls last
        // set, including an unchanged extra when a control was not touched.
        DateParams params = new DateParams();
        params.setDate(mDate);
        params.setFormatIndex(mDateFormatID);
        params.setMode(mDateMode);
        params.setHour(mHour);
        params.setMinute(mMinute);
        params.setPeriod(mPeriod);
        params.setAtPrint(mIsAuto);
        params.setUnits(mUnit.toUpperCase());
        params.setAddtion(mIsAdd);
        // The listener runs before the activity closes.
        mListener.onDateSettingFinished(params);

        // In date mode, mDateTime is saved so that unchecking automatic mode next time restores
        // it; commit writes synchronously.
        if (!TIME.equals(mDateMode)) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(USER_SETTING_DATE_KEY, mDateTime);
            editor.commit();
        }

        finish();
    }

    /**
     * Closes without calling the listener or saving anything.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Click handler that opens the picker for the current mode.
     */
    public void setDate(View view) {

        showDateTimeDlg();
    }

    /**
     * Reads the field, treating non-numeric text as 0, and decrements unless already at MINPERIOD,
     * e.g. 0 becomes -1; isUp_Down is set before setText so the watcher ignores that change.
     */
    public void timePeriodDown(View view) {
        et_timePeriod.clearFocus();
        try {
            mPeriod = Integer.parseInt(et_timePeriod.getText().toString());
        } catch (NumberFormatException e) {
            mPeriod = 0;
        }
        if (mPeriod > MINPERIOD) {
            mPeriod--;
            isUp_Down = true;
            et_timePeriod.setText(String.valueOf(mPeriod));
            showSample();
        }

    }

    /**
     * Mirror of timePeriodDown; at MAXPERIOD nothing changes, so 99 stays 99.
     */
    public void timePeriodUp(View view) {
        et_timePeriod.clearFocus();
        try {
            mPeriod = Integer.parseInt(et_timePeriod.getText().toString());
        } catch (NumberFormatException e) {
            mPeriod = 0;
        }
        if (mPeriod < MAXPERIOD) {
            mPeriod++;
            isUp_Down = true;
            et_timePeriod.setText(String.valueOf(mPeriod));
            showSample();
        }
    }

    /**
     * this method used get date format string
     * 
     * @param date day date
     * @return format date
     */
    @SuppressLint("SimpleDateFormat")
    private String setDateFormat(String date) {
        // Parses and re-formats with the same pattern to normalize padding, e.g. "9:5" becomes
        // "09:05"; a parse failure returns an empty string.
        SimpleDateFormat dFormat = new SimpleDateFormat(mFormatStr, Locale.ENGLISH);
        String dateStr = "";
        try {
            Date dateNow = dFormat.parse(date);
            dateStr = dFormat.format(dateNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * get the current setting date
     * 
     * @return Calendar
     */
    private Calendar getCalendarFromCurrentSettingValue() {
        // Parses mDateTime with mFormatStr into a Calendar that seeds the picker; a parse failure
        // returns null.
        Calendar cal = null;

        SimpleDateFormat dFormat = new SimpleDateFormat(mFormatStr, Locale.ENGLISH);
        try {
            Date date = dFormat.parse(mDateTime);

            cal = GregorianCalendar.getInstance();
            cal.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * this method used to show date and time setting dialog
     */
    @SuppressLint("NewApi")
    private void showDateTimeDlg() {

        // The picker opens at the current fixed value.
        Calendar c = getCalendarFromCurrentSettingValue();
        // Clears any leftover cancel flag before a new dialog is shown.
        mDateTimeSetCanceled = false;

        if (mIsTime) {
            // The final true argument gives the picker a 24-hour view, matching TIME_FORMAT.
            dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    // A cancel press sets the flag first; the flag is consumed here and the values
                    // are ignored.
                    if (mDateTimeSetCanceled) {
                        mDateTimeSetCanceled = false;
                        return;
                    } else {
                        // Builds an unpadded "H:m" string, normalizes it to HH:mm, and then shows
                        // both the fixed value and the formatted preview.
                        String time = hourOfDay + STR_COLON + minute;
                        time = setDateFormat(time);
                        mDateTime = time;
                        tv_set_date.setText(time);
                        time = setFormat(time);
                        tv_dateformat.setText(time);
                        mHour = hourOfDay;
                        mMinute = minute;
                    }

                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            ((AlertDialog)dialog).setButton(AlertDialog.BUTTON_NEGATIVE,
                    getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                        // A custom negative button replaces the default one so it can set
                        // mDateTimeSetCanceled before dismissing.
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                mDateTimeSetCanceled = true;
                                dialog.dismiss();
                            }
                        }
                    });
            // Back press and outside taps are disabled, so the dialog closes only through its
            // buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        } else {
            dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    if (mDateTimeSetCanceled) {
                        mDateTimeSetCanceled = false;
                        return;
                    } else {

                        // monthOfYear is zero-based, so 1 is added, e.g. 0 becomes 1;
                        // setDateFormat then pads it to "01".
                        String date = year + SHORT_LINE + (monthOfYear + 1) + SHORT_LINE
                                + dayOfMonth;
                        mDate = setDateFormat(date);
                        mDateTime = mDate;
                        tv_set_date.setText(mDate);
                        // The preview is built from the unpadded string, which parses with the
                        // same pattern.
                        date = setFormat(date);
                        tv_dateformat.setText(date);
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            ((AlertDialog)dialog).setButton(AlertDialog.BUTTON_NEGATIVE,
                    getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                mDateTimeSetCanceled = true;
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }
        // Shows whichever picker was built above, using the shared dialog field.
        dialog.show();

    }

    /**
     * get the format id index
     * 
     * @param formatId string format id list
     * @param mDateFormatID the format id need match
     * @return format index
     */
    private int getFormatIdIndex(String[] formatId, int mDateFormatID) {
        // Linear search for the first equal id string; returns 0 when nothing matches. The
        // parameters shadow the fields of the same names.
        int index = 0;
        String dateFormatId = String.valueOf(mDateFormatID);
        for (int i = 0; i < formatId.length; i++) {
            if (dateFormatId.equals(formatId[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Used to deliver the result of date lbxitem setting
     */
    public interface DateSettingListener {
        
        /**
         * this method will be call when date setting activity finished
         * 
         * @param date a date value object.
         */
        void onDateSettingFinished(DateParams date);

    }

}
