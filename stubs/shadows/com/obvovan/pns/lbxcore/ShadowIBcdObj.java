// Stand-in for the native label engine (lbxcore): shadow of IBcdObj, a barcode. Checks data against the protocol's
// character set (and the most a QR code holds) and draws a simple mark: bars from the data's bits for linear codes, a
// module grid for 2-D codes, with the data written under linear bars. Not an encoder. Not the maker's code.
package com.obvovan.pns.lbxcore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IBcdObj.class)
public class ShadowIBcdObj extends ShadowIPtObj {
    final BcdProperties props = new BcdProperties();

    @Override
    void defaults() {
        props.protocol = BcdProperties.BcdProtocol.CODE39;
        props.data = "";
    }

    boolean twoDimensional() {
        switch (props.protocol) {
            case QR_CODE: case DATA_MATRIX: case MAXI_CODE: case AZTEC_CODE: case PDF417: return true;
            default: return false;
        }
    }

    /** Whether the text can be encoded by the current protocol (digits only for the EAN/UPC/ITF/postal families). */
    @Implementation
    public boolean checkData(String text) {
        if (text == null || text.isEmpty()) return false;
        switch (props.protocol) {
            case UPCA: case UPCE: case EAN13: case EAN8: case ITF25: case POSTNET: case ISBN2: case ISBN5: case IMB:
                return text.matches("[0-9]+");
            case CODE39:
                return text.toUpperCase().matches("[0-9A-Z \\-.$/+%]+");
            case CODABAR:
                return text.matches("[0-9A-Da-d\\-$:/.+]+");
            case CODE128: case EAN128:
                return text.chars().allMatch(c -> c < 128);
            case QR_CODE: // bytes of the largest symbol, version 40 at error correction L
                return text.getBytes(java.nio.charset.StandardCharsets.UTF_8).length <= 2953;
            default:
                return true;
        }
    }

    @Implementation
    public void getProperties(BcdProperties p) {
        LbxProps.copy(props, p);
    }

    @Implementation
    public void setProperties(BcdProperties p) {
        LbxProps.copy(p, props);
        touched();
    }

    @Implementation
    @Override
    public String getText(boolean ignoreFormat) {
        return props.data == null ? "" : props.data;
    }

    @Implementation
    @Override
    public void setText(String text, boolean valid) {
        props.data = text;
        touched();
    }

    @Override
    void paint(LbxRaster r, float s) {
        String data = props.data == null ? "" : props.data;
        byte[] bytes = data.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (twoDimensional()) {
            int n = 21, cell = Math.max(1, Math.min(r.w, r.h) / n);
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    boolean finder = (x < 8 && y < 8) || (x >= n - 8 && y < 8) || (x < 8 && y >= n - 8);
                    boolean on = !finder && bytes.length > 0 && ((bytes[(x * n + y) % bytes.length] >> ((x + y) % 8)) & 1) == 1;
                    if (on) r.fill(x * cell, y * cell, x * cell + cell, y * cell + cell, 0xFF000000);
                }
            }
            int[][] corners = {{0, 0}, {n - 7, 0}, {0, n - 7}};
            for (int[] c : corners) {
                int x0 = c[0] * cell, y0 = c[1] * cell;
                r.strokeRect(x0, y0, x0 + 7 * cell, y0 + 7 * cell, cell, 0xFF000000);
                r.fill(x0 + 2 * cell, y0 + 2 * cell, x0 + 5 * cell, y0 + 5 * cell, 0xFF000000);
            }
            return;
        }
        int textH = Math.max(1, r.h / 4);
        int modules = 11 + bytes.length * 9 + 11;
        float unit = r.w / (float) modules;
        int bars = r.h - textH;
        float x = 0;
        int[] frame = {1, 0, 1, 1, 0, 1, 0, 1, 1, 0, 0};
        for (int bit : frame) { if (bit == 1) r.fill(Math.round(x), 0, Math.round(x + unit), bars, 0xFF000000); x += unit; }
        for (byte b : bytes) {
            for (int i = 7; i >= 0; i--) {
                if ((b >> i & 1) == 1 || i == 7) r.fill(Math.round(x), 0, Math.round(x + unit), bars, 0xFF000000);
                x += unit;
            }
            x += unit;
        }
        for (int bit : frame) { if (bit == 1) r.fill(Math.round(x), 0, Math.round(x + unit), bars, 0xFF000000); x += unit; }
        r.text(data, Math.max(0, (r.w - data.length() * textH * LbxRaster.ADVANCE) / 2), bars, textH, 0xFF000000, false, false);
    }
}
