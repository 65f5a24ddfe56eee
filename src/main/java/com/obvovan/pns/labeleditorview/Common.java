package com.obvovan.pns.labeleditorview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

/**
 * Common helpers of the label editor views.
 */
public class Common {
    /** clicks closer together than this, in milliseconds, count as one */
    private static final long QUICK_CLICK_INTERVAL = 500;
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /**
     * @return true if this click follows the previous one too closely and is to be ignored
     */
    public static synchronized boolean isQuickClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * @return true if the screen is a tablet's (large or bigger)
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
