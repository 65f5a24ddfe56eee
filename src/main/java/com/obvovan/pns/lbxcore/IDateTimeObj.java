/*
 * Java handle for a date and time object; native members turn date or time values into strings,
 * report the available formats, and read or write date, text and font settings. Font attributes
 * can also be set one at a time.
 */
package com.obvovan.pns.lbxcore;

public class IDateTimeObj extends IPtObj {
    /**
     * Takes the date as separate year, month and day ints plus a count, and returns the formatted
     * string.
     */
    public native String getDateString(int year, int month, int day, int count);
    public native String getTimeString(int hour, int minute, int count);
    /**
     * The boolean picks which format list is counted; getFormatString takes the same flag with an
     * index.
     */
    public native int getFormatCount(boolean isTime);
    public native String getFormatString(boolean isTime, int index);
    public native void getProperties(DateTimeProperties properties);
    public native void setProperties(DateTimeProperties properties);
    /**
     * Text layout settings travel in their own TextProperties object, apart from
     * DateTimeProperties and FontProperties.
     */
    public native void getTextProperties(TextProperties properties);
    public native void setTextProperties(TextProperties properties);
    public native void getFontProperties(FontProperties properties);
    public native void setFontProperties(FontProperties properties);
    public native void setFontEffect(FontProperties.FontEffect effect);
    public native void setFontName(String fontName);
    public native void setFontStyle(boolean bold, boolean italic);
    public native void setFontStyle(String fontStyle);
    public native void setFontColor(int r, int g, int b);
    public native void setFontSize(int fontSize);
}
