/*
 * Holds one native core canvas that Lbx.draw renders into. A caller attaches a Bitmap with its
 * DPI, which also sets the logical window extent to 720 by 720. The caller can then adjust the
 * viewport and mapping mode and convert points or rects between device and logical units, and
 * detach ends the attachment.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import com.obvovan.pns.lbxcore.IPtCanvas

class LbxCanvas {
    internal var iPtCanvas: IPtCanvas = IPtCanvas()

    /**
     * Uses the same DPI on both axes.
     */
    fun attach(bitmap: Bitmap, densityDpi: Int): Boolean {
        return attach(bitmap, densityDpi, densityDpi)
    }

    fun attach(bitmap: Bitmap, dpiX: Int, dpiY: Int): Boolean {
        // The core returns a native handle, and a zero handle means the attach failed.
        val ptr = iPtCanvas.attach(bitmap, dpiX, dpiY)
        setWindowExt(720, 720)
        return ptr != 0L
    }

    fun init(name: String, device: String) {
        iPtCanvas.init(name, device, "")
    }

    fun detach() {
        iPtCanvas.detach()
    }

    fun setViewportOrg(left: Int, top: Int) {
        iPtCanvas.setViewportOrg(left, top)
    }

    fun setMapMode(mapMode: MappingMode) {
        when (mapMode) {
            MappingMode.TEXT -> {
                iPtCanvas.setMapMode(IPtCanvas.MappingMode.TEXT)
            }

            MappingMode.ANISOTROPIC -> {
                iPtCanvas.setMapMode(IPtCanvas.MappingMode.ANISOTROPIC)
            }
        }
    }

    fun setWindowExt(cx: Int, cy: Int) {
        iPtCanvas.setWindowExt(cx, cy)
    }

    fun setViewportExt(cx: Int, cy: Int) {
        iPtCanvas.setViewportExt(cx, cy)
    }

    fun getCaretPos(point: Point) {
        iPtCanvas.getCaretPos(point)
    }

    fun getCaretSize(caretSize: IntArray) {
        iPtCanvas.getCaretSize(caretSize)
    }

    /**
     * Each conversion writes its result into the caller's Point or Rect.
     */
    fun dpToLPPoint(point: Point) {
        iPtCanvas.dPtoLP(point)
    }

    fun lPtoDPPoint(point: Point) {
        iPtCanvas.lPtoDP(point)
    }

    fun lPtoDPRect(rect: Rect) {
        iPtCanvas.lPtoDP(rect)
    }

    fun dPtoLPRect(rect: Rect) {
        iPtCanvas.dPtoLP(rect)
    }

    internal fun invalidateRect(rect: Rect) {
        iPtCanvas.invalidateRect(rect)
    }

    enum class MappingMode {
        TEXT,
        ANISOTROPIC,
    }
}
