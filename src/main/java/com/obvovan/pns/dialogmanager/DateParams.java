/*
 * Holds one set of date and time settings as a plain mutable object: a date string, a format
 * index, a mode, hour, minute and period, an at-print flag, a units string and an mAddtion flag.
 * Matching getters and setters read and write each value with no validation or derived values.
 */
package com.obvovan.pns.dialogmanager;

public class DateParams {
    private String mDate;
    private int mFormatIndex;
    private String mMode;
    private int mHour;
    private int mMinute;
    private int mPeriod;
    private boolean mAtPrint;
    private String mUnits;
    private boolean mAddtion;

    /**
     * Leaves strings null, ints 0 and flags false until the setters are called.
     */
    public DateParams(){}

    /**
     * Arguments map in order to date, format index, mode, hour, minute, period, at-print flag,
     * units and mAddtion. No ranges are checked, so an hour of 25 is stored as given.
     */
    public DateParams(String dt, int foi, String md, int hr, int mi, int pe, boolean au, String us, boolean ad){
        this.mDate = dt;
        this.mFormatIndex = foi;
        this.mMode = md;
        this.mHour = hr;
        this.mMinute = mi;
        this.mPeriod = pe;
        this.mAtPrint = au;
        this.mUnits = us;
        this.mAddtion = ad;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public int getFormatIndex() {
        return mFormatIndex;
    }

    public void setFormatIndex(int mFormatIndex) {
        this.mFormatIndex = mFormatIndex;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mMode) {
        this.mMode = mMode;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int mHour) {
        this.mHour = mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public int getPeriod() {
        return mPeriod;
    }

    public void setPeriod(int mPeriod) {
        this.mPeriod = mPeriod;
    }

    public boolean isAtPrint() {
        return mAtPrint;
    }

    public void setAtPrint(boolean mAtPrint) {
        this.mAtPrint = mAtPrint;
    }

    public String getUnits() {
        return mUnits;
    }

    public void setUnits(String mUnits) {
        this.mUnits = mUnits;
    }

    public boolean isAddtion() {
        return mAddtion;
    }

    public void setAddtion(boolean mAddtion) {
        this.mAddtion = mAddtion;
    }



}
