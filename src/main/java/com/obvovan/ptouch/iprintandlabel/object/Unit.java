/*
 * Converts between the length unit, its spinner index (0 for MM, 1 for Inch) and the string stored
 * in preferences. When the stored string matches neither constant, it falls back to a default
 * chosen by country. isChangedUnit compares the stored unit with a second stored copy and updates
 * that copy on a mismatch, so each change is reported once.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.utils.MobileInfoUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;

public enum Unit {
    MM,
    Inch;

    public static Unit valueOfInt(int value) {
        if (value == 0) {
            return MM;
        } else if (value == 1) {
            return Inch;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Matching ignores case, and an unrecognised stored value falls through to the country
     * default.
     */
    public static Unit getUnit() {
        String userSelectUnit = PreferencesUtility.getUnitPre(BrPrintLabelApp.getInstance().getApplicationContext());
        if (MM.toString().equalsIgnoreCase(userSelectUnit)) {
            return MM;
        }

        if (Inch.toString().equalsIgnoreCase(userSelectUnit)) {
            return Inch;
        }

        return getDefaultUnit();
    }

    private static Unit getDefaultUnit() {
        return MobileInfoUtility.isUsingInchCountry() ? Inch : MM;
    }

    public static boolean isChangedUnit() {
        String oldUnit = PreferencesUtility.getBreUnitPre(BrPrintLabelApp.getInstance().getApplicationContext());
        String currentUnit = PreferencesUtility.getUnitPre(BrPrintLabelApp.getInstance().getApplicationContext());
        boolean isChanged = false;
        if (!oldUnit.equals(currentUnit)) {
            isChanged = true;
            PreferencesUtility.setBreUnitPre(BrPrintLabelApp.getInstance().getApplicationContext(), currentUnit);
        }
        return isChanged;
    }

}
