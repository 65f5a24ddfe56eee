// Stand-in for the native label engine (lbxcore): shadow of IPtObj, the engine's label object. Holds the object's
// place (core pixels, 0.1 pt), angle and property holders, answers hit tests and handle moves, and paints itself
// into an LbxRaster. The concrete kinds (text, barcode, ...) extend it. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(IPtObj.class)
public class ShadowIPtObj {
    @RealObject protected IPtObj realObject;

    /** The document the object was made in (null for a thumbnail object). */
    ShadowILbx doc;
    String className = "PtObj";
    final PosProperties pos = new PosProperties();
    final DrawProperties draw = new DrawProperties();
    final ColorProperties color = new ColorProperties();
    final ExtraProperties extra = new ExtraProperties();

    /** Called by ShadowILbx.createObject: gives the object its handle, kind name and default state. */
    void init(ShadowILbx doc, String className, Rect position) {
        this.doc = doc;
        this.className = className;
        ReflectionHelpers.setField(IPtObj.class, realObject, "m_NativeContext", ShadowLbxCore.newHandle());
        extra.objectName = "";
        extra.attributeId = ExtraProperties.IdPtObjText.NONE;
        draw.penWidth = 5;
        draw.penStyle = 1;
        draw.brushStyle = 1;
        if (position != null) pos.pos.set(position);
        defaults();
    }

    /** Kind-specific defaults; position already set. */
    void defaults() {
    }

    static ShadowIPtObj of(IPtObj obj) {
        return (ShadowIPtObj) Shadow.extract(obj);
    }

    Rect rect() {
        return pos.pos;
    }

    void touched() {
        if (doc != null) doc.modified = true;
    }

    // ---- position, angle --------------------------------------------------------------------------------------

    @Implementation
    public Rect getPosition() {
        return new Rect(pos.pos);
    }

    @Implementation
    public boolean moveToPosition(Rect rect) {
        if (rect == null) return false;
        pos.pos.set(rect);
        pos.pos.sort();
        touched();
        return true;
    }

    @Implementation
    public boolean moveTo(int x, int y) {
        pos.pos.offsetTo(x, y);
        touched();
        return true;
    }

    @Implementation
    public int getAngle() {
        return pos.angle;
    }

    /** Turns the object to the given angle (0/90/180/270) around its centre. */
    @Implementation
    public void rotate(int rdSum) {
        int angle = ((rdSum % 360) + 360) % 360;
        if (((angle - pos.angle) / 90) % 2 != 0) {
            Rect r = pos.pos;
            int cx = r.centerX(), cy = r.centerY(), w = r.width(), h = r.height();
            r.set(cx - h / 2, cy - w / 2, cx - h / 2 + h, cy - w / 2 + w);
        }
        pos.angle = angle;
        touched();
    }

    @Implementation
    public int getLinkID() {
        return 0;
    }

    @Implementation
    public int getLinkState() {
        return 0;
    }

    @Implementation
    public boolean isLock() {
        return extra.lockEdit || extra.lockMove;
    }

    @Implementation
    public String getClassName() {
        return className;
    }

    @Implementation
    public String getText(boolean withFieldStr) {
        return "";
    }

    @Implementation
    public void setText(String text, boolean invalidate) {
    }

    // ---- property holders -------------------------------------------------------------------------------------

    @Implementation
    public void getPosProperties(PosProperties p) {
        LbxProps.copy(pos, p);
    }

    @Implementation
    public void setPosProperties(PosProperties p) {
        LbxProps.copy(p, pos);
        touched();
    }

    @Implementation
    public void getDrawProperties(DrawProperties p) {
        LbxProps.copy(draw, p);
    }

    @Implementation
    public void setDrawProperties(DrawProperties p) {
        LbxProps.copy(p, draw);
        touched();
    }

    @Implementation
    public void getColorProperties(ColorProperties p) {
        LbxProps.copy(color, p);
    }

    @Implementation
    public void setColorProperties(ColorProperties p) {
        LbxProps.copy(p, color);
        touched();
    }

    @Implementation
    public void getExtraProperties(ExtraProperties p) {
        LbxProps.copy(extra, p);
    }

    @Implementation
    public void setExtraProperties(ExtraProperties p) {
        LbxProps.copy(p, extra);
        touched();
    }

    @Implementation
    public void invalidate(IPtCanvas comp) {
        ILbx.invalidate();
    }

    // ---- hit test and handles -----------------------------------------------------------------------------------

    /** Handle numbers as the wrapper reads them: 1 2 3 / 4 . 5 / 6 7 8 (corners 1, 3, 6, 8). */
    Point handle(int n) {
        Rect r = pos.pos;
        int x = (n == 1 || n == 4 || n == 6) ? r.left : (n == 3 || n == 5 || n == 8) ? r.right : r.centerX();
        int y = n <= 3 ? r.top : n >= 6 ? r.bottom : r.centerY();
        return new Point(x, y);
    }

    /**
     * NORMAL mode: 1 when the point is on the object, else 0. SELECTED/ACTIVE: the number of the handle under the
     * point (half a handle each side), else 9 when on the object, else 0.
     */
    @Implementation
    protected int hitTest(Point pt, IPtCanvas comp, int priorty, int zoom, int selectModeI) {
        if (selectModeI != IPtObj.SelectMode.NORMAL.ordinal()) {
            int hw = Math.max(1, priorty / 2), hh = Math.max(1, zoom / 2);
            for (int n = 1; n <= 8; n++) {
                Point h = handle(n);
                if (Math.abs(pt.x - h.x) <= hw && Math.abs(pt.y - h.y) <= hh) return n;
            }
            return pos.pos.contains(pt.x, pt.y) ? 9 : 0;
        }
        return pos.pos.contains(pt.x, pt.y) ? 1 : 0;
    }

    /** Drags handle n to the point; the opposite side stays. */
    @Implementation
    protected boolean moveHandleTo(IPtCanvas comp, int nHandle, Point point, int selectModeI, boolean withDrawing) {
        Rect r = new Rect(pos.pos);
        if (nHandle == 1 || nHandle == 4 || nHandle == 6) r.left = Math.min(point.x, r.right - 1);
        if (nHandle == 3 || nHandle == 5 || nHandle == 8) r.right = Math.max(point.x, r.left + 1);
        if (nHandle <= 3) r.top = Math.min(point.y, r.bottom - 1);
        if (nHandle >= 6) r.bottom = Math.max(point.y, r.top + 1);
        pos.pos.set(r);
        resized();
        touched();
        return true;
    }

    /** After a resize by handle: kinds that lay out their content redo it. */
    void resized() {
    }

    // ---- drawing ----------------------------------------------------------------------------------------------

    int penColor() {
        return 0xFF000000 | (color.penColorR << 16) | (color.penColorG << 8) | color.penColorB;
    }

    /**
     * Paints the object unrotated into r, whose (0,0) is the object's top-left; s = device pixels per core pixel.
     * The default is the outline of the object's box.
     */
    void paint(LbxRaster r, float s) {
        r.strokeRect(0, 0, r.w, r.h, Math.max(1, Math.round(draw.penWidth * s)), penColor());
    }
}
