/*
 * Serialisable date and time settings: format, a date-or-time flag, flags for current time and
 * forward shifting with unit and period, and explicit date and time parts.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class DateTimeProperties implements Serializable {
    private static final long		serialVersionUID = -4409136419361983785L;

    public int						format;
    public boolean					dateOrTime;
    public boolean					printCurrentDateTime;
    public boolean					forward;
    public int						forwardUnit;
    public int						forwardPeriod;
    public int						year;
    public int						month;
    public int						day;
    public int						hour;
    public int						minute;
}
