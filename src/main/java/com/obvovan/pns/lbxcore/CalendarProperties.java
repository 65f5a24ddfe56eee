/*
 * Serialisable calendar settings: period, starting year and month, first day, layout integers, a
 * holiday-circling flag, RGB components for two holiday colours, and a weekly holiday array.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CalendarProperties implements Serializable {
    private static final long		serialVersionUID = -8508917991129624180L;

    public int						timePeriod;
    public int						startingYear;
    public int						startingMonth;
    public int						firstDay;
    public int						format;
    public int						arrangement;
    public int						order;
    public boolean					circlePublicHolidays;
    public int						publicHolidaysColorRed;
    public int						publicHolidaysColorGreen;
    public int						publicHolidaysColorBlue;
    public int						weeklyHolidaysColorRed;
    public int						weeklyHolidaysColorGreen;
    public int						weeklyHolidaysColorBlue;
    public int[] 					weeklyHolidays;

    public CalendarProperties()
    {
        // Seven zero-filled slots, created up front so the array is never null after construction.
        weeklyHolidays = new int[7];
    }
}
