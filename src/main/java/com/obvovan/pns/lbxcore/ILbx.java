/*
 * Java front end to a native label document held through m_NativeContext; the JNI library loads on
 * class initialization and the constructor calls createLbx. Nearly all members are native: loading
 * and saving, object creation and layout, pages and cutlines, fonts, printers and media, rendering
 * into a canvas or Bitmap, and database merge settings. Drawing calls take int flags built by
 * ORing DrawFlag or DrawFrameFlag values. One static View, shared by all instances, receives the
 * invalidate requests, so native or background code can ask for a redraw without holding an
 * instance.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.Vector;

public class ILbx {
    /** Do not express either the current printer or the mono color. */
    public static final long FLAG_SO_NONE = 0x00000000;
    /** The part translation means the current printer. */
    public static final long FLAG_SO_CURRENT_PRINTER = 0x00000001;
    /** The part translation means the mono color. */
    public static final long FLAG_SO_CURRENT_MONO_COLOR = 0x00000002;

    /**
     * Bit flags for the int flags argument of draw; combine them with bitwise OR of Value()
     * results.
     */
    public enum DrawFlag {
        NORMAL(0x00000000),
        FRAME(0x00000001),
        ICON(0x00000002),
        OLE_FRAME(0x00000004),
        MERGE_ICON(0x00000008),
        /**
         * ORs the five low flags: 0 | 0x1 | 0x2 | 0x4 | 0x8 = 0xF. It must stay below the
         * constants it reads, because enum constants are built in declaration order.
         */
        NORMAL_MASK(NORMAL.Value() | FRAME.Value() | ICON.Value() | OLE_FRAME.Value() | MERGE_ICON.Value()),
        MERGE(0x00000010),
        PRINT(0x00000020),
        MONO(0x00000040),
        THICK_LINE(0x00000080),
        MONO_DC(0x00000100),
        DIRECT_PRINT(0x00000200),
        HALFTONE(0x00000400),
        HIGH_RESOLUTION(0x00000800),
        CALIBRATE(0x00001000),
        HIGHLIGHT(0x00002000),
        TRACK(0x00004000),
        SAMPLE(0x00008000),
        PAF_IMAGE(0x00010000),
        PREVIEW(0x00020000),
        PRINT_SHEET(0x00040000),
        LINK_ICON(0x00080000),
        LOW_RESOLUTION(0x00100000),
        LOCK_ICON(0x00200000),
        MONO_WITH_PAPER_COLOR(0x00400000),
        PRINT_COLOR_SHOW_MODE(0x00800000),
        /**
         * ICON 0x2 | MERGE_ICON 0x8 | MERGE 0x10 | HALFTONE 0x400 | PRINT_SHEET 0x40000 gives
         * 0x4041A.
         */
        DEFAULT(ICON.Value() | MERGE_ICON.Value() | MERGE.Value() | HALFTONE.Value() | PRINT_SHEET.Value());

        private final int sValue;

        DrawFlag(int value) {
            this.sValue = value;
        }
        /**
         * The raw bit value, for OR-ing into the int that the native draw methods take.
         */
        public int Value() {
            return sValue;
        }
    }

    /**
     * Frame-drawing bit flags, combined the same way as DrawFlag.
     */
    public enum DrawFrameFlag {
        NORMAL(0x00000000),
        FRAME(0x00000001),
        LINE(0x00000002),
        SHADOW(0x00000004),
        DBFRAME(0x00000008),
        THEME(0x00000010),
        CUTLINE(0x00000020),
        CUTLINE_ICON(0x00000040),
        DRAWCLIP(0x00000080),
        IMPRESSION(0x00000100),
        WIDTH(0x00000200),
        WITHPAPERCOLOR(0x00000400),
        CONTINUE(0x00000800),
        DEFAULT(FRAME.Value() | LINE.Value() | SHADOW.Value() | CUTLINE.Value() | DRAWCLIP.Value() | WITHPAPERCOLOR.Value());

        private final int sValue;

        DrawFrameFlag(int value) {
            this.sValue = value;
        }
        public int Value() {
            return sValue;
        }
    }

    /**
     * Passed to layoutAlign; the first three align horizontally and the last three vertically.
     */
    public enum LayoutAlign {
        ALIGN_LEFT,
        ALIGN_HCENTER,
        ALIGN_RIGHT,
        ALIGN_TOP,
        ALIGN_VCENTER,
        ALIGN_BOTTOM
    }

    public enum MoveZOrder {
        MoveBack,
        MoveForward,
        MoveToBack,
        MoveToFront
    }

    public enum DatabaseType {
        FILE,
        SQLSERVER,
        ADDRESSBOOK
    }

    /**
     * Static, so one view is shared by every ILbx instance and by the static invalidate methods;
     * registering a new view replaces the old one.
     */
    private static View sView;
    /**
     * Native document pointer, starting at zero.
     */
    private long m_NativeContext = 0;

    static {
        // Loads the JNI library when the class initializes, before the constructor can call
        // createLbx.
        System.loadLibrary("lbxcoreJNI");
    }

    private native void createLbx(String appName, int appIcon);

    /**
     * All setup happens in createLbx; the Java side keeps no other state.
     */
    public ILbx(String appName, int appIcon) {
        createLbx(appName, appIcon);
    }

    /**
     * Replaces any earlier registered view, including one registered by another instance, since
     * the field is static.
     */
    public void addView(View view) {
        sView = view;
    }

    /**
     * Clears the shared view without comparing it to the argument, so any registered view is
     * dropped.
     */
    public void removeView(View view) {
        sView = null;
    }

    /**
     * Does nothing when no view is registered; postInvalidate queues the redraw, so it can be
     * called off the UI thread.
     */
    public static void invalidate() {
        if (sView != null) {
            sView.postInvalidate();
        }
    }

    /**
     * Same as invalidate but limited to the given rectangle in the view's coordinates.
     */
    public static void invalidateRect(int left, int top, int right, int bottom) {
        if (sView != null) {
            sView.postInvalidate(left, top, right, bottom);
        }
    }

    /**
     * flags is an int built from DrawFlag values, for example DrawFlag.DEFAULT.Value() for
     * 0x4041A.
     */
    public native void draw(IPtCanvas canvas, Rect display, int flags);
    /**
     * Overload with an extra mono int alongside the flags.
     */
    public native void draw(IPtCanvas canvas, Rect display, int flags, int mono);
    public native void drawSample(IPtCanvas canvas, IPtObj object, Rect bounds);
    public native void drawSample(IPtCanvas canvas, IPtObj object, Rect bounds, int mono);
    public native boolean isModified();
    public native void setModifiedFlag(boolean modified);
    public native void setRTLMode(boolean isRTLMode);
    public native boolean getRTLMode();

    public native boolean loadLbx(String lbdPath);
    /**
     * Same as the one-argument load, with an options bit mask such as the FLAG_SO constants.
     */
    public native boolean loadLbx(String lbdPath, long options);
    public native boolean saveLbx(String lbdPath);
    /**
     * Takes a path and an array of objects and returns an array of object handles.
     */
    public native IPtObj[] importObjects(String lbxPath, IPtObj[] importedObjects);
    public native String exportObjects(IPtObj[] exportedObjects);
    /**
     * The two exportPaf overloads differ only in the long options argument.
     */
    public native boolean exportPaf(String lbxPath, String pafPath, String name, String comment, int width, int height, long options, boolean preview, String extra);
    public native boolean exportPaf(String lbxPath, String pafPath, String name, String comment, int width, int height, boolean preview, String extra);

    public native Rect getInitialObjectPosition(IPtObj.ObjectType type);
    /**
     * getInitialObjectPosition can supply the position Rect for the same type.
     */
    public native IPtObj createObject(IPtObj.ObjectType type, Rect position);
    /**
     * Returns a boolean, so callers can tell whether the object was added.
     */
    public native boolean add(IPtObj object, boolean updateLinkCharacterWidth, boolean forTransfer, IPtObj neighbor);
    public native void adjustPasteObject(IPtObj object, Rect display);
    /**
     * The flag chooses whether the object's data is kept after removal.
     */
    public native void remove(IPtObj object, boolean dataKeep);
    public native void layoutPageAdd();
    /**
     * Takes an int argument, unlike the add, delete and move page calls around it.
     */
    public native void layoutPageChange(int objectOnNewPage);
    public native void layoutPageDelete();
    public native void layoutPageMoveTo(int newPosition);
    public native boolean renameLayoutPage(String layoutPageName);
    public native int getCurrentLayoutPageIndex();
    public native String[] getLayoutPageName();
    public native boolean changePage(ILayoutSheet sheet);
    public native boolean changeSheetRect(Rect sheet);
    public native boolean changeMargin(int margin, boolean insideLeft);
    public native boolean changeFormat(int format);
    public native boolean changeWidth(int width);
    public native boolean changeLength(int length);
    public native boolean setAuto(boolean autoLength);
    public native boolean setOrientation(boolean landscape);
    /**
     * Fills both caller-supplied Rects, sheet and printable, and reports success as a boolean.
     */
    public native boolean getSheetRect(Rect sheet, Rect printable, boolean insideLeftMargin);
    /**
     * The flag selects whether rects in the same row are merged.
     */
    public native Rect[] getCutlineRects(boolean mergeInRow);
    public native int[] getCutlines();
    /**
     * The free-cutline methods identify a cutline by its x coordinate; moveFreeCutline takes the
     * old and new values.
     */
    public native boolean removeFreeCutline(int x);
    public native boolean addFreeCutline(int x);
    public native boolean moveFreeCutline(int from, int to);
    public native void setRegularCutline(int interval);
    public native void layoutAlign(LayoutAlign type, IPtObj[] objects, boolean base);
    public native void layoutAlignJustify(boolean horizontal, IPtObj[] objects, boolean base);
    public native void layoutResize(boolean horizontal, IPtObj[] objects);
    public native void layoutResizeMaximize(boolean horizontal, IPtObj[] objects);
    public native void layoutRotate(int angle, IPtObj[] objects);
    /**
     * Overloads share a name: one takes an angle in an int, the other a boolean choosing fixed
     * width.
     */
    public native void layoutRotate(boolean fixedWidth, IPtObj[] objects);
    public native void layoutLink(IPtObj[] objects);
    public native void layoutUnLink(IPtObj[] objects);
    public native boolean fitPageSize(Rect bounds, boolean horizontal, boolean vertical);
    public native void getSummaryInformation(SummInfo info);
    public native void getStatisticsInformation(StatInfo info);
    public native void setSummaryInformation(SummInfo info);

    public native String getGenerator();
    public native String getDefaultSystemFont();
    public native String getDefaultFontSB();
    public native void setDefaultFontSB(String fontName);
    public native String getDefaultFontMB();
    public native void setDefaultFontMB(String fontName);

    /**
     * Shortcut passing false for onlyCurrentLbx.
     */
    public String[] getSymbolFont() {
        return getSymbolFont(false);
    }

    public native String[] getSymbolFont(boolean onlyCurrentLbx);
    /**
     * Returns a FontData, which carries a file path and an index, for a family and style pair.
     */
    public native FontData getFontData(String family, String style);
    /**
     * Shortcut passing false for withSystemDefaultFont.
     */
    public String[] getFontList(boolean includeSymbolFont) {
        return getFontList(includeSymbolFont, false);
    }

    public native String[] getFontList(boolean includeSymbolFont, boolean withSystemDefaultFont);
    public native String[] getFontStyleList(String fontname);
    public native String getFontPostName(String family, String style);

    public native boolean isChangeToInstalledFont();

    public native int getStoredPrinterID();
    public native String getCurrentPrinterName();
    public native String[] getSupportedPrinters();
    public native int[] getCurrentPrinterMediaIdList();
    public native String[] getCurrentPrinterMediaNameList(boolean fullName);
    public native Point[] getCurrentPrinterResolutionList();

    public native String getCurrentDriverName();
    public native int getCurrentProductId();
    public native int getCurrentPrinterDPI();

    public native void setIgnorePrinter(String printer);

    /**
     * The four overloads cover a plain image, a clipped one, and monochrome output with separate
     * flag and color arguments, with or without a clip Rect.
     */
    public native Bitmap getPrintingImage(Bitmap.Config config);

    public native Bitmap getPrintingImage(Bitmap.Config config, Rect clip);

    public native Bitmap getPrintingImage(Bitmap.Config config, boolean monochrome, int flagMono, int foreColor, int backColor);

    public native Bitmap getPrintingImage(Bitmap.Config config, Rect clip, boolean monochrome, int flagMono, int foreColor, int backColor);

    /**
     * The driver name and product id match getCurrentDriverName and getCurrentProductId.
     */
    public native void changePrinter(String driverName, int productId);
    public native int[] getHandleSize();
    public native void setHandleSize(int horizontal, int vertical);
    /**
     * The second overload adds visible and mask flags to the same style arguments.
     */
    public native void setHandleStyle(boolean indirect, int index, int transparency, int shape, int size, int color);
    public native void setHandleStyle(boolean indirect, int index, int transparency, int shape, int size, int color, boolean visible, boolean mask);
    public native void setBarcodeDrawMode(boolean mode);
    public native boolean getBarcodeDrawMode();
    public native void setIpContentMode(boolean mode);
    public native void setAngleMode(boolean mode);
    public native void updateLinkObjAll();
    public native void linkObjRefresh();
    public native void setMonoMode(boolean mono);
    public native void setShowMode(ILayoutSheet.ShowMode showMode);
    public native ILayoutSheet.ShowMode getShowMode();
    public native boolean getMonoMode();
    public native void setObjectFrameStyle(int index, int style, int color);

    public native IPtObj[] getObjects();
    /**
     * Looks up one object at a point, filtered by a name string.
     */
    public native IPtObj objectAt(Point point, String nameFilter);
    public native IPtObj objectAtFromSelection(Point point, IPtObj[] selection);
    /**
     * Takes the selection, a direction flag and the last index used, for repeated lookups at one
     * point.
     */
    public native IPtObj objectAtNext(Point point, IPtObj[] selection, boolean forward, int lastIndex);
    public native void moveZOrder(MoveZOrder zOrder, IPtObj[] objects);
    /**
     * Takes the same kinds of arguments as moveZOrder and returns a boolean instead of moving
     * anything.
     */
    public native boolean canMoveZOrder(MoveZOrder zOrder, IPtObj[] selection);
    public native Rect getObjectsRect(IPtObj[] objects);
    public native int getWithinRect(Rect drawRect, Rect bounds);
    public native ILayoutSheet getLayoutSheet();
    public native IBkgrObj getBackgroundObj();

    public native int getPatternCount();
    public native void drawPattern(IPtCanvas canvas, Rect bounds, int number, boolean menu);
    public native int getTextureCount();
    public native void drawTexture(IPtCanvas canvas, Rect bounds, int number, boolean menu);

    /**
     * One boolean per entry for the given year, matched by getCalendarHoliday for the same year.
     */
    public native boolean setCalendarHoliday(int year, boolean[] holiday);
    public native boolean[] getCalendarHoliday(int year);

    public native String getLbxVersion();
    public native int getMediaId();
    public native void setMediaId(int mediaId);
    public native String getMediaName(boolean fullName);

    public native boolean getAutoResize();
    public native void setAutoResize(boolean autoResize);

    public native void increaseNumber(int amount);

    public native String getDatabaseFileName();

    public native void setDatabaseFileName(String filePath);

    public native int getDatabaseRecordNo();

    public native void setDatabaseRecordNo(int no);

    /**
     * Field definitions travel as DatabaseField arrays in both directions.
     */
    public native DatabaseField[] getDatabaseFields();

    public native void setDatabaseFields(DatabaseField[] field);

    public native String getDatabaseTableName();

    public native void setDatabaseTableName(String tableName);

    public native int getDatabaseTableType();

    public native void setDatabaseTableType(int type);

    public native boolean getDatabaseHDR();

    public native void setDatabaseHDR(boolean hdr);

    public native DatabaseType getDatabaseType();

    public native void setDatabaseType(DatabaseType type);

    /**
     * Cell widths travel as an int array, and setting them reports success as a boolean.
     */
    public native boolean setDatabaseCellWidths(int[] cellWidths);

    public native int[] getDatabaseCellWidths();

    public native boolean setDatabaseMergeFieldStyles(DatabaseMergeFieldStyle[] styles);

    public native DatabaseMergeFieldStyle[] getDatabaseMergeFieldStyles();

    /**
     * Fills the caller's Vector and returns an int.
     */
    public native int enumMulticolorMediaInfo(Vector<MulticolorMediaInfo> multicolorInfo);

    public native int getPrintColorSetID();

    /**
     * Returns a boolean, unlike the int getter paired with it.
     */
    public native boolean setPrintColorSetID(int setID);
}
