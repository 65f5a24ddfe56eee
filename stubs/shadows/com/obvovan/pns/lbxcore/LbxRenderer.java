// Stand-in for the native label engine (lbxcore): draws a document into a Bitmap, for the editor view (ILbx.draw)
// and for printing (ILbx.getPrintingImage, at the printer's resolution). Each object is painted unrotated in its
// own LbxRaster and turned into place. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class LbxRenderer {
    private static final int MAX_SIDE = 8192;

    private LbxRenderer() {}

    /** Draws sheet and objects; scale/org map core pixels to bitmap pixels. The print pass leaves out the sheet. */
    static void draw(ShadowILbx doc, Bitmap bitmap, float sx, float sy, int ox, int oy, boolean print) {
        LbxRaster target = LbxRaster.of(bitmap);
        if (!print) {
            Rect sheet = map(doc.sheet(), sx, sy, ox, oy);
            int paper = doc.mono ? 0xFF000000 | doc.monoPaper : 0xFFFFFFFF;
            target.fill(sheet.left, sheet.top, sheet.right, sheet.bottom, paper);
            target.strokeRect(sheet.left, sheet.top, sheet.right, sheet.bottom, 1, 0xFF808080);
        }
        for (IPtObj o : doc.objects) paintObject(target, ShadowIPtObj.of(o), sx, sy, ox, oy);
        target.writeTo(bitmap);
    }

    static void paintObject(LbxRaster target, ShadowIPtObj obj, float sx, float sy, int ox, int oy) {
        Rect d = map(obj.rect(), sx, sy, ox, oy);
        boolean turned = obj.pos.angle == 90 || obj.pos.angle == 270;
        int w = Math.min(MAX_SIDE, turned ? d.height() : d.width()), h = Math.min(MAX_SIDE, turned ? d.width() : d.height());
        if (w <= 0 || h <= 0) return;
        LbxRaster local = new LbxRaster(w, h);
        obj.paint(local, Math.min(sx, sy));
        target.blit(local, d.left, d.top, obj.pos.angle);
    }

    static Rect map(Rect r, float sx, float sy, int ox, int oy) {
        return new Rect(Math.round(r.left * sx) + ox, Math.round(r.top * sy) + oy,
                Math.round(r.right * sx) + ox, Math.round(r.bottom * sy) + oy);
    }

    /** The label (or the clip of it, in core pixels) at the printer's dpi: ink on the back colour. */
    static Bitmap print(ShadowILbx doc, Bitmap.Config config, Rect clip, boolean monochrome, int fore, int back) {
        Rect area = clip != null && !clip.isEmpty() ? new Rect(clip) : doc.sheet();
        float scale = doc.model.dpi / 720f;
        int w = Math.max(1, Math.round(area.width() * scale)), h = Math.max(1, Math.round(area.height() * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
        LbxRaster raster = new LbxRaster(w, h);
        java.util.Arrays.fill(raster.px, monochrome ? back : 0xFFFFFFFF);
        raster.writeTo(bitmap);
        draw(doc, bitmap, scale, scale, -Math.round(area.left * scale), -Math.round(area.top * scale), true);
        if (monochrome) {
            LbxRaster r = LbxRaster.of(bitmap);
            for (int i = 0; i < r.px.length; i++) {
                int c = r.px[i];
                int lum = ((c >> 16 & 0xFF) * 299 + (c >> 8 & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
                r.px[i] = lum < 128 ? fore : back;
            }
            r.writeTo(bitmap);
        }
        return bitmap;
    }
}
