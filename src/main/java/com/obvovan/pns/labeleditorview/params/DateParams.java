package com.obvovan.pns.labeleditorview.params;

/**
 * The date or time stamp as set in DateTimeInputFragment: a fixed date/time, or the print time with an offset
 * forward or back, and the format.
 */
public class DateParams {
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private boolean mAuto;
    private boolean mDateOrTime;
    private boolean mForward;
    private String mUnits;
    private int mPeriod;
    private int mFormatIndex;

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        mMinute = minute;
    }

    /** Whether the stamp is the print time. */
    public boolean isAuto() {
        return mAuto;
    }

    public void setAuto(boolean auto) {
        mAuto = auto;
    }

    /** true: a date, false: a time. */
    public boolean isDateOrTime() {
        return mDateOrTime;
    }

    public void setDateOrTime(boolean dateOrTime) {
        mDateOrTime = dateOrTime;
    }

    /** Whether the print time is moved by the period. */
    public boolean isForward() {
        return mForward;
    }

    public void setForward(boolean forward) {
        mForward = forward;
    }

    /** The DateUnit name of the period. */
    public String getUnits() {
        return mUnits;
    }

    public void setUnits(String units) {
        mUnits = units;
    }

    /** The offset in units, negative for back. */
    public int getPeriod() {
        return mPeriod;
    }

    public void setPeriod(int period) {
        mPeriod = period;
    }

    /** The format id of the DateFormat or TimeFormat. */
    public int getFormatIndex() {
        return mFormatIndex;
    }

    public void setFormatIndex(int formatIndex) {
        mFormatIndex = formatIndex;
    }
}
