package com.obvovan.ptouch.iprintandlabel.crop.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Bitmap utility for the images of labels.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /** the longest side, in pixels, an image of a label keeps */
    private static final int MAX_IMAGE_SIZE = 1024;
    private static final int JPEG_QUALITY = 90;

    /**
     * Shrinks an image file whose longer side is over {@link #MAX_IMAGE_SIZE} pixels, in place.
     *
     * @param activity the activity
     * @param filePath the image file
     * @return the scale the image was shrunk by (1 if it was small enough), 0 if it could not be read or written
     */
    public static float adjustBitmap(Activity activity, String filePath) {
        if (filePath == null) {
            return 0;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return 0;
        }
        if (longer <= MAX_IMAGE_SIZE) {
            return 1;
        }
        float rate = (float) MAX_IMAGE_SIZE / longer;
        Bitmap source = BitmapFactory.decodeFile(filePath);
        if (source == null) {
            return 0;
        }
        int width = Math.max(1, Math.round(source.getWidth() * rate));
        int height = Math.max(1, Math.round(source.getHeight() * rate));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        boolean isPng = filePath.toLowerCase(Locale.ENGLISH).endsWith(".png");
        try (OutputStream out = new FileOutputStream(filePath)) {
            scaled.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + filePath, e);
            return 0;
        } finally {
            if (scaled != source) {
                scaled.recycle();
            }
            source.recycle();
        }
        return rate;
    }

    /**
     * @return the width and height of the image behind the uri, (0, 0) if it can't be read
     */
    public static Point getBitmapSize(Context context, Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return new Point(0, 0);
        }
        return new Point(Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight));
    }
}
