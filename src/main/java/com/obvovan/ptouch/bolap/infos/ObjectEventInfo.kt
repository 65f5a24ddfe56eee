/*
 * Flattens one set of object event details into a single string map for logging. An optional lock
 * count and up to fifteen optional per-kind infos are held. toLog writes the lock count first,
 * then merges each present info's own toLog map in declaration order. An instance with every field
 * null yields an empty map.
 */
package com.obvovan.ptouch.bolap.infos

import com.obvovan.ptouch.bolap.infos.objects.ArrangeTextEventInfo
import com.obvovan.ptouch.bolap.infos.objects.ArtEventInfo
import com.obvovan.ptouch.bolap.infos.objects.BackgroundEventInfo
import com.obvovan.ptouch.bolap.infos.objects.BarcodeEventInfo
import com.obvovan.ptouch.bolap.infos.objects.CalendarEventInfo
import com.obvovan.ptouch.bolap.infos.objects.ClipartEventInfo
import com.obvovan.ptouch.bolap.infos.objects.CutlineEventInfo
import com.obvovan.ptouch.bolap.infos.objects.FrameEventInfo
import com.obvovan.ptouch.bolap.infos.objects.GroupEventInfo
import com.obvovan.ptouch.bolap.infos.objects.ImageEventInfo
import com.obvovan.ptouch.bolap.infos.objects.ShapeEventInfo
import com.obvovan.ptouch.bolap.infos.objects.SymbolEventInfo
import com.obvovan.ptouch.bolap.infos.objects.TableEventInfo
import com.obvovan.ptouch.bolap.infos.objects.TextEventInfo
import com.obvovan.ptouch.bolap.infos.objects.TimestampEventInfo

/**
 * Every property defaults to null, so callers pass only the kinds that apply to the event.
 */
data class ObjectEventInfo (
        val lockCount : Int? = null,
        val arrangeTextEventInfo : ArrangeTextEventInfo? = null,
        val artEventInfo : ArtEventInfo? = null,
        val backgroundEventInfo : BackgroundEventInfo? = null,
        val barcodeEventInfo : BarcodeEventInfo? = null,
        val calendarEventInfo : CalendarEventInfo? = null,
        val clipartEventInfo : ClipartEventInfo? = null,
        val cutlineEventInfo : CutlineEventInfo? = null,
        val frameEventInfo : FrameEventInfo? = null,
        val groupEventInfo : GroupEventInfo? = null,
        val imageEventInfo : ImageEventInfo? = null,
        val shapeEventInfo : ShapeEventInfo? = null,
        val symbolEventInfo : SymbolEventInfo? = null,
        val tableEventInfo : TableEventInfo? = null,
        val textEventInfo : TextEventInfo? = null,
        val timestampEventInfo : TimestampEventInfo? = null
) {

    companion object {
        /**
         * Map key under which toLog writes lockCount.
         */
        private const val BfObjectTextCountKey = "object.common.lock"
    }

    fun toLog() : Map<String, String> {
        val log = mutableMapOf<String, String>()

        // A null lockCount leaves the key out rather than writing "null"; lockCount = 3 gives
        // "object.common.lock" -> "3".
        lockCount?.let { log[BfObjectTextCountKey] = it.toString() }

        // putAll overwrites existing keys, so this order decides conflicts: if two infos emit the
        // same key, the later line wins (timestampEventInfo over textEventInfo), and any nested
        // key equal to the lock key replaces the lock count.
        if (arrangeTextEventInfo != null) log.putAll(arrangeTextEventInfo.toLog())
        if (artEventInfo != null) log.putAll(artEventInfo.toLog())
        if (backgroundEventInfo != null) log.putAll(backgroundEventInfo.toLog())
        if (barcodeEventInfo != null) log.putAll(barcodeEventInfo.toLog())
        if (calendarEventInfo != null) log.putAll(calendarEventInfo.toLog())
        if (clipartEventInfo != null) log.putAll(clipartEventInfo.toLog())
        if (cutlineEventInfo != null) log.putAll(cutlineEventInfo.toLog())
        if (frameEventInfo != null) log.putAll(frameEventInfo.toLog())
        if (groupEventInfo != null) log.putAll(groupEventInfo.toLog())
        if (imageEventInfo != null) log.putAll(imageEventInfo.toLog())
        if (shapeEventInfo != null) log.putAll(shapeEventInfo.toLog())
        if (symbolEventInfo != null) log.putAll(symbolEventInfo.toLog())
        if (tableEventInfo != null) log.putAll(tableEventInfo.toLog())
        if (textEventInfo != null) log.putAll(textEventInfo.toLog())
        if (timestampEventInfo != null) log.putAll(timestampEventInfo.toLog())

        // The result is a fresh map built on each call, exposed through the read-only Map type.
        return log
    }

}
