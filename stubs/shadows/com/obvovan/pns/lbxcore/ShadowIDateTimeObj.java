// Stand-in for the native label engine (lbxcore): shadow of IDateTimeObj, a date or time stamp drawn as text.
// Formats by the ids of lbxwrapper's DateFormat/TimeFormat tables with java.text.SimpleDateFormat; the current
// date/time (plus the forward period) or the fixed one in its properties. Not the maker's code.
package com.obvovan.pns.lbxcore;

import com.obvovan.ptouch.lbxwrapper.DateFormat;
import com.obvovan.ptouch.lbxwrapper.TimeFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IDateTimeObj.class)
public class ShadowIDateTimeObj extends ShadowIPtObj {
    final DateTimeProperties props = new DateTimeProperties();
    final TextProperties text = new TextProperties();
    final FontProperties font = new FontProperties();

    @Override
    void defaults() {
        ShadowITextObj.defaultFont(font, doc);
        ShadowITextObj.defaultText(text);
        props.format = DateFormat.Y4M2D2_Slash.getFormatId();
        props.dateOrTime = true;
        props.printCurrentDateTime = true;
        fit();
    }

    static String format(String pattern, Calendar c) {
        if (pattern == null || pattern.isEmpty()) pattern = "yyyy/MM/dd HH:mm";
        pattern = pattern.replace("N ", "").replace("ww", "yy").replace("西暦", "");
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(c.getTime());
        }
    }

    /** lbxwrapper's Lbx passes (format id, year, month, day). */
    @Implementation
    public String getDateString(int format, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return format(DateFormat.Companion.getFormatFromId(format).getFormatValue(), c);
    }

    /** lbxwrapper's Lbx passes (format id, hour, minute). */
    @Implementation
    public String getTimeString(int format, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, 0, 1, hour, minute);
        return format(TimeFormat.Companion.getFormatFromId(format).getFormatValue(), c);
    }

    String current() {
        Calendar c = Calendar.getInstance();
        if (!props.printCurrentDateTime) {
            c.clear();
            c.set(props.year, Math.max(0, props.month - 1), Math.max(1, props.day), props.hour, props.minute);
        }
        if (props.forward) {
            int[] units = {Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR,
                    Calendar.MONTH, Calendar.YEAR}; // in lbxwrapper DateUnit's order
            c.add(units[Math.max(0, Math.min(units.length - 1, props.forwardUnit))], props.forwardPeriod);
        }
        return props.dateOrTime ? format(DateFormat.Companion.getFormatFromId(props.format).getFormatValue(), c)
                : format(TimeFormat.Companion.getFormatFromId(props.format).getFormatValue(), c);
    }

    void fit() {
        int[] size = ShadowITextObj.contentSize(current(), font.fontSize, text.vertical);
        pos.pos.right = pos.pos.left + size[0];
        pos.pos.bottom = pos.pos.top + size[1];
    }

    @Implementation
    public void getProperties(DateTimeProperties p) {
        LbxProps.copy(props, p);
    }

    @Implementation
    public void setProperties(DateTimeProperties p) {
        LbxProps.copy(p, props);
        fit();
        touched();
    }

    @Implementation
    public void getTextProperties(TextProperties p) {
        LbxProps.copy(text, p);
    }

    @Implementation
    public void setTextProperties(TextProperties p) {
        LbxProps.copy(p, text);
        fit();
        touched();
    }

    @Implementation
    public void getFontProperties(FontProperties p) {
        LbxProps.copy(font, p);
    }

    @Implementation
    public void setFontProperties(FontProperties p) {
        LbxProps.copy(p, font);
        fit();
        touched();
    }

    @Implementation
    public void setFontEffect(FontProperties.FontEffect effect) {
        font.effect = effect;
    }

    @Implementation
    public void setFontName(String fontName) {
        font.fontName = fontName;
    }

    @Implementation
    public void setFontStyle(boolean bold, boolean italic) {
        font.bold = bold;
        font.italic = italic;
    }

    @Implementation
    public void setFontStyle(String fontStyle) {
        font.fontStyle = fontStyle;
    }

    @Implementation
    public void setFontSize(int fontSize) {
        if (fontSize > 0) font.fontSize = fontSize;
        fit();
    }

    @Override
    void paint(LbxRaster r, float s) {
        ShadowITextObj.paintText(r, s, current(), font, text);
    }
}
