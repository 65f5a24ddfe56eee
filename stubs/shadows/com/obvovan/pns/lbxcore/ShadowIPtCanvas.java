// Stand-in for the native label engine (lbxcore): shadow of IPtCanvas, the engine's drawing surface. Holds the
// attached Bitmap and a GDI-like mapping: device = logical * viewportExt / windowExt + viewportOrg (ANISOTROPIC),
// 1:1 in TEXT mode. Logical units are core pixels (0.1 pt, 720 per inch). Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(IPtCanvas.class)
public class ShadowIPtCanvas {
    @RealObject IPtCanvas realObject;

    Bitmap bitmap;
    IPtCanvas.MappingMode mode = IPtCanvas.MappingMode.ANISOTROPIC;
    int windowX = 720, windowY = 720, viewportX = 96, viewportY = 96, orgX, orgY;
    final Rect caret = new Rect();

    @Implementation
    public void init(String sysColorPath, String fontPath, String lbxDataPath) {
    }

    @Implementation
    public long attach(Bitmap bmp, int x, int y) {
        if (bmp == null || !bmp.isMutable()) return 0;
        bitmap = bmp;
        viewportX = x;
        viewportY = y;
        ReflectionHelpers.setField(IPtCanvas.class, realObject, "m_densityDpiX", (long) x);
        ReflectionHelpers.setField(IPtCanvas.class, realObject, "m_densityDpiY", (long) y);
        long handle = ShadowLbxCore.newHandle();
        ReflectionHelpers.setField(IPtCanvas.class, realObject, "m_NativeContext", handle);
        return handle;
    }

    @Implementation
    public long detach() {
        long was = bitmap == null ? 0 : 1;
        bitmap = null;
        return was;
    }

    @Implementation
    public IPtCanvas.MappingMode setMapMode(IPtCanvas.MappingMode newMode) {
        IPtCanvas.MappingMode old = mode;
        mode = newMode;
        return old;
    }

    @Implementation
    public void setWindowExt(int x, int y) {
        if (x != 0 && y != 0) {
            windowX = x;
            windowY = y;
        }
    }

    @Implementation
    public void setViewportExt(int x, int y) {
        viewportX = x;
        viewportY = y;
    }

    @Implementation
    public void setViewportOrg(int x, int y) {
        orgX = x;
        orgY = y;
    }

    float scaleX() {
        return mode == IPtCanvas.MappingMode.TEXT ? 1f : viewportX / (float) windowX;
    }

    float scaleY() {
        return mode == IPtCanvas.MappingMode.TEXT ? 1f : viewportY / (float) windowY;
    }

    int toDx(int x) {
        return Math.round(x * scaleX()) + orgX;
    }

    int toDy(int y) {
        return Math.round(y * scaleY()) + orgY;
    }

    @Implementation
    public void lPtoDP(Point pt) {
        pt.set(toDx(pt.x), toDy(pt.y));
    }

    @Implementation
    public void dPtoLP(Point pt) {
        pt.set(Math.round((pt.x - orgX) / scaleX()), Math.round((pt.y - orgY) / scaleY()));
    }

    @Implementation
    public void lPtoDP(Rect r) {
        r.set(toDx(r.left), toDy(r.top), toDx(r.right), toDy(r.bottom));
    }

    @Implementation
    public void dPtoLP(Rect r) {
        r.set(Math.round((r.left - orgX) / scaleX()), Math.round((r.top - orgY) / scaleY()),
                Math.round((r.right - orgX) / scaleX()), Math.round((r.bottom - orgY) / scaleY()));
    }

    /** Clears the invalidated part of the attached bitmap, ready to be drawn again. */
    @Implementation
    public void invalidateRect(Rect rect) {
        if (bitmap == null || rect == null) return;
        LbxRaster r = LbxRaster.of(bitmap);
        r.fill(rect.left, rect.top, rect.right, rect.bottom, 0);
        r.writeTo(bitmap);
    }

    /** The caret the last showCaret placed, in device pixels. */
    @Implementation
    public void getCaretPos(Point pt) {
        pt.set(caret.left, caret.top);
    }

    @Implementation
    public void getCaretSize(int[] sz) {
        if (sz != null && sz.length >= 2) {
            sz[0] = caret.width();
            sz[1] = caret.height();
        }
    }
}
