/*
 * Base for background synchronization tasks on the project's thread-pool AsyncTask, with helpers
 * that convert between "yyyyMMdd" strings and Date and decide whether a downloaded template is
 * still new by the date in its file name.
 */
package com.obvovan.ptouch.iprintandlabel.cloud;

import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public abstract class Synchronizer extends AsyncTaskWithTPE<Void, Void, Void> {
    /**
     * 1000*60*60*24*30 = 2,592,000,000 ms, or 30 days; casting the first factor to long keeps the
     * product from overflowing int.
     */
    public static final long NEW_MARK_VISIBLE_TERM_BY_MILLIS = (long)1000*60*60*24*30;

    /**
     * Characters 0-3 are the year, 4-5 the month and 6-7 the day; the Date constructor takes year
     * minus 1900 and a 0-based month. Non-digits throw NumberFormatException.
     */
    protected static Date dateOf(String s) {
        int year = Integer.parseInt(s.substring(0, 4)) - 1900;
        int month = Integer.parseInt(s.substring(4, 6)) - 1;
        int day = Integer.parseInt(s.substring(6, 8));
        return new Date(year, month, day);
    }

    protected static String getDateString(Date date) {
        return String.format(Locale.US, "%tY", date)
                + String.format(Locale.US, "%tm", date)
                + String.format(Locale.US, "%td", date);
    }

    public static boolean isNewContent(String filePath) {
        if (!filePath.endsWith("_.lbx")) {
            return false;
        }

        String downloadPath = TheDir.getRootPath() + "template" + File.separator;
        if (!filePath.startsWith(downloadPath)) {
            return false;
        }

        // The path ends in eight date digits followed by "_.lbx", which is 5 characters, so len-13
        // to len-5 picks exactly those digits.
        int len = filePath.length();
        Date downloadDate = Synchronizer.dateOf(filePath.substring(len - 13, len - 5));
        long currentTimeMillis = System.currentTimeMillis();
        long downloadTimeMillis = downloadDate.getTime();
        return currentTimeMillis - downloadTimeMillis < NEW_MARK_VISIBLE_TERM_BY_MILLIS;
    }
}
