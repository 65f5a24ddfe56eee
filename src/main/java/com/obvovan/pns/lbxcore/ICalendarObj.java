/*
 * Java handle for a calendar object with native members for its properties, its whole font
 * property set, and single font attributes such as effect, name, style and color.
 */
package com.obvovan.pns.lbxcore;

public class ICalendarObj extends IPtObj {
    public native void getProperties(CalendarProperties properties);
    public native void setProperties(CalendarProperties properties);
    public native void getFontProperties(FontProperties properties);
    public native void setFontProperties(FontProperties properties);
    public native void setFontEffect(FontProperties.FontEffect effect);
    public native void setFontName(String fontName);
    public native void setFontStyle(boolean bold, boolean italic);
    /**
     * Style-name overload, next to the flag-based one above.
     */
    public native void setFontStyle(String fontStyle);
    /**
     * Color is passed as three separate channel ints, as in FontProperties.
     */
    public native void setFontColor(int r, int g, int b);
}
