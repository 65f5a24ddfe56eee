// Stand-in for the native label engine (lbxcore): shadow of ILbx, a label document. Holds the printer and medium,
// the sheet (tape width across the feed, length along it, margins, orientation, auto length) in core pixels
// (0.1 pt), the objects in z-order, and the display settings. Files go through LbxDocumentFile (.lbx = zip of
// label.xml + prop.xml), drawing through LbxRenderer. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ILbx.class)
public class ShadowILbx {
    static final int MIN_LENGTH = 128;     // 12.8 pt
    static final int MAX_LENGTH = 28344;   // 2834.4 pt

    @RealObject ILbx realObject;

    LbxPrinters.Model model;
    LbxPrinters.Media media;
    int length = 1000;
    int marginAlong = 28;
    int marginAcross;
    boolean autoLength = true;
    boolean portrait;
    boolean mono = true;
    int monoInk = 0x000000, monoPaper = 0xFFFFFF;
    ILayoutSheet.ShowMode showMode = ILayoutSheet.ShowMode.MONO;
    int printColorSetId;
    boolean modified;
    int handleW = 10, handleH = 10;
    String defaultFont = ShadowLbxCore.SYSTEM_FONT;
    String defaultFontMB = ShadowLbxCore.SYSTEM_FONT;
    final List<IPtObj> objects = new ArrayList<>();
    private ILayoutSheet layoutSheet;

    static ShadowILbx of(ILbx lbx) {
        return (ShadowILbx) Shadow.extract(lbx);
    }

    /** lbxwrapper passes the printer's model name and id here (Lbx: PT-E550W, 26160). */
    @Implementation
    protected void createLbx(String appName, int appIcon) {
        ReflectionHelpers.setField(ILbx.class, realObject, "m_NativeContext", ShadowLbxCore.newHandle());
        model = LbxPrinters.find(appName, appIcon);
        setMedia(model.defaultMedia());
        List<String> fonts = ShadowLbxCore.fonts(false);
        if (!fonts.isEmpty()) defaultFont = defaultFontMB = fonts.get(0);
    }

    void setMedia(LbxPrinters.Media m) {
        media = m;
        marginAcross = Math.round(m.widthPt); // a tenth of the width (in core pixels) each side
        if (m.lengthPt > 0) {
            autoLength = false;
            length = Math.round(m.lengthPt * 10);
        }
    }

    // ---- sheet --------------------------------------------------------------------------------------------------

    int across() {
        return Math.round(media.widthPt * 10);
    }

    /** Length along the feed; with auto length it follows the objects (plus the end margin). */
    int along() {
        if (!autoLength) return length;
        int extent = 0;
        for (IPtObj o : objects) {
            Rect r = ShadowIPtObj.of(o).rect();
            extent = Math.max(extent, portrait ? r.bottom : r.right);
        }
        return Math.max(MIN_LENGTH, Math.min(MAX_LENGTH, extent + marginAlong));
    }

    Rect sheet() {
        return portrait ? new Rect(0, 0, across(), along()) : new Rect(0, 0, along(), across());
    }

    int margin(ILayoutSheet.Margin m) {
        boolean horizontal = m == ILayoutSheet.Margin.LEFT || m == ILayoutSheet.Margin.RIGHT;
        return horizontal != portrait ? marginAlong : marginAcross;
    }

    Rect printable() {
        Rect s = sheet();
        return new Rect(margin(ILayoutSheet.Margin.LEFT), margin(ILayoutSheet.Margin.TOP),
                s.right - margin(ILayoutSheet.Margin.RIGHT), s.bottom - margin(ILayoutSheet.Margin.BOTTOM));
    }

    void textChanged() {
        modified = true;
    }

    void copySheet(ShadowILbx from) {
        model = from.model;
        media = from.media;
        length = from.length;
        marginAlong = from.marginAlong;
        marginAcross = from.marginAcross;
        autoLength = from.autoLength;
        portrait = from.portrait;
        monoInk = from.monoInk;
        monoPaper = from.monoPaper;
    }

    @Implementation
    public boolean getSheetRect(Rect sheet, Rect printable, boolean insideLeftMargin) {
        if (sheet != null) sheet.set(sheet());
        if (printable != null) printable.set(printable());
        return true;
    }

    /** insideLeft false: the left/right margins of the sheet as it stands; true: top/bottom (as Paper calls it). */
    @Implementation
    public boolean changeMargin(int margin, boolean insideLeft) {
        if (margin < 0) return false;
        if (insideLeft == portrait) marginAlong = margin;
        else marginAcross = Math.min(margin, across() / 2 - 1);
        modified = true;
        return true;
    }

    @Implementation
    public boolean changeLength(int len) {
        if (media.lengthPt > 0) return false;
        length = Math.max(MIN_LENGTH, Math.min(MAX_LENGTH, len));
        modified = true;
        return true;
    }

    @Implementation
    public boolean setAuto(boolean auto) {
        if (auto && media.lengthPt > 0) return false;
        if (!auto && autoLength) length = along();
        autoLength = auto;
        modified = true;
        return true;
    }

    /** Paper calls this with true for portrait. */
    @Implementation
    public boolean setOrientation(boolean landscape) {
        portrait = landscape;
        modified = true;
        return true;
    }

    /** Moves and scales the objects from the old printable area (bounds) into the current one. */
    @Implementation
    public boolean fitPageSize(Rect bounds, boolean horizontal, boolean vertical) {
        Rect to = printable();
        if (bounds == null || bounds.isEmpty()) return false;
        float kx = horizontal ? to.width() / (float) bounds.width() : 1f;
        float ky = vertical ? to.height() / (float) bounds.height() : 1f;
        for (IPtObj o : objects) {
            Rect r = ShadowIPtObj.of(o).rect();
            int l = horizontal ? to.left + Math.round((r.left - bounds.left) * kx) : r.left;
            int t = vertical ? to.top + Math.round((r.top - bounds.top) * ky) : r.top;
            r.set(l, t, l + Math.round(r.width() * kx), t + Math.round(r.height() * ky));
            ShadowIPtObj s = ShadowIPtObj.of(o);
            if (s instanceof ShadowITextObj) {
                ShadowITextObj t2 = (ShadowITextObj) s;
                t2.font.fontSize = Math.max(1, Math.round(t2.font.fontSize * Math.min(kx, ky)));
            }
        }
        modified = true;
        return true;
    }

    @Implementation
    public ILayoutSheet getLayoutSheet() {
        if (layoutSheet == null) {
            layoutSheet = new ILayoutSheet();
            ShadowILayoutSheet.of(layoutSheet).attach(this);
        }
        return layoutSheet;
    }

    // ---- printer and media ----------------------------------------------------------------------------------------

    @Implementation
    public void changePrinter(String driverName, int productId) {
        model = LbxPrinters.find(driverName, productId);
        LbxPrinters.Media same = model.media(media.id);
        setMedia(same != null ? same : model.defaultMedia());
        modified = true;
    }

    @Implementation
    public int getStoredPrinterID() {
        return model.id;
    }

    @Implementation
    public String getCurrentPrinterName() {
        return model.name;
    }

    @Implementation
    public String getCurrentDriverName() {
        return model.driverName();
    }

    @Implementation
    public int getCurrentPrinterDPI() {
        return model.dpi;
    }

    @Implementation
    public int[] getCurrentPrinterMediaIdList() {
        int[] ids = new int[model.media.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = model.media.get(i).id;
        return ids;
    }

    @Implementation
    public int getMediaId() {
        return media.id;
    }

    @Implementation
    public void setMediaId(int mediaId) {
        LbxPrinters.Media m = model.media(mediaId);
        if (m != null) {
            setMedia(m);
            modified = true;
        }
    }

    @Implementation
    public String getMediaName(boolean fullName) {
        return media.name(fullName);
    }

    @Implementation
    public boolean setPrintColorSetID(int setID) {
        printColorSetId = setID;
        return true;
    }

    @Implementation
    public void setMonoMode(boolean mono) {
        this.mono = mono;
    }

    @Implementation
    public boolean getMonoMode() {
        return mono;
    }

    @Implementation
    public void setShowMode(ILayoutSheet.ShowMode showMode) {
        this.showMode = showMode;
    }

    @Implementation
    public ILayoutSheet.ShowMode getShowMode() {
        return showMode;
    }

    @Implementation
    public int[] getHandleSize() {
        return new int[] {handleW, handleH};
    }

    @Implementation
    public void setHandleSize(int horizontal, int vertical) {
        handleW = horizontal;
        handleH = vertical;
    }

    @Implementation
    public void setModifiedFlag(boolean modified) {
        this.modified = modified;
    }

    // ---- fonts ----------------------------------------------------------------------------------------------------

    @Implementation
    public String getDefaultSystemFont() {
        return ShadowLbxCore.SYSTEM_FONT;
    }

    @Implementation
    public String getDefaultFontSB() {
        return defaultFont;
    }

    @Implementation
    public void setDefaultFontSB(String fontName) {
        defaultFont = fontName;
    }

    @Implementation
    public String getDefaultFontMB() {
        return defaultFontMB;
    }

    @Implementation
    public void setDefaultFontMB(String fontName) {
        defaultFontMB = fontName;
    }

    @Implementation
    public String[] getFontList(boolean includeSymbolFont, boolean withSystemDefaultFont) {
        List<String> list = new ArrayList<>();
        if (withSystemDefaultFont) list.add(ShadowLbxCore.SYSTEM_FONT);
        list.addAll(ShadowLbxCore.fonts(false));
        for (String f : ShadowLbxCore.HOST_FAMILIES) if (!list.contains(f)) list.add(f);
        if (includeSymbolFont) list.addAll(ShadowLbxCore.fonts(true));
        return list.toArray(new String[0]);
    }

    /** Symbol fonts installed, or only those the label's symbols use. */
    @Implementation
    public String[] getSymbolFont(boolean onlyCurrentLbx) {
        List<String> list = new ArrayList<>();
        if (onlyCurrentLbx) {
            for (IPtObj o : objects) {
                ShadowIPtObj s = ShadowIPtObj.of(o);
                if (s instanceof ShadowISymbolObj && !list.contains(((ShadowISymbolObj) s).props.fontName)) {
                    list.add(((ShadowISymbolObj) s).props.fontName);
                }
            }
        } else {
            list.addAll(ShadowLbxCore.fonts(true));
        }
        return list.toArray(new String[0]);
    }

    // ---- objects --------------------------------------------------------------------------------------------------

    static String className(IPtObj.ObjectType type) {
        switch (type) {
            case TEXT: return "Text";
            case DATE_TIME: return "DateTime";
            case FRAME: return "Frame";
            case SYMBOL: return "Symbol";
            case BARCODE: return "Barcode";
            case BITMAP: return "Bitmap";
            case POLY: return "Polygon";
            case RECT: return "Rectangle";
            default: return null;
        }
    }

    static IPtObj newObject(IPtObj.ObjectType type) {
        switch (type) {
            case TEXT: return new ITextObj();
            case DATE_TIME: return new IDateTimeObj();
            case FRAME: return new IFrameObj();
            case SYMBOL: return new ISymbolObj();
            case BARCODE: return new IBcdObj();
            case BITMAP: return new IBitmapObj();
            case POLY: return new IPolyObj();
            case RECT: return new IRectObj();
            default: return null;
        }
    }

    /** Top-left of the printable area; texts one font size high, frames the whole area, others a square. */
    @Implementation
    public Rect getInitialObjectPosition(IPtObj.ObjectType type) {
        Rect p = printable();
        int side = Math.max(1, Math.min(p.width(), p.height()));
        switch (type) {
            case TEXT:
            case DATE_TIME:
                return new Rect(p.left, p.top, p.left, p.top + Math.min(side, ShadowITextObj.DEFAULT_FONT_SIZE));
            case FRAME:
                return p;
            case BARCODE:
                return new Rect(p.left, p.top, p.left + 2 * side, p.top + side);
            default:
                return new Rect(p.left, p.top, p.left + side, p.top + side);
        }
    }

    /** A new object of the kind (not yet on the label; add puts it there); null for kinds the stand-in lacks. */
    @Implementation
    public IPtObj createObject(IPtObj.ObjectType type, Rect position) {
        IPtObj obj = newObject(type);
        if (obj == null) return null;
        Rect at = position == null || position.width() <= 1 || position.height() <= 1
                ? getInitialObjectPosition(type) : position;
        ShadowIPtObj.of(obj).init(this, className(type), at);
        return obj;
    }

    /** Adds the object on top, or just below the neighbour when one is given. */
    @Implementation
    public boolean add(IPtObj object, boolean updateLinkCharacterWidth, boolean forTransfer, IPtObj neighbor) {
        if (object == null || objects.contains(object)) return false;
        int at = neighbor == null ? -1 : objects.indexOf(neighbor);
        if (at >= 0) objects.add(at, object);
        else objects.add(object);
        ShadowIPtObj.of(object).doc = this;
        modified = true;
        return true;
    }

    @Implementation
    public void remove(IPtObj object, boolean dataKeep) {
        if (objects.remove(object)) modified = true;
    }

    @Implementation
    public IPtObj[] getObjects() {
        return objects.toArray(new IPtObj[0]);
    }

    /** The topmost object under the point (logical), of the named kind when a filter is given. */
    @Implementation
    public IPtObj objectAt(Point point, String nameFilter) {
        for (int i = objects.size() - 1; i >= 0; i--) {
            ShadowIPtObj s = ShadowIPtObj.of(objects.get(i));
            if ((nameFilter == null || nameFilter.equals(s.className)) && s.rect().contains(point.x, point.y)) {
                return objects.get(i);
            }
        }
        return null;
    }

    @Implementation
    public Rect getObjectsRect(IPtObj[] list) {
        Rect r = new Rect();
        if (list != null) for (IPtObj o : list) r.union(ShadowIPtObj.of(o).rect());
        return r;
    }

    /** Counts every numbering field of the label's texts up by amount. */
    @Implementation
    public void increaseNumber(int amount) {
        for (IPtObj o : objects) {
            ShadowIPtObj s = ShadowIPtObj.of(o);
            if (s instanceof ShadowITextObj) ((ShadowITextObj) s).increaseNumber(amount);
        }
    }

    // ---- files ----------------------------------------------------------------------------------------------------

    @Implementation
    public boolean loadLbx(String lbdPath) {
        return loadLbx(lbdPath, ILbx.FLAG_SO_NONE);
    }

    @Implementation
    public boolean loadLbx(String lbdPath, long options) {
        boolean ok = LbxDocumentFile.load(this, lbdPath, (options & ILbx.FLAG_SO_CURRENT_PRINTER) != 0);
        modified = false;
        return ok;
    }

    @Implementation
    public boolean saveLbx(String lbdPath) {
        boolean ok = LbxDocumentFile.save(this, lbdPath);
        if (ok) modified = false;
        return ok;
    }

    // ---- drawing --------------------------------------------------------------------------------------------------

    @Implementation
    public void draw(IPtCanvas canvas, Rect display, int flags) {
        draw(canvas, display, flags, 0);
    }

    @Implementation
    public void draw(IPtCanvas canvas, Rect display, int flags, int mono) {
        ShadowIPtCanvas c = canvas == null ? null : (ShadowIPtCanvas) Shadow.extract(canvas);
        if (c == null || c.bitmap == null) return;
        boolean print = (flags & ILbx.DrawFlag.PRINT.Value()) != 0;
        LbxRenderer.draw(this, c.bitmap, c.scaleX(), c.scaleY(), c.orgX, c.orgY, print);
    }

    @Implementation
    public Bitmap getPrintingImage(Bitmap.Config config) {
        return LbxRenderer.print(this, config, null, false, 0xFF000000, 0xFFFFFFFF);
    }

    @Implementation
    public Bitmap getPrintingImage(Bitmap.Config config, Rect clip) {
        return LbxRenderer.print(this, config, clip, false, 0xFF000000, 0xFFFFFFFF);
    }

    @Implementation
    public Bitmap getPrintingImage(Bitmap.Config config, boolean monochrome, int flagMono, int foreColor, int backColor) {
        return LbxRenderer.print(this, config, null, monochrome, foreColor, backColor);
    }

    @Implementation
    public Bitmap getPrintingImage(Bitmap.Config config, Rect clip, boolean monochrome, int flagMono, int foreColor,
            int backColor) {
        return LbxRenderer.print(this, config, clip, monochrome, foreColor, backColor);
    }
}
