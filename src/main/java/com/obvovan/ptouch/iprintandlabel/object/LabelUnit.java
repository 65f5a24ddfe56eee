/*
 * Resolves the label measurement unit, millimetres or inches, from a stored preference string.
 * When that string matches neither unit, a default is picked from
 * MobileInfoUtility.isUsingInchCountry. isChangedUnit compares the current unit preference with a
 * second recorded one and syncs them.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.utils.MobileInfoUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;

/**
 * <h1>LabelUnit</h1>
 *
 * Enum is used to record two kinds of unit.
 *
 */

public enum  LabelUnit {
    MM,
    Inch;

    /**
     * Maps 0 to MM and 1 to Inch; any other value throws IllegalArgumentException.
     */
    public static LabelUnit valueOfInt(int value) {
        switch (value) {
            case 0:
                return MM;
            case 1 :
                return Inch;
            default:
                throw new IllegalArgumentException();
        }
    }
    /**
     * Matching is case-insensitive against the enum names, so "mm" or "INCH" also match; null,
     * empty or unknown strings fall through to the default.
     */
    public static LabelUnit getUnit() {
        String strUnit = PreferencesUtility.getUnitPre(BrPrintLabelApp.getInstance().getApplicationContext());
        if (MM.toString().equalsIgnoreCase(strUnit)) {
            return MM;
        } else if (Inch.toString().equalsIgnoreCase(strUnit)) {
            return Inch;
        } else {
            return getDefaultUnit();
        }
    }

    private static LabelUnit getDefaultUnit() {
        if (MobileInfoUtility.isUsingInchCountry()) {
            return Inch;
        } else {
            return MM;
        }
    }

    /**
     * Reports a change only once: on mismatch it copies the current unit into the recorded
     * preference, so the next call returns false until the unit changes again.
     */
    public static boolean isChangedUnit() {
        String breUnitStr = PreferencesUtility.getBreUnitPre(BrPrintLabelApp.getInstance().getApplicationContext());
        String curUnitStr = PreferencesUtility.getUnitPre(BrPrintLabelApp.getInstance().getApplicationContext());
        if (!breUnitStr.equals(curUnitStr)) {
            PreferencesUtility.setBreUnitPre(BrPrintLabelApp.getInstance().getApplicationContext(), curUnitStr);
            return true;
        } else {
            return false;
        }
    }
}
