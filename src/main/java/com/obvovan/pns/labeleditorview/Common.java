package com.obvovan.pns.labeleditorview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

/**
 * <h1>Common</h1>
 *
 * Helpers shared by the screens of the label editor and the app: click debouncing and the screen size class.
 */
public class Common {
    /** taps closer together than this (ms) count as one */
    private static final long QUICK_CLICK_INTERVAL = 500L;
    private static long lastClickTime = 0L;

    private Common() {
    }

    /**
     * @return true when this tap follows the previous accepted one too quickly, so it is to be ignored
     */
    public static synchronized boolean isQuickClick() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastClickTime;
        if (elapsed > 0 && elapsed < QUICK_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * @param context context
     * @return true on a large or extra-large screen
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void alertDialog(Activity activity, int msg) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
