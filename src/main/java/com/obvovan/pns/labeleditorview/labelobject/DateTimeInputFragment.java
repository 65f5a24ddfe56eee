/*
 * Shows a bottom-anchored dialog where the user picks a date or a time for a label object and
 * chooses its display format. The value can also be marked automatic, so it follows the current
 * clock shifted by a signed period in a chosen unit. The static show method packs the existing
 * values into the fragment arguments. onCreateView then binds the views, toolbar and listeners,
 * reads the arguments, fills the spinners and renders a sample string through an Lbx instance. The
 * numeric date and time fields, the period, the unit index and the format id are shared state:
 * each listener updates them and then calls showSample to refresh the preview, and the confirm
 * menu item packs them into a DateParams for the listener.
 */
package com.obvovan.pns.labeleditorview.labelobject;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.pns.labeleditorview.R;
import com.obvovan.pns.labeleditorview.dialog.DatePickerDialogFragment;
import com.obvovan.pns.labeleditorview.dialog.ScreenSizeChangedListener;
import com.obvovan.pns.labeleditorview.dialog.TimePickerDialogFragment;
import com.obvovan.pns.labeleditorview.params.DateParams;
import com.obvovan.pns.labeleditorview.utils.ViewUtility;
import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.lbxwrapper.DateFormat;
import com.obvovan.ptouch.lbxwrapper.DateUnit;
import com.obvovan.ptouch.lbxwrapper.Datetime;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.TimeFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The DATE_MODE argument sets the mode: TIME switches the patterns, format lists, unit list and
 * titles to time, and any other value is treated as date mode.
 */
public class DateTimeInputFragment extends DialogFragment {

    /**
     * Receives the final values only when the confirm menu item is pressed; closing through the
     * navigation button delivers nothing.
     */
    public interface DateSettingListener {
        void onDateSettingFinished(DateParams params);
    }

    /**
     * Fragment tag used when this dialog is shown, so a caller can find it again in its fragment
     * manager.
     */
    public static final String DATE_TIME_INPUT_DIALOG_TAG = "date.time.input.timeDialog";

    private static final String TAG = "Tag.DateTimeInputFragment";
    /**
     * Tag for the child date or time picker dialog that is opened from the fixed-value row.
     */
    private static final String TAG_DATE_TIME_PICKER_DIALOG =
            TAG + "date.time.picker.dialog";

    private static final String SHORT_LINE = "-";
    private static final String STR_COLON = ":";

    /**
     * Mode strings passed to the show method; a default format id is applied when inserting, or
     * when a stored id has no format in the current list.
     */
    public static final String DATE = "DATE";
    public static final int DATE_DEFAULT_FORMAT_ID = 7;
    public static final String TIME = "TIME";
    public static final int TIME_DEFAULT_FORMAT_ID = 5;
    /**
     * Patterns for mDateTime; setDateFormat parses unpadded numbers with them and formats the
     * result back padded.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "HH:mm";

    private AbateSwitch dateSetAutoSwitch;
    private TextView dateFormatTxt, dateSetAutoTxt, dateSetTitleTxt, dateSetTxt;
    private Spinner dateFormatSpinner;

    private LinearLayout dateSetLayout;
    private RelativeLayout dateSetAutoLayout;

    private RelativeLayout addSubtractSwitchLayout;
    private AbateSwitch addSubtractSwitch;
    private LinearLayout addSubtractLayout;
    private EditText addSubtractEditText;
    private AppCompatSpinner addSubtractUnitSpinner, addOrSubtractSpinner;
    private LinearLayout addSubtractSetLayout;

    /**
     * Positions in the date unit spinner, matching the mapping in getUnit and getUnitSelectId. The
     * time unit spinner uses only TIME_HOURS and TIME_MINUTES, so index 0 means years or hours
     * depending on the mode.
     */
    private static final int YEARS = 0;
    private static final int MONTHS = 1;
    private static final int WEEKS = 2;
    private static final int DAYS = 3;
    private static final int HOURS = 4;
    private static final int MINUTES = 5;
    private static final int TIME_HOURS = 0;
    private static final int TIME_MINUTES = 1;

    /**
     * Positions in the before/after spinner; BEFORE turns the entered period into a negative
     * mPeriod.
     */
    public static final int BEFORE_SELECT_ID = 0;
    public static final int AFTER_SELECT_ID = 1;

    private int mBeforeAfterSelectId;

    /**
     * Raised by the picker's screen size callback; onConfigurationChanged reopens the picker once
     * and then clears it.
     */
    private boolean isPickerDialogDismiss;

    private Lbx mLbx;
    /**
     * Static, so every instance shares it and each call to setDateTimeInputFragmentShow replaces
     * it.
     */
    private static DateSettingListener mListener;

    /**
     * Holds the id of a DateFormat or a TimeFormat, depending on mIsTime, not a spinner position.
     */
    private int mDateFormatID = 0;
    private String mDateMode = "";
    /**
     * Padded text of the fixed date or time shown in dateSetTxt; the picker opens on this value,
     * and turning auto off reverts the numbers to it.
     */
    private String mDateTime = "";
    private boolean mIsTime = false;
    /**
     * Set when the picker's negative button is pressed, so that one set callback arriving
     * afterwards is ignored.
     */
    private boolean mDateTimeSetCanceled = false;

    /**
     * Values sent on confirm; the month is 1-based, so each Calendar read in this class adds one
     * to Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * True when no existing Datetime was passed; the current clock and the default format id are
     * then used.
     */
    private boolean mIsInsert = true;

    private String mFormatStr = DATE_FORMAT;

    private ArrayList<DateFormat> mDateFormatList = new ArrayList<DateFormat>();
    private ArrayList<TimeFormat> mTimeFormatList = new ArrayList<TimeFormat>();
    private ArrayAdapter<String> mFormatSpinnerAdapter;

    private int unitSelectId;
    /**
     * Signed offset: negative for before and positive for after, with zero counted as after. The
     * edit text shows its absolute value.
     */
    private int mPeriod;
    private boolean mIsAuto, mIsAdd;
    /**
     * Name of a DateUnit constant; it is null for a new object until initActivityData picks a
     * default.
     */
    private String mUnit;
    private Toolbar mToolbar;
    private Locale currentLocale;

    /**
     * When date is null only the mode and IS_ADD_NEW_OBJECT are stored, so the other reads in
     * setDataFromBundle fall back to 0, false or a null unit.
     */
    public static void setDateTimeInputFragmentShow(FragmentManager manager, Datetime date, String mode, DateSettingListener listener) {
        DateTimeInputFragment dateTimeFragment = new DateTimeInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATE_MODE", mode);
        boolean isAddNewObject = true;
        if (date != null) {
            isAddNewObject = false;
            bundle.putInt("DATE_YEAR", date.getYear());
            bundle.putInt("DATE_MONTH", date.getMonth());
            bundle.putInt("DATE_DAY", date.getDay());
            bundle.putInt("DATE_HOUR", date.getHour());
            bundle.putInt("DATE_MINUTE", date.getMinute());

            if (TIME.equals(mode)) {
                // One key holds either the time format id in TIME mode or the date format id
                // otherwise.
                bundle.putInt("DATE_FORMATID1", date.getTimeFormat().getFormatId());
            } else {
                bundle.putInt("DATE_FORMATID1", date.getDateFormat().getFormatId());
            }

            bundle.putBoolean("DATE_IS_AUTO", date.isAuto());
            bundle.putString("DATE_UNIT", date.getForwardUnit().name());
            bundle.putBoolean("DATE_IS_ADD", date.isForward());
            bundle.putInt("DATE_PERIOD", date.getForwardPeriod());
        }
        bundle.putBoolean("IS_ADD_NEW_OBJECT", isAddNewObject);
        dateTimeFragment.setArguments(bundle);
        mListener = listener;
        // show dialog
        dateTimeFragment.show(manager, DATE_TIME_INPUT_DIALOG_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so onConfigurationChanged can tell a locale change apart from a screen size change.
        currentLocale = getResources().getConfiguration().getLocales().get(0);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BarcodeInputDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Anchors the dialog to the bottom with the primary color as background; tablets get wrap
        // width and a fixed height from resources, while phones fill the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary, getContext().getTheme())));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);

        if (Common.isTabletDevice(getContext())) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    (int) getResources().getDimension(R.dimen.barcode_height));
        } else {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Locks portrait while the dialog is shown; onStop releases the lock back to the full
        // sensor.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters. Views are looked up first, and the toolbar must exist
        // before initActivityData sets its title and menu item. mLbx must exist before
        // initActivityData, which renders the format entries through it.
        View v = inflater.inflate(R.layout.date_setting_layout, null);
        getActivity().setFinishOnTouchOutside(false);

        initLayout(v);

        initTitle(v);

        initListener();

        mLbx = new Lbx(requireContext(), "");
        initActivityData();

        // Visibility and the sample are computed only after all state has been loaded.
        showLayout();
        showAddSubtractSetLayout();
        showSample();

        return v;
    }

    private void initTitle(View v) {

        // The navigation button closes without notifying the listener; only the menu item
        // confirms.
        mToolbar = v.findViewById(R.id.date_time_input_toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary, getContext().getTheme()));
        mToolbar.inflateMenu(R.menu.add_object_title_menu);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.mock_add_object_update) {
                    okButtonClick();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Loads the arguments and picks the mode-dependent pattern and titles. It then fills the
     * format, before/after and unit spinners so their selections match the loaded state.
     */
    private void initActivityData() {
        setDataFromBundle();

        if (TIME.equals(mDateMode)) {
            mFormatStr = TIME_FORMAT;
            mIsTime = true;
            mToolbar.setTitle(getResources().getString(R.string.settime_title));
            dateSetTitleTxt.setText(getResources().getString(R.string.settime_title));
            dateSetAutoTxt.setText(getResources().getString(R.string.setdate_time));
        } else {
            mFormatStr = DATE_FORMAT;
            mIsTime = false;
            mToolbar.setTitle(getResources().getString(R.string.setdate_title));
            dateSetTitleTxt.setText(getResources().getString(R.string.setdate_title));
            dateSetAutoTxt.setText(getResources().getString(R.string.setdate_date));
        }

        MenuItem item = mToolbar.getMenu().findItem(R.id.mock_add_object_update);
        item.setTitle(getResources().getString(R.string.font_insert_btn));
        initFormatList();

        // New or automatic objects start from the current clock; an existing fixed value keeps the
        // numbers from the arguments.
        if (mIsAuto || mIsInsert) {
            getDateTime();
        }

        dateSetAutoSwitch.setChecked(mIsAuto);

        addSubtractSwitch.setChecked(mIsAdd);

        // Each entry is the current value rendered in one format, from the same language-dependent
        // list that initFormatList loads. Formats for which Lbx returns null get no entry.
        mFormatSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.date_spinner_item_invisible, getFormatEntriesList());
        mFormatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateFormatSpinner.setAdapter(mFormatSpinnerAdapter);
        int maxViewWidth = ViewUtility.getSpinnerMaxDropViewWidth(dateFormatSpinner);
        dateFormatSpinner.setDropDownWidth(maxViewWidth);
        dateFormatSpinner.setSelection(getCurrentFormatIdIndex());

        // With no unit in the arguments, the default is minutes for time and days for date.
        if (mUnit == null) {
            if (mIsTime) {
                mUnit = DateUnit.Minutes.name();
            } else {
                mUnit = DateUnit.Days.name();
            }
        }
        unitSelectId = getUnitSelectId(mUnit);

        // A zero period selects after, so only a stored negative period preselects before.
        if (mPeriod < 0) {
            mBeforeAfterSelectId = BEFORE_SELECT_ID;
        } else {
            mBeforeAfterSelectId = AFTER_SELECT_ID;
        }

        String[] beforeAfter = getResources().getStringArray(R.array.before_after);
        ArrayAdapter<String> beforeAfterAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, beforeAfter);
        beforeAfterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addOrSubtractSpinner.setAdapter(beforeAfterAdapter);
        addOrSubtractSpinner.setSelection(mBeforeAfterSelectId);

        String[] unit;

        if (mIsTime) {
            // Built from unpadded numbers: hour 9 and minute 5 give "9:5", which setDateFormat
            // turns into "09:05".
            mDateTime = setDateFormat(mHour + STR_COLON + mMinute);
            unit = getResources().getStringArray(R.array.timeunit);
        } else {
            mDateTime = setDateFormat(mYear + SHORT_LINE + mMonth + SHORT_LINE + mDay);
            unit = getResources().getStringArray(R.array.dateunit);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                unit);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addSubtractUnitSpinner.setAdapter(adapter);
        addSubtractUnitSpinner.setSelection(unitSelectId);
    }

    /**
     * Missing keys fall back to 0 or false, and DATE_UNIT falls back to null.
     */
    private void setDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDateMode = bundle.getString("DATE_MODE");
            mIsInsert = bundle.getBoolean("IS_ADD_NEW_OBJECT", true);

            mYear = bundle.getInt("DATE_YEAR");
            mMonth = bundle.getInt("DATE_MONTH");
            mDay = bundle.getInt("DATE_DAY");
            mHour = bundle.getInt("DATE_HOUR");
            mMinute = bundle.getInt("DATE_MINUTE");
            mDateFormatID = bundle.getInt("DATE_FORMATID1");
            mIsAuto = bundle.getBoolean("DATE_IS_AUTO", false);
            mPeriod = bundle.getInt("DATE_PERIOD", 0);
            mIsAdd = bundle.getBoolean("DATE_IS_ADD", false);
            mUnit = bundle.getString("DATE_UNIT");
        }
    }

    /**
     * Both lists follow the language. A stored format id is kept only when editing and when its
     * format is in the current mode's list; otherwise the mode's default id replaces it.
     */
    private void initFormatList() {
        if(useJapaneseFormat()){
            mDateFormatList = DateFormat.Companion.getJapaneseFormatList();
            mTimeFormatList = TimeFormat.Companion.getJapaneseFormatList();
        } else {
            mDateFormatList = DateFormat.Companion.getFormatList();
            mTimeFormatList = TimeFormat.Companion.getFormatList();
        }
        if (mIsTime) {
            if (mIsInsert || !mTimeFormatList.contains(TimeFormat.Companion.getFormatFromId(mDateFormatID))) {
                mDateFormatID = TIME_DEFAULT_FORMAT_ID;
            }
        } else {
            if (mIsInsert || !mDateFormatList.contains(DateFormat.Companion.getFormatFromId(mDateFormatID))) {
                mDateFormatID = DATE_DEFAULT_FORMAT_ID;
            }
        }
    }

    private ArrayList<String> getFormatEntriesList() {
        if (mIsTime) {
            return getFormattedTimeString();
        }
        return getFormattedDateString();
    }

    /**
     * Renders the current year, month and day in each available date format, producing the
     * spinner's entry texts.
     */
    private ArrayList<String> getFormattedDateString() {
        ArrayList<String> formatList = new ArrayList<String>();

        List<DateFormat> dateFormatList;
        if(useJapaneseFormat()){
            dateFormatList = DateFormat.Companion.getJapaneseFormatList();
        } else {
            dateFormatList = DateFormat.Companion.getFormatList();
        }
        String formattedStr = null;
        for (DateFormat dateFormat : dateFormatList) {
            formattedStr = mLbx.getFormattedDateString(dateFormat, mYear, mMonth, mDay);
            if (null != formattedStr) {
                formatList.add(formattedStr);
            }
        }

        return formatList;
    }

    private ArrayList<String> getFormattedTimeString() {
        ArrayList<String> formatList = new ArrayList<String>();

        List<TimeFormat> timeFormatList;
        if(useJapaneseFormat()){
            timeFormatList = TimeFormat.Companion.getJapaneseFormatList();
        } else {
            timeFormatList = TimeFormat.Companion.getFormatList();
        }

        String formattedStr = null;
        for (TimeFormat timeFormat : timeFormatList) {
            formattedStr = mLbx.getFormattedTimeString(timeFormat, mHour, mMinute);
            if (null != formattedStr) {
                formatList.add(formattedStr);
            }
        }
        return formatList;
    }

    /**
     * Decided from the default locale's language, not from currentLocale read from resources.
     */
    private boolean useJapaneseFormat() {
        return Locale.getDefault().getLanguage().equals("ja");
    }

    /**
     * Calendar months are 0-based, so January, read as 0, is stored as 1.
     */
    private void getDateTime() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Reparses mDateTime with mFormatStr; if parsing fails, the numeric fields are left unchanged.
     */
    private void getDateTimeFromCurrentSettingValue() {
        Calendar calendar = getCalendarFromCurrentSettingValue();
        if (calendar == null) {
            return;
        }

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Shows the period row only when add/subtract is on, but always writes the absolute period
     * into the field and puts the cursor at its end, so mPeriod -10 shows "10". Setting the text
     * fires the TextWatcher, which derives mPeriod again and refreshes the sample.
     */
    private void showAddSubtractSetLayout() {

        if (mIsAdd) {
            addSubtractSetLayout.setVisibility(View.VISIBLE);
        } else {
            addSubtractSetLayout.setVisibility(View.GONE);
        }

        addSubtractEditText.setText(String.valueOf(Math.abs(mPeriod)));
        addSubtractEditText.setSelection(String.valueOf(Math.abs(mPeriod)).length());
    }

    /**
     * Auto mode shows the offset controls and hides the fixed-value row; otherwise the reverse.
     */
    private void showLayout() {

        if (mIsAuto) {
            addSubtractLayout.setVisibility(View.VISIBLE);
            dateSetLayout.setVisibility(View.GONE);
        } else {
            addSubtractLayout.setVisibility(View.GONE);
            dateSetLayout.setVisibility(View.VISIBLE);
        }

        dateSetTxt.setText(mDateTime);
    }

    /**
     * In auto mode the numeric fields are first overwritten with now plus mPeriod, or with plain
     * now when add/subtract is off. Those overwritten values are also what okButtonClick sends.
     */
    private void showSample() {

        if (mIsAuto) {
            if (mIsAdd) {
                getAddSubtractDate(unitSelectId, mPeriod);
            } else {
                getAddSubtractDate(unitSelectId, 0);
            }
        }

        String sample;
        if (mIsTime) {
            sample = mLbx.getFormattedTimeString(TimeFormat.Companion.getFormatFromId(mDateFormatID), mHour, mMinute);
        } else {
            sample = mLbx.getFormattedDateString(DateFormat.Companion.getFormatFromId(mDateFormatID), mYear, mMonth, mDay);
        }

        dateFormatTxt.setText(sample);
    }

    /**
     * Starts from the current clock and adds portionAdd of the unit at index unit, reading the
     * index per mode. In date mode, WEEKS with -2 moves back two weeks; an index outside the cases
     * adds nothing.
     */
    private void getAddSubtractDate(int unit, int portionAdd) {
        Calendar calendar = Calendar.getInstance();
        if (mIsTime) {
            switch (unit) {
                case TIME_HOURS:
                    calendar.add(Calendar.HOUR, portionAdd);
                    break;
                case TIME_MINUTES:
                    calendar.add(Calendar.MINUTE, portionAdd);
                    break;
                default:
                    break;
            }
        } else {
            switch (unit) {
                case YEARS:
                    calendar.add(Calendar.YEAR, portionAdd);
                    break;
                case MONTHS:
                    calendar.add(Calendar.MONTH, portionAdd);
                    break;
                case WEEKS:
                    calendar.add(Calendar.WEEK_OF_YEAR, portionAdd);
                    break;
                case DAYS:
                    calendar.add(Calendar.DAY_OF_MONTH, portionAdd);
                    break;
                case HOURS:
                    calendar.add(Calendar.HOUR, portionAdd);
                    break;
                case MINUTES:
                    calendar.add(Calendar.MINUTE, portionAdd);
                    break;
                default:
                    break;
            }
        }
        // All five fields are read back even in time mode, so the date follows any rollover;
        // adding 30 minutes at 23:50 advances the day.
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
    }

    private void initLayout(View v) {
        dateFormatTxt = v.findViewById(R.id.tv_date_format);
        dateFormatSpinner = v.findViewById(R.id.spinner_date_format);

        dateSetAutoTxt = v.findViewById(R.id.tv_auto);
        dateSetAutoSwitch = v.findViewById(R.id.switch_auto);
        dateSetAutoLayout = v.findViewById(R.id.print_time_layout);

        dateSetTitleTxt = v.findViewById(R.id.tv_date_set);
        dateSetTxt = v.findViewById(R.id.tv_set_date);
        dateSetLayout = v.findViewById(R.id.lineLyt_setDate);

        addSubtractSwitch = v.findViewById(R.id.add_subtract_switch);
        addSubtractSwitchLayout = v.findViewById(R.id.add_subtract_switch_layout);
        addSubtractLayout = v.findViewById(R.id.add_subtract_layout);
        addSubtractSetLayout = v.findViewById(R.id.add_subtract_set_layout);
        addSubtractEditText = v.findViewById(R.id.add_subtract_edit_text);
        addSubtractUnitSpinner = v.findViewById(R.id.add_subtract_unit_spinner);
        addOrSubtractSpinner = v.findViewById(R.id.add_subtract_spinner);
    }

    /**
     * Called from clicks on the surrounding row layouts, so the switch state is flipped here by
     * hand before the caller reads it.
     */
    private void onClickSwitch(AbateSwitch abateSwitch) {
        abateSwitch.setChecked(!abateSwitch.isChecked());
        hideSoftInputFromWindow(abateSwitch);
    }

    /**
     * Hides the keyboard only while the period edit text is active in the input method, using the
     * window token of the view passed in.
     */
    private void hideSoftInputFromWindow(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(addSubtractEditText)) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initListener() {
        // Turning auto off reverts the numbers to the fixed value in mDateTime and clears
        // add/subtract, so a later confirm does not carry the auto offset.
        dateSetAutoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSwitch(dateSetAutoSwitch);
                mIsAuto = dateSetAutoSwitch.isChecked();

                if (!mIsAuto) {
                    getDateTimeFromCurrentSettingValue();
                    mIsAdd = false;
                    addSubtractSwitch.setChecked(mIsAdd);
                }
                showLayout();
                showAddSubtractSetLayout();
                showSample();
            }
        });

        dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped through the mode's format list to a format id.
                if (mIsTime) {
                    mDateFormatID = mTimeFormatList.get((int) position).getFormatId();
                } else {
                    mDateFormatID = mDateFormatList.get((int) position).getFormatId();
                }
                showSample();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Each touch event calls performClick. On ACTION_UP the entries are rebuilt from the
        // current numbers, which auto mode may have changed, and the drop-down width is measured
        // again. Returning false lets the spinner handle the touch as usual.
        dateFormatSpinner.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dateFormatSpinner.performClick();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mFormatSpinnerAdapter != null) {
                        mFormatSpinnerAdapter.clear();
                        mFormatSpinnerAdapter.addAll(getFormatEntriesList());
                        mFormatSpinnerAdapter.notifyDataSetChanged();
                        int maxViewWidth = ViewUtility.getSpinnerMaxDropViewWidth(dateFormatSpinner);
                        dateFormatSpinner.setDropDownWidth(maxViewWidth);
                    }
                }
                hideSoftInputFromWindow(v);
                return false;
            }
        });

        // Tapping the fixed-value row opens the date or time picker.
        dateSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeDlg();
            }
        });

        // Resetting the text inside showAddSubtractSetLayout fires the TextWatcher, so the sample
        // is refreshed with the new mIsAdd.
        addSubtractSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSwitch(addSubtractSwitch);
                mIsAdd = addSubtractSwitch.isChecked();
                showAddSubtractSetLayout();
            }
        });

        addSubtractEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Empty text counts as 0, and the sign comes from the before/after spinner, so "10"
            // with before selected gives mPeriod -10.
            public void afterTextChanged(Editable s) {
                String period = s.toString();
                if (period.equals("")) {
                    period = "0";
                }
                int portion = Integer.parseInt(period);
                if (mBeforeAfterSelectId == BEFORE_SELECT_ID) {
                    mPeriod = -portion;
                } else {
                    mPeriod = portion;
                }
                showSample();
            }
        });

        addSubtractUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored as the unit index that getAddSubtractDate and getUnit
                // read.
                unitSelectId = position;
                showSample();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Touches only hide the keyboard; returning false keeps the normal spinner behavior.
        addSubtractUnitSpinner.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputFromWindow(v);
                return false;
            }
        });

        addOrSubtractSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the magnitude and only sets the sign, so -10 becomes 10 when after is
                // chosen.
                mBeforeAfterSelectId = position;
                int value = Math.abs(mPeriod);
                if (mBeforeAfterSelectId == BEFORE_SELECT_ID) {
                    mPeriod = -value;
                } else {
                    mPeriod = value;
                }
                showSample();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        addOrSubtractSpinner.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputFromWindow(v);
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reopens the picker only when the locale has not changed and the picker reported a screen
        // size change; the flag is cleared so this happens once.
        if (newConfig.locale.equals(currentLocale) && isPickerDialogDismiss) {
            showDateTimeDlg();
            isPickerDialogDismiss = false;
        }
    }

    /**
     * Rebuilds the unit name from the spinner index, so the last selection is sent. setDateOrTime
     * receives true in date mode.
     */
    private void okButtonClick() {
        DateParams params = new DateParams();
        params.setYear(mYear);
        params.setMonth(mMonth);
        params.setDay(mDay);
        params.setHour(mHour);
        params.setMinute(mMinute);
        params.setAuto(mIsAuto);
        params.setDateOrTime(!mIsTime);
        params.setForward(mIsAdd);
        mUnit = getUnit(unitSelectId);
        params.setUnits(mUnit);
        params.setPeriod(mPeriod);
        params.setFormatIndex(mDateFormatID);

        // With no listener the dialog still closes and nothing is delivered.
        if (mListener != null) {
            mListener.onDateSettingFinished(params);
        }
        dismiss();
    }

    /**
     * Parses and formats back so that unpadded input gains padding; month 3 and day 5 become 03
     * and 05. On a parse failure the error is printed and an empty string is returned.
     */
    private String setDateFormat(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(mFormatStr, Locale.ENGLISH);
        String str = "";
        try {
            Date date = format.parse(dateStr);
            str = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns null when mDateTime cannot be parsed with mFormatStr, for example when it is empty.
     */
    private Calendar getCalendarFromCurrentSettingValue() {
        SimpleDateFormat format = new SimpleDateFormat(mFormatStr, Locale.ENGLISH);
        Calendar calendar = null;
        try {
            Date date = format.parse(mDateTime);

            calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Opens the child picker on the value in mDateTime. The cancel flag is reset first, so an
     * earlier cancel does not suppress this picker's result.
     */
    private void showDateTimeDlg() {
        Calendar now = getCalendarFromCurrentSettingValue();
        mDateTimeSetCanceled = false;

        if (mIsTime) {
            TimePickerDialogFragment.newInstance(now,
                            createTimeSetListener(),
                            createNegativeButtonClickListener(),
                            createScreenSizeChangedListener())
                    .show(getChildFragmentManager(), TAG_DATE_TIME_PICKER_DIALOG);
        } else {
            DatePickerDialogFragment.newInstance(now,
                            createDateSetListener(),
                            createNegativeButtonClickListener(),
                            createScreenSizeChangedListener())
                    .show(getChildFragmentManager(), TAG_DATE_TIME_PICKER_DIALOG);
        }
    }

    /**
     * Only raises the flag; onConfigurationChanged decides whether to reopen the picker.
     */
    private ScreenSizeChangedListener createScreenSizeChangedListener() {
        return new ScreenSizeChangedListener() {
            @Override
            public void onScreenSizeChanged() {
                isPickerDialogDismiss = true;
            }
        };
    }

    /**
     * Stores the chosen time both as padded text and as numbers, then renders the sample in the
     * selected format directly rather than through showSample.
     */
    private TimePickerDialog.OnTimeSetListener createTimeSetListener() {
        return new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (mDateTimeSetCanceled) {
                    mDateTimeSetCanceled = false;
                    return;
                }
                String time = hourOfDay + STR_COLON + minute;
                mDateTime = setDateFormat(time);
                dateSetTxt.setText(mDateTime);
                mHour = hourOfDay;
                mMinute = minute;
                dateFormatTxt.setText(mLbx.getFormattedTimeString(TimeFormat.Companion.getFormatFromId(mDateFormatID), mHour, mMinute));
            }
        };
    }

    /**
     * Only the negative button sets the cancel flag and closes the picker.
     */
    private DialogInterface.OnClickListener createNegativeButtonClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mDateTimeSetCanceled = true;
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * DatePicker months are 0-based, so the month is shifted before the yyyy-MM-dd text is built
     * and mMonth is stored.
     */
    private DatePickerDialog.OnDateSetListener createDateSetListener() {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                if (mDateTimeSetCanceled) {
                    mDateTimeSetCanceled = false;
                    return;
                }

                monthOfYear = monthOfYear + 1;
                String date = year + SHORT_LINE + monthOfYear + SHORT_LINE + dayOfMonth;
                mDateTime = setDateFormat(date);

                dateSetTxt.setText(mDateTime);

                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                dateFormatTxt.setText(mLbx.getFormattedDateString(DateFormat.Companion.getFormatFromId(mDateFormatID), mYear, mMonth, mDay));
            }
        };
    }

    /**
     * Returns the list position of the current format id, or 0 when that id's format is not in the
     * mode's list.
     */
    private int getCurrentFormatIdIndex() {

        if (mIsTime) {
            int index = mTimeFormatList.indexOf(TimeFormat.Companion.getFormatFromId(mDateFormatID));
            if (index >= 0) {
                return index;
            } else {
                return 0;
            }

        } else {
            int index = mDateFormatList.indexOf(DateFormat.Companion.getFormatFromId(mDateFormatID));
            if (index >= 0) {
                return index;
            } else {
                return 0;
            }
        }
    }

    /**
     * Maps a DateUnit name to a spinner index for the mode; null or unmatched names give minutes,
     * and in time mode any name but Hours means minutes.
     */
    private int getUnitSelectId(String unit) {

        if (mIsTime) {
            if (DateUnit.Hours.name().equals(unit)) {
                return TIME_HOURS;
            } else {
                return TIME_MINUTES;
            }
        } else {
            if (DateUnit.Years.name().equals(unit)) {
                return YEARS;
            } else if (DateUnit.Months.name().equals(unit)) {
                return MONTHS;
            } else if (DateUnit.Weeks.name().equals(unit)) {
                return WEEKS;
            } else if (DateUnit.Days.name().equals(unit)) {
                return DAYS;
            } else if (DateUnit.Hours.name().equals(unit)) {
                return HOURS;
            } else {
                return MINUTES;
            }
        }
    }

    /**
     * Reverse of getUnitSelectId; any index outside the listed cases gives Minutes.
     */
    private String getUnit(int selectId) {

        if (mIsTime) {
            switch (selectId) {
                case TIME_HOURS:
                    return DateUnit.Hours.name();

                case TIME_MINUTES:

                default:
                    return DateUnit.Minutes.name();
            }
        } else {
            switch (selectId) {
                case YEARS:
                    return DateUnit.Years.name();

                case MONTHS:
                    return DateUnit.Months.name();

                case WEEKS:
                    return DateUnit.Weeks.name();

                case DAYS:
                    return DateUnit.Days.name();

                case HOURS:
                    return DateUnit.Hours.name();

                case MINUTES:

                default:
                    return DateUnit.Minutes.name();

            }
        }
    }
}
