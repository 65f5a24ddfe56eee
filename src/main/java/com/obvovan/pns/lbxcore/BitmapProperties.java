/*
 * Serialisable image settings: an effect choice, monochrome binarisation and dither options, image
 * bytes, tone and colour-coefficient values, transparency colour, and trimming shape and area.
 * Custom writeObject and readObject carry the trimming rectangle, which Java serialisation cannot
 * write by default.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BitmapProperties implements Serializable {
    private static final long   	serialVersionUID = 746237856278660L;

    @SuppressWarnings("CEnum")
    public enum Effect{
        NONE,
        MONOCHROME,
        GRAYSCALE,
        SEPIA,
        INVERT,
        WATERMARK,
        PHOTO_ENHANCE
    }
    @SuppressWarnings("CEnum")
    public enum MonoBinarizationMethod {
        DITHER,
        ERROR_DIFFUSION,
        EDGE,
        BINARY
    }
    @SuppressWarnings("CEnum")
    public enum MonoDitherKind {
        STANDARD,
        MESH,
        SWIRL
    }

    @SuppressWarnings("CEnum")
    public enum TrimmingShape{
        RECTANGLE,
        ELLIPSE,
        ZIGZAGGED,
        SCALLOPED,
        BANNER,
        EXPLOSION,
        STAR,
        HEART
    }
    /**
     * Enums serialise by name, so each choice survives reordering of its constants but not
     * renaming.
     */
    public Effect                       effect;
    public MonoBinarizationMethod       binarizationMethod;
    public MonoDitherKind               ditherKind;
    public String                       imageName;
    /**
     * Serialised as part of the default form; the array is written and read whole.
     */
    public byte[]                       bitmapData;
    public int                          darker;
    public int                          gamma;
    public int                          contrast;
    public int                          brightness;
    public int                          photoEnhanceIndex;
    public int                          redCoefficient;
    public int                          blueCoefficient;
    public int                          greenCoefficient;
    public short                        binaryPoint;
    public String                       ipName;
    public boolean                      transparent;
    public int                          transparentBlue;
    public int                          transparentGreen;
    public int                          transparentRed;
    public boolean                      changeImage;
    public boolean                      trimming;
    /**
     * Transient because android.graphics.Rect is not Serializable. writeObject and readObject
     * write and read its four edges by hand instead.
     */
    public transient Rect               trimmingRect;
    public TrimmingShape                trimmingShape;

    /**
     * Starts the trimming rectangle as an empty Rect, so it is non-null until a caller or
     * readObject replaces it.
     */
    public BitmapProperties()
    {
        trimmingRect = new Rect();
    }

    /**
     * Writes the default fields first, then a presence flag, then left, top, right and bottom in
     * that order. For example, Rect(10, 20, 110, 220) adds true, 10, 20, 110, 220 to the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the flag so a null rectangle round-trips as null instead of failing on field
        // access.
        out.writeBoolean(trimmingRect != null);
        if (trimmingRect != null) {
            out.writeInt(trimmingRect.left);
            out.writeInt(trimmingRect.top);
            out.writeInt(trimmingRect.right);
            out.writeInt(trimmingRect.bottom);
        }
    }

    /**
     * Must read exactly what writeObject wrote, in the same order: the default fields, the flag,
     * then four ints.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java evaluates constructor arguments left to right, so the ints arrive as left, top,
        // right, bottom. Example: the stream true, 10, 20, 110, 220 gives Rect(10, 20, 110, 220).
        // A false flag yields null.
        trimmingRect = in.readBoolean()
                ? new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt())
                : null;
    }
}
