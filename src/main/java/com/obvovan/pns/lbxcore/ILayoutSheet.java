/*
 * Java handle for a layout sheet backed by a native object whose pointer sits in m_NativeContext.
 * Loading the JNI library when the class initializes makes the natives callable. Finalization
 * frees the native side only while the handle is nonzero. Margin, sheet rect, color and printer
 * resolution access all goes through native calls keyed by the Margin enum or filled Rect
 * arguments.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;

public class ILayoutSheet {
    public enum ShowMode {
        UNKNOWN,
        FULL_COLOR,
        PRINT_COLOR,
        MONO
    }

    public enum Margin {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    /**
     * Native object pointer; zero means no native object, and finalize checks it before calling
     * destroy.
     */
    private long m_NativeContext = 0;

    static {
        // Runs once, when the class is first initialized, so every native method below can link.
        System.loadLibrary("lbxcoreJNI");
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            if (m_NativeContext != 0) {
                destroy();
            }
        }
    }

    public native void copy(ILayoutSheet source);
    /**
     * Public, so callers can free the native object early; finalize calls it only while
     * m_NativeContext is nonzero.
     */
    public native void destroy();
    /**
     * Fills both caller-supplied Rects, with the smallest and largest sheet rect.
     */
    public native void getMinMaxSheetRect(Rect desMin, Rect desMax);
    public native int getFormat();
    public native boolean isAuto();
    public native int getMargin(Margin value);
    /**
     * Takes the side and a value and returns an int, unlike the other margin accessors, which take
     * only the side.
     */
    public native int setMargin(Margin key, int value);
    public native int getMarginMax(Margin value);
    public native int getMarginMin(Margin value);
    public native void getSheetRect(Rect des);
    public native boolean isPortrait();
    /**
     * Fills des and margin and reports success as a boolean.
     */
    public native boolean getPrintableRect(Rect des, Rect margin);
    /**
     * The boolean selects whether the ink and sheet colors also apply to objects.
     */
    public native void setMonoColor(int inkColor, int sheetColor, boolean applyToObject);
    public native int getDrawMonoInkColor();
    public native int getDrawMonoPaperColor();
    public native Point getPrinterResolution();
    /**
     * Takes and returns a Point, whose x and y hold the two resolution values.
     */
    public native Point setPrinterResolution(Point dpi);
}
