/*
 * Draws a date or time label object whose settings live as string attributes on tags in the
 * inherited tag list. Each getter and setter looks up one named tag (text:dateAndTime,
 * text:dateTimeStyle, text:fontExt or text:logFont) and reads or writes one attribute; when the
 * tag is missing, setters do nothing, string getters return an empty string, and integer getters
 * throw NumberFormatException from Integer.parseInt. To draw, drawObject builds a Paint,
 * drawDatetime chooses the typeface, getDateTimeString forms the text, and getDrawStart shrinks
 * and aligns it inside the object frame.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CDatetime extends CObject {
    /**
     * Marks the instance as a date/time object so code working with the base type can tell it
     * apart.
     */
    public CDatetime() {
        mObjectType = ObjectType.Datetime;
    }

    /**
     * The stored date is expected as year, month and day separated by dashes, which getYear,
     * getMonth and getDay cut apart by position.
     */
    public String getDate() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateAndTime");
        if (tag != null) {
            strRet = tag.getAttributeValue("date");
        }
        return strRet;
    }

    public int getYear() {
        String strDate = getDate();
        // Year is all the text before the first dash.
        return Integer.parseInt(strDate.substring(0, strDate.indexOf("-")));
    }

    public int getMonth() {
        String strDate = getDate();
        // Month is exactly the two characters after the first dash, so the stored value needs a
        // two-digit month.
        return Integer.parseInt(strDate.substring(strDate.indexOf("-") + 1, strDate.indexOf("-") + 3));
    }

    public int getDay() {
        String strDate = getDate();
        // Day is exactly the two characters after the last dash.
        return Integer.parseInt(strDate.substring(strDate.lastIndexOf("-") + 1, strDate.lastIndexOf("-") + 3));
    }

    /**
     * Always returns true, even when the tag is absent and nothing is written; the string is
     * stored as given, without checking its form.
     */
    public boolean setDate(String strModeString) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateAndTime");
        if (tag != null) {
            tag.setAttributeValue("date", strModeString);
        }
        return true;
    }

    public int getHour() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateAndTime");
        if (tag != null) {
            strRet = tag.getAttributeValue("hour");
        }
        return Integer.parseInt(strRet);
    }

    /**
     * Accepts only 0 to 23 and returns true for any value in that range even if the tag is absent,
     * so true means the value was valid, not that it was written.
     */
    public boolean setHour(int nValue) {
        boolean bRet = false;
        if (nValue >= 0 && nValue <= 23) {
            CTag tag = CTag.getTagByName(mTagList, "text:dateAndTime");
            if (tag != null) {
                tag.setAttributeValue("hour", String.valueOf(nValue));
            }
            bRet = true;
        }
        return bRet;
    }

    public int getMinute() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateAndTime");
        if (tag != null) {
            strRet = tag.getAttributeValue("minute");
        }
        return Integer.parseInt(strRet);
    }

    /**
     * Same contract as setHour, with a range of 0 to 59.
     */
    public boolean setMinute(int nValue) {
        boolean bRet = false;
        if (nValue >= 0 && nValue <= 59) {
            CTag tag = CTag.getTagByName(mTagList, "text:dateAndTime");
            if (tag != null) {
                tag.setAttributeValue("minute", String.valueOf(nValue));
            }
            bRet = true;
        }
        return bRet;
    }

    public String getHorizontalAlignment() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("horizontalAlignment");
        }
        return strRet;
    }

    public void setHorizontalAlignment(String strModeString) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("horizontalAlignment", strModeString);
        }
    }

    public String getVerticalAlignment() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("verticalAlignment");
        }
        return strRet;
    }

    public void setVerticalAlignment(String strModeString) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("verticalAlignment", strModeString);
        }
    }

    /**
     * Returns 0 when the font tag is absent; otherwise the stored size string goes through
     * mDi.getValue and mDi.toPixY, and setTextSize writes it back through mDi.toPtY, while the PT
     * variants read and write the raw string unchanged.
     */
    public Float getTextSize() {
        Float fTextSize = (float) 0;
        CTag tag = CTag.getTagByName(mTagList, "text:fontExt");
        if (tag != null) {
            fTextSize = mDi.toPixY(mDi.getValue(tag.getAttributeValue("size")));
        }
        return fTextSize;
    }

    public void setTextSize(Float fTextSize) {
        CTag tag = CTag.getTagByName(mTagList, "text:fontExt");
        if (tag != null) {
            tag.setAttributeValue("size", mDi.toPtY(fTextSize));
        }
    }

    public String getTextSizePT() {
        String strTextSize = "";
        CTag tag = CTag.getTagByName(mTagList, "text:fontExt");
        if (tag != null) {
            strTextSize = tag.getAttributeValue("size");
        }
        return strTextSize;
    }

    public void setTextSizePT(String strTextSize) {
        CTag tag = CTag.getTagByName(mTagList, "text:fontExt");
        if (tag != null) {
            tag.setAttributeValue("size", strTextSize);
        }
    }

    public String getMode() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("mode");
        }
        return strRet;
    }

    public void setMode(String strModeString) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("mode", strModeString);
        }
    }

    /**
     * getMode decides how this number is read: getDateFormatByIndex in DATE mode and
     * getTimeFormatByIndex otherwise, so one index can mean different patterns in the two modes.
     */
    public int getFormatIndex() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("format");
        }
        return Integer.parseInt(strRet);
    }

    public void setFormatIndex(int nIndex) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("format", String.valueOf(nIndex));
        }
    }

    /**
     * True makes the text use the clock at draw time instead of the stored date and time; any
     * value other than true, ignoring case, reads as false.
     */
    public boolean getAtPrint() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("atPrint");
        }
        return Boolean.parseBoolean(strRet);
    }

    public void setAtPrint(boolean nAtPrint) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("atPrint", String.valueOf(nAtPrint));
        }
    }

    /**
     * Turns on the offset given by units and addPeriod; getDateTimeString checks it only when
     * atPrint is true.
     */
    public boolean getAddtion() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("addtion");
        }
        return Boolean.parseBoolean(strRet);
    }

    public void setAddtion(boolean bAddtion) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("addtion", String.valueOf(bAddtion));
        }
    }

    /**
     * getDateTimeString recognises MINUTES, HOURS, DAYS, WEEKS, MONTHS and YEARS; any other value
     * leaves the time unchanged.
     */
    public String getUnits() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("units");
        }
        return strRet;
    }

    public void setUnits(String strUnits) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("units", strUnits);
        }
    }

    public int getAddPeriod() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            strRet = tag.getAttributeValue("addPeriod");
        }
        return Integer.parseInt(strRet);
    }

    public void setAddPeriod(int nPeriod) {
        CTag tag = CTag.getTagByName(mTagList, "text:dateTimeStyle");
        if (tag != null) {
            tag.setAttributeValue("addPeriod", String.valueOf(nPeriod));
        }
    }

    /**
     * Bold only when the weight is exactly 700; setBold writes 700 or 400, so any other stored
     * weight reads as not bold.
     */
    public boolean getBold() {
        boolean bRet = false;
        CTag tag = CTag.getTagByName(mTagList, "text:logFont");
        if (tag != null) {
            if (tag.getAttributeValue("weight").equals("700")) {
                bRet = true;
            }
        }
        return bRet;
    }

    public void setBold(boolean bBold) {
        CTag tag = CTag.getTagByName(mTagList, "text:logFont");
        if (tag != null) {
            if (bBold) {
                tag.setAttributeValue("weight", "700");
            } else {
                tag.setAttributeValue("weight", "400");
            }
        }
    }

    public boolean getItalic() {
        boolean bRet = false;
        CTag tag = CTag.getTagByName(mTagList, "text:logFont");
        if (tag != null) {
            bRet = Boolean.parseBoolean(tag.getAttributeValue("italic"));
        }
        return bRet;
    }

    public void setItalic(boolean bItalic) {
        CTag tag = CTag.getTagByName(mTagList, "text:logFont");
        if (tag != null) {
            tag.setAttributeValue("italic", Boolean.toString(bItalic));
        }
    }

    public String getFontName() {
        String strRet = "";
        CTag tag = CTag.getTagByName(mTagList, "text:logFont");
        if (tag != null) {
            strRet = tag.getAttributeValue("name");
        }
        return strRet;
    }

    public void setFontName(String strName) {
        CTag tag = CTag.getTagByName(mTagList, "text:logFont");
        if (tag != null) {
            tag.setAttributeValue("name", strName);
        }
    }

    // @formatter:off
    private String getDateFormatByIndex(int nIndex) {
        // Maps the stored format index to a SimpleDateFormat pattern; indexes 0 and 3 share one
        // pattern, and any index not listed, such as 2 or 24, falls back to yyyy/MM/dd, the same
        // pattern as index 7.
        String strDateFormat = "";
        switch (nIndex) {
        case 0:
        case 3:
            strDateFormat = "yyyy年 M月 d日";
            break;
        case 1:
            // The apostrophe-like mark here and in indexes 13 and 14 is not the ASCII single
            // quote, so SimpleDateFormat prints it literally instead of treating it as a quoting
            // mark; non-Latin characters in the patterns are likewise printed literally.
            strDateFormat = "’yy年 M月 d日";
            break;
        case 4:
            strDateFormat = "yy年 M月 d日";
            break;
        case 7:
            strDateFormat = "yyyy/MM/dd";
            break;
        case 8:
            strDateFormat = "yy/MM/dd";
            break;
        case 9:
            strDateFormat = "M/d/yy";
            break;
        case 10:
            strDateFormat = "MM/dd/yy";
            break;
        case 11:
            strDateFormat = "MMM d, yyyy";
            break;
        case 12:
            strDateFormat = "MMMM dd, yyyy";
            break;
        case 13:
            strDateFormat = "dd MMMM ’yy";
            break;
        case 14:
            strDateFormat = "dd MMM ’yy";
            break;
        case 15:
            // Example: index 15 prints a four-digit year, two-digit month and two-digit day joined
            // by dashes.
            strDateFormat = "yyyy-MM-dd";
            break;
        case 16:
            strDateFormat = "yy-MM-dd";
            break;
        case 17:
            strDateFormat = "M/d/yyyy";
            break;
        case 18:
            strDateFormat = "dd/MM/yyyy";
            break;
        case 19:
            strDateFormat = "dd/MM/yy";
            break;
        case 20:
            strDateFormat = "dd-MM-yyyy";
            break;
        case 21:
            strDateFormat = "dd-MM-yy";
            break;
        case 22:
            strDateFormat = "dd.MM.yyyy";
            break;
        case 23:
            strDateFormat = "dd.MM.yy";
            break;
        case 30:
            strDateFormat = "yyyy年MM月";
            break;
        case 31:
            strDateFormat = "yy年MM月";
            break;
        case 50:
            strDateFormat = "yyyy.M.dd";
            break;
        case 51:
            strDateFormat = "yy.M.dd";
            break;
        case 52:
            strDateFormat = "yyyy.M";
            break;
        case 53:
            strDateFormat = "yy.M";
            break;
        default:
            strDateFormat = "yyyy/MM/dd";
            break;
        }

        return strDateFormat;
    }

    private String getTimeFormatByIndex(int nIndex) {
        // In these patterns, a is the AM/PM marker, K the 0 to 11 hour and H the 0 to 23 hour; any
        // index not listed, including 0 and 3, falls back to HH:mm, the same pattern as index 5.
        String strDateFormat = "";
        switch (nIndex) {
        case 1:
            strDateFormat = "aK時m分";
            break;
        case 2:
            strDateFormat = "H時m分";
            break;
        case 4:
            strDateFormat = "KK:mm a";
            break;
        case 5:
            strDateFormat = "HH:mm";
            break;
        case 6:
            strDateFormat = "KK:mm";
            break;
        case 7:
            strDateFormat = "a KK時";
            break;
        case 8:
            strDateFormat = "HH時";
            break;
        case 9:
            strDateFormat = "a KK";
            break;
        case 10:
            strDateFormat = "KK a";
            break;
        case 11:
            strDateFormat = "HH";
            break;

        default:
            strDateFormat = "HH:mm";
            break;
        }

        return strDateFormat;
    }

    // @formatter:on

    private PointF getDrawStart(String strText, Paint paint, float fMag) {
        // Store start point(X, Y)
        PointF ret = new PointF();
        // Frame rectangle for the purposes of layout
        RectF rFramePrinter = CObject.byMag(getRect(), fMag, fMag);

        // Get measured text size(dots)
        float fTextWidth = paint.measureText(strText);
        // The frame is the object rectangle scaled by fMag, and the starting height is the stored
        // size at the same scale, which matches the text size drawObject put on the paint.
        Float fTextHeight = getTextSize() * fMag;

        // Shrinks the font in 2-pixel steps until both the measured width and the nominal height
        // fit the frame; e.g. a size of 40 in a frame 35 tall becomes 38, then 36, then 34. The
        // paint keeps the reduced size for drawing.
        while (fTextWidth > rFramePrinter.width() || fTextHeight > rFramePrinter.height()) {
            fTextHeight = fTextHeight - 2;
            paint.setTextSize(fTextHeight);
            fTextWidth = paint.measureText(strText);
        }

        // Find the center of the Frame
        float fFrameCenterX = rFramePrinter.left + rFramePrinter.width() / 2;
        float fFrameCenterY = rFramePrinter.top + rFramePrinter.height() / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();

        // Width is measured again, and height comes from font metrics (descent minus ascent, where
        // ascent is negative), which can differ from the nominal size used in the loop.
        float fMeasuredTextWidth = paint.measureText(strText);
        float fMeasuredTextHeight = fm.descent - fm.ascent;

        // Horizontal Default Alignment(LEFT)
        ret.x = rFramePrinter.left;
        // Default placement is top-left, with x at the frame's left and the baseline one full line
        // height below the top; it applies when the alignment is neither CENTER nor RIGHT
        // horizontally, and neither CENTER nor BOTTOM vertically.
        ret.y = rFramePrinter.top + fMeasuredTextHeight;

        // Horizontal Alignment
        String strHorizontal = getHorizontalAlignment();
        if (strHorizontal.equals("CENTER")) {
            ret.x = fFrameCenterX - (fMeasuredTextWidth / 2);
        } else if (strHorizontal.equals("RIGHT")) {
            ret.x = rFramePrinter.right - fMeasuredTextWidth;
        }

        // Vertical Alignment
        String strVertical = getVerticalAlignment();
        if (strVertical.equals("CENTER")) {
            // (ascent + descent) / 2 is the offset from the baseline to the middle of the glyph
            // box, so subtracting it from the frame centre puts the middle of the box on that
            // centre.
            ret.y = fFrameCenterY - (fm.ascent + fm.descent) / 2;
        } else if (strVertical.equals("BOTTOM")) {
            // Raising the baseline by the descent keeps descenders inside the frame.
            ret.y = rFramePrinter.bottom - fm.descent;
        }

        return ret;
    }

    /**
     * With atPrint set, the text uses the current time, optionally shifted by addPeriod units;
     * otherwise it is built from the stored date, hour and minute. The pattern comes from the date
     * table only when the mode is exactly DATE, and from the time table for any other mode,
     * including empty.
     */
    private String getDateTimeString() {
        int nFmt = getFormatIndex();
        Date date;
        if (getAtPrint()) {
            date = new Date();
            if (getAddtion()) {
                if (getUnits().equals("MINUTES")) {
                    // Fixed-length units are added as milliseconds in long arithmetic, so large
                    // periods do not overflow int; e.g. 3 DAYS adds 3 × 86,400,000 = 259,200,000
                    // ms.
                    date.setTime(date.getTime() + (getAddPeriod() * 60L * 1000L));
                } else if (getUnits().equals("HOURS")) {
                    date.setTime(date.getTime() + (getAddPeriod() * 60L * 60L * 1000L));
                } else if (getUnits().equals("DAYS")) {
                    date.setTime(date.getTime() + (getAddPeriod() * 24L * 60L * 60L * 1000L));
                } else if (getUnits().equals("WEEKS")) {
                    date.setTime(date.getTime() + (getAddPeriod() * 7L * 24L * 60L * 60L * 1000L));
                } else if (getUnits().equals("MONTHS")) {
                    // Months are split into whole years and leftover months; e.g. 14 gives 1 year
                    // and 2 months. Date.setMonth rolls a month past 11 into the following year.
                    int nAddYear = getAddPeriod() / 12;
                    int nAddMon = getAddPeriod() % 12;

                    date.setYear(date.getYear() + nAddYear);
                    date.setMonth(date.getMonth() + nAddMon);
                } else if (getUnits().equals("YEARS")) {
                    date.setYear(date.getYear() + getAddPeriod());
                }
            }

        } else {
            // Date's constructor takes the year minus 1900 and a zero-based month, hence the two
            // offsets; a stored month of 1 to 12 becomes 0 to 11.
            date = new Date((getYear() - 1900), (getMonth() - 1), getDay(), getHour(), getMinute());
        }

        SimpleDateFormat format;
        if (getMode().equals("DATE")) {
            format = new SimpleDateFormat(getDateFormatByIndex(nFmt));
        } else {
            format = new SimpleDateFormat(getTimeFormatByIndex(nFmt));
        }

        return format.format(date);
    }

    private boolean drawDatetime(Canvas canvas, float fMagnification, Paint paint) {
        // Bold and italic are combined into one Typeface style, which applies only to the
        // default-typeface fallback; a font loaded from file does not use them.
        int nDrawStyle = Typeface.NORMAL;
        if (getBold()) {
            nDrawStyle = nDrawStyle | Typeface.BOLD;
        }
        if (getItalic()) {
            nDrawStyle = nDrawStyle | Typeface.ITALIC;
        }

        // The path is mDi's font path, then the stored font name, then .ttf; when no file exists
        // there, the default typeface with the combined style is used instead.
        String strFontPath = mDi.getFontPath() + this.getFontName() + ".ttf";
        File fontFile = null;
        if (strFontPath != null && !strFontPath.equals("")) {
            fontFile = new File(strFontPath);
        }

        // Set font style
        if (fontFile == null || fontFile.exists() == false) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, nDrawStyle));
        } else {
            paint.setTypeface(Typeface.createFromFile(strFontPath));
        }

        // getDrawStart can lower the paint's text size, so it has to run before drawText; the y it
        // returns is a baseline, not a top edge.
        String strDate = getDateTimeString();
        PointF pStart = getDrawStart(strDate, paint, fMagnification);
        canvas.drawText(strDate, pStart.x, pStart.y, paint);

        return true;
    }

    /**
     * All three overloads build the Paint the same way: stroke width from getPenSize and text size
     * from getTextSize, both scaled by fMag, with the colour taken from getColor for the
     * background indexes. This overload does not use PrintDpi.
     */
    @Override
    public boolean drawObject(Canvas canvas, float fMag, int nBgColIndex, int nOrgBgColIndex, boolean bAntiAlias,
            PointF PrintDpi) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getPenSize() * fMag);
        paint.setTextSize(getTextSize() * fMag);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor(nBgColIndex, nOrgBgColIndex));
        paint.setAntiAlias(bAntiAlias);
        return drawDatetime(canvas, fMag, paint);
    }

    @Override
    public boolean drawObject(Canvas canvas, float fMag, int nBgColIndex, int nOrgBgColIndex, boolean bAntiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getPenSize() * fMag);
        paint.setTextSize(getTextSize() * fMag);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor(nBgColIndex, nOrgBgColIndex));
        paint.setAntiAlias(bAntiAlias);
        return drawDatetime(canvas, fMag, paint);
    }

    @Override
    public boolean drawObject(Canvas canvas, float fMag, boolean bAntiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getPenSize() * fMag);
        paint.setTextSize(getTextSize() * fMag);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(bAntiAlias);
        return drawDatetime(canvas, fMag, paint);
    }

    @Override
    public void setObjectName(String stNewObjectName) {

    }

    @Override
    public RectF getFrameInsideRect(PointF PrintDpi) { return null; }

    @Override
    public ArrayList<CTag> makeObjectTagList() {
        return null;
    }

    @Override
    public String getObjectStartNodeName() {
        return "";
    }

    @Override
    public int getObjectNodeNum() {
        return 0;
    }

}
