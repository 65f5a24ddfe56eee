// Stand-in for the native label engine (lbxcore): shadow of ISymbolObj, a symbol from a symbol font. Drawn as a
// simple mark (outline with a shape chosen by the symbol's index), not the font's glyph. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ISymbolObj.class)
public class ShadowISymbolObj extends ShadowIPtObj {
    final SymbolProperties props = new SymbolProperties();

    @Implementation
    public void setProperties(SymbolProperties p) {
        LbxProps.copy(p, props);
        touched();
    }

    @Implementation
    public void getProperties(SymbolProperties p) {
        LbxProps.copy(props, p);
    }

    /** Thumbnail of symbol nMinor of the font into the canvas's bitmap, filling rcClip (device pixels). */
    @Implementation
    public void drawPart(IPtCanvas hdc, Rect rcClip, String strGenuineID, int nMinor) {
        ShadowIPtCanvas c = hdc == null ? null : (ShadowIPtCanvas) Shadow.extract(hdc);
        if (c == null || c.bitmap == null || rcClip == null) return;
        LbxRaster target = LbxRaster.of(c.bitmap);
        LbxRaster local = new LbxRaster(rcClip.width(), rcClip.height());
        paintMark(local, nMinor);
        target.blit(local, rcClip.left, rcClip.top, 0);
        target.writeTo(c.bitmap);
    }

    static void paintMark(LbxRaster r, int index) {
        int t = Math.max(1, Math.min(r.w, r.h) / 12), ink = 0xFF000000;
        switch (Math.abs(index) % 4) {
            case 0: r.ellipse(0, 0, r.w, r.h, t, ink); break;
            case 1: r.strokeRect(0, 0, r.w, r.h, t, ink); break;
            case 2:
                r.line(r.w / 2, 0, r.w - 1, r.h - 1, t, ink);
                r.line(r.w - 1, r.h - 1, 0, r.h - 1, t, ink);
                r.line(0, r.h - 1, r.w / 2, 0, t, ink);
                break;
            default:
                r.line(0, 0, r.w - 1, r.h - 1, t, ink);
                r.line(r.w - 1, 0, 0, r.h - 1, t, ink);
        }
    }

    @Override
    void paint(LbxRaster r, float s) {
        paintMark(r, props.index);
    }
}
