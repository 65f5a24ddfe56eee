package com.obvovan.ptouch.iprintandlabel.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Information on the device the application runs on.
 */
public class MobileInfoUtility {
    /** the countries where lengths are shown in inches */
    private static final String[] INCH_COUNTRIES = {Locale.US.getCountry()};

    /**
     * @return true if the screen is a tablet's (large or bigger)
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return true if the country of the default locale measures in inches
     */
    public static boolean isUsingInchCountry() {
        String country = Locale.getDefault().getCountry();
        for (String inchCountry : INCH_COUNTRIES) {
            if (inchCountry.equals(country)) {
                return true;
            }
        }
        return false;
    }
}
