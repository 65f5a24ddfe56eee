// Stand-in for the native label engine (lbxcore): a small rasteriser over an ARGB pixel array that the stand-in
// paints labels with. It writes the pixels of the android.graphics.Bitmap itself (getPixels/setPixels), so the
// drawing shows under Robolectric's default (legacy) graphics, where Canvas operations leave pixels untouched.
// Text uses a plain 5x7 dot font (ASCII; other characters are drawn as boxes), scaled to the font size.
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;

final class LbxRaster {
    /** Font metrics in font dots: a character cell is 6 dots wide and 8 high (5x7 glyph plus spacing). */
    static final float ADVANCE = 6f / 8f;

    final int w;
    final int h;
    final int[] px;

    LbxRaster(int w, int h) {
        this.w = Math.max(0, w);
        this.h = Math.max(0, h);
        this.px = new int[this.w * this.h];
    }

    static LbxRaster of(Bitmap b) {
        LbxRaster r = new LbxRaster(b.getWidth(), b.getHeight());
        b.getPixels(r.px, 0, r.w, 0, 0, r.w, r.h);
        return r;
    }

    void writeTo(Bitmap b) {
        b.setPixels(px, 0, w, 0, 0, w, h);
    }

    void set(int x, int y, int c) {
        if (x >= 0 && y >= 0 && x < w && y < h) px[y * w + x] = c;
    }

    void fill(int x0, int y0, int x1, int y1, int c) {
        int ax = Math.max(0, Math.min(x0, x1)), bx = Math.min(w, Math.max(x0, x1));
        int ay = Math.max(0, Math.min(y0, y1)), by = Math.min(h, Math.max(y0, y1));
        for (int y = ay; y < by; y++) {
            for (int x = ax; x < bx; x++) px[y * w + x] = c;
        }
    }

    void strokeRect(int x0, int y0, int x1, int y1, int t, int c) {
        fill(x0, y0, x1, y0 + t, c);
        fill(x0, y1 - t, x1, y1, c);
        fill(x0, y0, x0 + t, y1, c);
        fill(x1 - t, y0, x1, y1, c);
    }

    void line(int x0, int y0, int x1, int y1, int t, int c) {
        int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= n; i++) {
            int x = n == 0 ? x0 : x0 + (x1 - x0) * i / n, y = n == 0 ? y0 : y0 + (y1 - y0) * i / n;
            fill(x - t / 2, y - t / 2, x - t / 2 + t, y - t / 2 + t, c);
        }
    }

    void ellipse(int x0, int y0, int x1, int y1, int t, int c) {
        double cx = (x0 + x1) / 2.0, cy = (y0 + y1) / 2.0, rx = (x1 - x0) / 2.0, ry = (y1 - y0) / 2.0;
        int n = (int) Math.max(16, (rx + ry) * 4);
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            int x = (int) Math.round(cx + (rx - t / 2.0) * Math.cos(a)), y = (int) Math.round(cy + (ry - t / 2.0) * Math.sin(a));
            fill(x - t / 2, y - t / 2, x - t / 2 + t, y - t / 2 + t, c);
        }
    }

    void invert(int x0, int y0, int x1, int y1) {
        for (int y = Math.max(0, y0); y < Math.min(h, y1); y++) {
            for (int x = Math.max(0, x0); x < Math.min(w, x1); x++) px[y * w + x] ^= 0x00FFFFFF;
        }
    }

    /** Draws one line of text with its cell's top-left at (x, y); cell = character height in pixels. */
    void text(String s, float x, float y, float cell, int c, boolean bold, boolean vertical) {
        float dot = cell / 8f;
        int d = Math.max(1, Math.round(dot));
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            float cx = vertical ? x : x + i * cell * ADVANCE, cy = vertical ? y + i * cell : y;
            if (ch < 0x20 || ch > 0x7E) {
                if (!Character.isWhitespace(ch)) strokeRect(Math.round(cx), Math.round(cy + dot), Math.round(cx + 5 * dot), Math.round(cy + 8 * dot), d, c);
                continue;
            }
            for (int col = 0; col < 5; col++) {
                int bits = Integer.parseInt(FONT.substring(((ch - 0x20) * 5 + col) * 2, ((ch - 0x20) * 5 + col) * 2 + 2), 16);
                for (int row = 0; row < 7; row++) {
                    if ((bits >> row & 1) == 0) continue;
                    int px0 = Math.round(cx + col * dot), py0 = Math.round(cy + row * dot);
                    fill(px0, py0, px0 + d + (bold ? d : 0), py0 + d, c);
                }
            }
        }
    }

    /** Copies the non-transparent pixels of src to (x, y), turned by angle (0/90/180/270, clockwise). */
    void blit(LbxRaster src, int x, int y, int angle) {
        for (int sy = 0; sy < src.h; sy++) {
            for (int sx = 0; sx < src.w; sx++) {
                int c = src.px[sy * src.w + sx];
                if ((c >>> 24) == 0) continue;
                switch (angle) {
                    case 90: set(x + src.h - 1 - sy, y + sx, c); break;
                    case 180: set(x + src.w - 1 - sx, y + src.h - 1 - sy, c); break;
                    case 270: set(x + sy, y + src.w - 1 - sx, c); break;
                    default: set(x + sx, y + sy, c);
                }
            }
        }
    }

    /** Columns of the 5x7 glyphs 0x20..0x7E, five bytes each (bit 0 = top row). */
    private static final String FONT =
            "0000000000" + "00005F0000" + "0007000700" + "147F147F14" + "242A7F2A12" + "2313086462" + "3649552250"
            + "0005030000" + "001C224100" + "0041221C00" + "082A1C2A08" + "08083E0808" + "0050300000" + "0808080808"
            + "0060600000" + "2010080402" + "3E5149453E" + "00427F4000" + "4261514946" + "2141454B31" + "1814127F10"
            + "2745454539" + "3C4A494930" + "0171090503" + "3649494936" + "064949291E" + "0036360000" + "0056360000"
            + "0008142241" + "1414141414" + "4122140800" + "0201510906" + "324979413E" + "7E1111117E" + "7F49494936"
            + "3E41414122" + "7F4141221C" + "7F49494941" + "7F09090101" + "3E41415132" + "7F0808087F" + "00417F4100"
            + "2040413F01" + "7F08142241" + "7F40404040" + "7F0204027F" + "7F0408107F" + "3E4141413E" + "7F09090906"
            + "3E4151215E" + "7F09192946" + "4649494931" + "01017F0101" + "3F4040403F" + "1F2040201F" + "7F2018207F"
            + "6314081463" + "0304780403" + "6151494543" + "00007F4141" + "0204081020" + "41417F0000" + "0402010204"
            + "4040404040" + "0001020400" + "2054545478" + "7F48444438" + "3844444420" + "384444487F" + "3854545418"
            + "087E090102" + "081454543C" + "7F08040478" + "00447D4000" + "2040443D00" + "007F102844" + "00417F4000"
            + "7C04180478" + "7C08040478" + "3844444438" + "7C14141408" + "081414187C" + "7C08040408" + "4854545420"
            + "043F444020" + "3C4040207C" + "1C2040201C" + "3C4030403C" + "4428102844" + "0C5050503C" + "4464544C44"
            + "0008364100" + "00007F0000" + "0041360800" + "08082A1C08";
}
