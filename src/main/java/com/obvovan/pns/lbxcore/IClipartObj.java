/*
 * Java handle for a clipart object with native members to list categories, size a category, draw
 * one part onto a canvas and read or write two property types. Three Java overloads fill in
 * CategoryMode.NORMAL, so most callers can ignore the mode.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

import java.util.List;

public class IClipartObj extends IPtObj {
    /**
     * Passes NORMAL mode; the list is passed in to be filled and the int result comes straight
     * from the native overload.
     */
    public int getCategoryList(List<String> categories) {
        return getCategoryList(categories, ClipartProperties.CategoryMode.NORMAL);
    }

    public native int getCategoryList(List<String> categories, ClipartProperties.CategoryMode mode);

    /**
     * NORMAL-mode shortcut to the native lookup for one category.
     */
    public int getMaxIndex(String category) {
        return getMaxIndex(category, ClipartProperties.CategoryMode.NORMAL);
    }

    public native int getMaxIndex(String category, ClipartProperties.CategoryMode mode);

    /**
     * Draws part number index of category into rect on the canvas, using NORMAL mode.
     */
    public void drawPart(IPtCanvas canvas, Rect rect, String category, int index) {
        drawPart(canvas, rect, category, index, ClipartProperties.CategoryMode.NORMAL);
    }

    public native void drawPart(IPtCanvas canvas, Rect rect, String category, int index, ClipartProperties.CategoryMode mode);

    public native void initSize();
    public native void getProperties(ClipartProperties properties);
    /**
     * Overloaded on the argument type, so ClipartProperties and ClipartInternalProperties each
     * reach their own native entry point.
     */
    public native void getProperties(ClipartInternalProperties properties);
    public native void setProperties(ClipartProperties properties);
    public native void setProperties(ClipartInternalProperties properties);
}
