// Stand-in for the native label engine (lbxcore): shadow of IFrameObj, a decorative frame. Drawn as outlines:
// one line for SIMPLE styles, a double line for thin frames, a thick line for thick ones, and corner marks for the
// special categories; the style number varies the line's weight. Not the maker's artwork.
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(IFrameObj.class)
public class ShadowIFrameObj extends ShadowIPtObj {
    final FrameProperties props = new FrameProperties();

    @Override
    void defaults() {
        props.category = FrameProperties.FrameCategory.SIMPLE;
    }

    @Implementation
    public void getProperties(FrameProperties p) {
        LbxProps.copy(props, p);
    }

    @Implementation
    public void setProperties(FrameProperties p) {
        LbxProps.copy(p, props);
        touched();
    }

    /** Thumbnail of a frame style into the canvas's bitmap, filling rect (device pixels). */
    @Implementation
    public void drawPart(IPtCanvas canvas, Rect rect, FrameProperties.FrameCategory category, int style) {
        ShadowIPtCanvas c = canvas == null ? null : (ShadowIPtCanvas) Shadow.extract(canvas);
        if (c == null || c.bitmap == null || rect == null) return;
        LbxRaster target = LbxRaster.of(c.bitmap);
        LbxRaster local = new LbxRaster(rect.width(), rect.height());
        paintFrame(local, Math.max(1, Math.min(rect.width(), rect.height()) / 24), category, style);
        target.blit(local, rect.left, rect.top, 0);
        target.writeTo(c.bitmap);
    }

    static void paintFrame(LbxRaster r, int unit, FrameProperties.FrameCategory category, int style) {
        int t = unit * (1 + Math.abs(style) % 3);
        int ink = 0xFF000000;
        if (category == null) category = FrameProperties.FrameCategory.SIMPLE;
        switch (category) {
            case SIMPLE:
                r.strokeRect(0, 0, r.w, r.h, t, ink);
                break;
            case THIN_FRAMES:
                r.strokeRect(0, 0, r.w, r.h, unit, ink);
                r.strokeRect(2 * unit + t, 2 * unit + t, r.w - 2 * unit - t, r.h - 2 * unit - t, unit, ink);
                break;
            case THICK_FRAMES:
                r.strokeRect(0, 0, r.w, r.h, 3 * t, ink);
                break;
            default:
                r.strokeRect(0, 0, r.w, r.h, unit, ink);
                int m = Math.min(r.w, r.h) / 4;
                r.fill(0, 0, m, m, ink);
                r.fill(r.w - m, 0, r.w, m, ink);
                r.fill(0, r.h - m, m, r.h, ink);
                r.fill(r.w - m, r.h - m, r.w, r.h, ink);
        }
    }

    @Override
    void paint(LbxRaster r, float s) {
        paintFrame(r, Math.max(1, Math.round(10 * s)), props.category, props.style);
    }
}
