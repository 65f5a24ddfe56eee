/*
 * Holds one print job's settings and flattens them into a string map for logging through toLog.
 * Only copies is required; every other field is nullable, and toLog writes a key only for fields
 * that are not null. Keys are private dotted constants in the companion object, and quality is
 * written as its sendValue string.
 */
package com.obvovan.ptouch.bolap.infos

/***
 * Info of printing option/settings that is related to printing, which include:
 * cutting options, quality, brightness, color adjustment and print length of printed content.
 */
data class PrintingEventInfo (
    val copies: Int,
    val autoCut: Boolean? = null,
    val halfCut: Boolean? = null,
    val chain: Boolean? = null,
    val specialTape: Boolean? = null,
    val markCut: Boolean? = null,
    val cutPause: Boolean? = null,
    val endCut: Boolean? = null,
    val contentDisplayName: String? = null,
    val totalPages: Int? = null,
    val totalLength: Float? = null,
    val quality: Quality? = null,
    val brightness: Int? = null,
    val colorRed: Int? = null,
    val colorGreen: Int? = null,
    val colorBlue: Int? = null,
    val firmVersion: String? = null
) {
    /**
     * sendValue is the string toLog writes for the quality key; each one here equals its
     * constant's name.
     */
    enum class Quality (val sendValue: String) {
        Vivid("Vivid"),
        HighSpeed("HighSpeed"),
        Normal("Normal"),
        HighResolution("HighResolution")
    }

    /**
     * All keys share the "printing." prefix, and cut settings sit under "printing.cutOption.", so
     * log entries group by topic.
     */
    companion object {
        private const val BfPrintingCopiesKey = "printing.copies"
        private const val BfPrintingAutoCutKey = "printing.cutOption.autoCut"
        private const val BfPrintingHalfCutKey = "printing.cutOption.halfCut"
        private const val BfPrintingChainKey = "printing.cutOption.chain"
        private const val BfPrintingSpecialTapeKey = "printing.cutOption.specialTape"
        private const val BfPrintingMarkCutKey = "printing.cutOption.markCut"
        private const val BfPrintingCutPauseKey = "printing.cutOption.cutPause"
        private const val BfPrintingEndCutKey = "printing.cutOption.endCut"
        private const val BPrintingContentDisplayNameKey = "printing.content.displayName"
        private const val BfPrintingTotalPagesKey = "printing.totalpages"
        private const val BfPrintingTotalLengthKey = "printing.totallength"
        private const val BfPrintingQualityKey = "printing.quality"
        private const val brPrintingBrightness = "printing.brightness"
        private const val BfPrintingRedAdjustment = "printing.coloradjustment.red"
        private const val BfPrintingGreenAdjustment = "printing.coloradjustment.green"
        private const val BfPrintingBlueAdjustment = "printing.coloradjustment.blue"
        private const val BfPrintingFirmVersion = "printing.firmware.version"
    }

    /**
     * Builds a fresh map on each call and returns it as a read-only Map; for example,
     * PrintingEventInfo(2, autoCut = true, quality = Quality.Vivid) yields printing.copies=2,
     * printing.cutOption.autoCut=true, printing.quality=Vivid.
     */
    fun toLog(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // Copies is the one field written on every call; zero or negative counts pass through
        // unchecked.
        result[BfPrintingCopiesKey] = copies.toString()
        // A null flag is left out of the map entirely, not written as "null", while false is still
        // written as "false".
        if (autoCut != null) result[BfPrintingAutoCutKey] = autoCut.toString()
        if (halfCut != null) result[BfPrintingHalfCutKey] = halfCut.toString()
        if (chain != null) result[BfPrintingChainKey] = chain.toString()
        if (specialTape != null) result[BfPrintingSpecialTapeKey] = specialTape.toString()
        if (markCut != null) result[BfPrintingMarkCutKey] = markCut.toString()
        if (cutPause != null) result[BfPrintingCutPauseKey] = cutPause.toString()
        if (endCut != null) result[BfPrintingEndCutKey] = endCut.toString()
        // Strings are stored as given, so an empty display name still produces an entry.
        if (contentDisplayName != null) result[BPrintingContentDisplayNameKey] = contentDisplayName
        if (totalPages != null) result[BfPrintingTotalPagesKey] = totalPages.toString()
        // Float.toString formats the length, e.g. 12.5f gives "12.5" and 3f gives "3.0".
        if (totalLength != null) result[BfPrintingTotalLengthKey] = totalLength.toString()
        // Writes the enum's sendValue rather than calling toString on the enum.
        if (quality != null) result[BfPrintingQualityKey] = quality.sendValue
        if (brightness != null) result[brPrintingBrightness] = brightness.toString()
        if (colorRed != null) result[BfPrintingRedAdjustment] = colorRed.toString()
        if (colorGreen != null) result[BfPrintingGreenAdjustment] = colorGreen.toString()
        if (colorBlue != null) result[BfPrintingBlueAdjustment] = colorBlue.toString()
        if (firmVersion != null) result[BfPrintingFirmVersion] = firmVersion

        return result
    }
}
