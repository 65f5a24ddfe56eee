// Stand-in for the native label engine (lbxcore): shadow of IBitmapObj, an image. Keeps the image file's bytes
// (decoded with BitmapFactory for its size and pixels), the trimming and effect properties, and draws the image
// into its box as black dots where it is dark (with an outline, so an image without readable pixels still shows).
// Trimmed, the box holds the trimming rectangle (in the picture's pixels) where it lies in the whole picture's box.
// Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IBitmapObj.class)
public class ShadowIBitmapObj extends ShadowIPtObj {
    final BitmapProperties props = new BitmapProperties();
    /** The place of the whole (untrimmed) image. */
    final Rect untrimmed = new Rect();

    @Override
    void defaults() {
        props.effect = BitmapProperties.Effect.NONE;
        props.binarizationMethod = BitmapProperties.MonoBinarizationMethod.ERROR_DIFFUSION;
        props.ditherKind = BitmapProperties.MonoDitherKind.STANDARD;
        props.trimmingShape = BitmapProperties.TrimmingShape.RECTANGLE;
        props.imageName = "";
        untrimmed.set(pos.pos);
    }

    @Implementation
    public void getProperties(BitmapProperties p) {
        LbxProps.copy(props, p);
    }

    @Implementation
    public void setProperties(BitmapProperties p) {
        Rect part = trimmed();
        LbxProps.copy(p, props);
        if (part == null ? trimmed() != null : !part.equals(trimmed())) {
            // the box shows the new part of the whole picture's box
            if (part == null) untrimmed.set(pos.pos);
            Rect t = trimmed(), u = untrimmed;
            Point size = pictureSize();
            if (t == null || size == null) pos.pos.set(u);
            else pos.pos.set(u.left + u.width() * t.left / size.x, u.top + u.height() * t.top / size.y,
                    u.left + u.width() * t.right / size.x, u.top + u.height() * t.bottom / size.y);
        }
        touched();
    }

    /** The trimming rectangle when a part of the picture is shown, else null. */
    private Rect trimmed() {
        return props.trimming && props.trimmingRect != null && !props.trimmingRect.isEmpty()
                ? new Rect(props.trimmingRect) : null;
    }

    private Point pictureSize() {
        if (props.bitmapData == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(props.bitmapData, 0, props.bitmapData.length, o);
        return o.outWidth > 0 && o.outHeight > 0 ? new Point(o.outWidth, o.outHeight) : null;
    }

    /** Takes the image file's bytes when BitmapFactory can read them; the box keeps the image's proportions. */
    @Implementation
    public boolean makeObjectFromBinary(String fileName, byte[] binary) {
        if (binary == null) return false;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(binary, 0, binary.length, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return false;
        props.imageName = fileName;
        props.bitmapData = binary.clone();
        props.changeImage = true;
        Rect r = pos.pos;
        int side = Math.max(r.width(), r.height());
        if (o.outWidth >= o.outHeight) r.set(r.left, r.top, r.left + side, r.top + side * o.outHeight / o.outWidth);
        else r.set(r.left, r.top, r.left + side * o.outWidth / o.outHeight, r.top + side);
        untrimmed.set(r);
        touched();
        return true;
    }

    @Implementation
    public boolean makeObjectFromBinary(String fileName, byte[] binary, String moreData) {
        return makeObjectFromBinary(fileName, binary);
    }

    @Implementation
    public Rect getUntrimmedPosition() {
        return new Rect(trimmed() != null ? untrimmed : pos.pos);
    }

    @Override
    public boolean moveToPosition(Rect rect) {
        boolean ok = super.moveToPosition(rect);
        Rect t = trimmed();
        Point size = pictureSize();
        if (t == null || size == null) {
            untrimmed.set(pos.pos);
        } else { // the whole picture's box follows the part shown
            Rect r = pos.pos;
            float sx = r.width() / (float) t.width(), sy = r.height() / (float) t.height();
            untrimmed.set(Math.round(r.left - t.left * sx), Math.round(r.top - t.top * sy),
                    Math.round(r.left + (size.x - t.left) * sx), Math.round(r.top + (size.y - t.top) * sy));
        }
        return ok;
    }

    @Override
    void paint(LbxRaster r, float s) {
        Bitmap image = props.bitmapData == null ? null
                : BitmapFactory.decodeByteArray(props.bitmapData, 0, props.bitmapData.length);
        if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
            LbxRaster src = LbxRaster.of(image);
            Rect crop = trimmed() != null ? trimmed() : new Rect(0, 0, src.w, src.h);
            for (int y = 0; y < r.h; y++) {
                for (int x = 0; x < r.w; x++) {
                    int sx = Math.min(src.w - 1, crop.left + x * crop.width() / r.w);
                    int sy = Math.min(src.h - 1, crop.top + y * crop.height() / r.h);
                    int c = src.px[Math.max(0, sy) * src.w + Math.max(0, sx)];
                    int lum = ((c >> 16 & 0xFF) * 299 + (c >> 8 & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
                    boolean dark = (c >>> 24) > 127 && lum < 128;
                    if (dark != (props.effect == BitmapProperties.Effect.INVERT)) r.set(x, y, 0xFF000000);
                }
            }
        }
        r.strokeRect(0, 0, r.w, r.h, 1, 0xFF000000);
    }
}
