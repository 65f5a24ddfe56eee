package com.obvovan.ptouch.iprintandlabel.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * <h1>MobileInfoUtility</h1>
 *
 * Facts about the device the app runs on: its screen size class and its country's unit.
 */
public class MobileInfoUtility {
    /** countries whose everyday length unit is the inch */
    private static final String[] INCH_COUNTRIES = {"US", "LR", "MM"};

    private MobileInfoUtility() {
    }

    /**
     * @param context context
     * @return true on a large or extra-large screen
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return true when the default locale's country measures in inches
     */
    public static boolean isUsingInchCountry() {
        String country = Locale.getDefault().getCountry();
        for (String inchCountry : INCH_COUNTRIES) {
            if (inchCountry.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }
}
