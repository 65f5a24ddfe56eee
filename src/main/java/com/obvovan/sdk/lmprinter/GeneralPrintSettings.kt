/*
 * Exposes the fields of whichever printer settings object it is given as nullable properties, so a
 * caller can read any setting without knowing the concrete type first. Each getter safely casts
 * the single stored `Any` to one settings type with `as?` and reads one member; if the cast fails
 * the getter yields null instead of throwing a ClassCastException. Nothing is cached: each
 * property access repeats the cast and reads the wrapped object as it is at that moment.
 * Properties with a PT, QL, MW, PJ, RJ or TD suffix each test one model-specific type, and the
 * unsuffixed ones test `PrintImageSettings`. For example, wrapping a `QLPrintSettings` makes
 * `labelSizeQL` return its label size, while `labelSizePT` and `paperSizeMW` return null.
 */
package com.obvovan.sdk.lmprinter

import com.obvovan.sdk.lmprinter.setting.CustomPaperSize
import com.obvovan.sdk.lmprinter.setting.MWPrintSettings
import com.obvovan.sdk.lmprinter.setting.PJPaperSize
import com.obvovan.sdk.lmprinter.setting.PJPrintSettings
import com.obvovan.sdk.lmprinter.setting.PTPrintSettings
import com.obvovan.sdk.lmprinter.setting.PrintImageSettings
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings
import com.obvovan.sdk.lmprinter.setting.RJPrintSettings
import com.obvovan.sdk.lmprinter.setting.TDPrintSettings

/**
 * Read-only view over a model-specific print settings object; each property
 * is null when the wrapped settings are not of the matching type.
 */
class GeneralPrintSettings(private val printSettings: Any) {

    /**
     * The unsuffixed properties from here to `trimTrailingBlankData` give a value only when the
     * wrapped object passes an `is PrintImageSettings` check; any other object makes all of them
     * null.
     */
    val printerModel: PrinterModel?
        get() = (printSettings as? PrintImageSettings)?.printerModel

    val scaleMode: PrintImageSettings.ScaleMode?
        get() = (printSettings as? PrintImageSettings)?.scaleMode

    val scaleValue: Float?
        get() = (printSettings as? PrintImageSettings)?.scaleValue

    val printOrientation: PrintImageSettings.Orientation?
        get() = (printSettings as? PrintImageSettings)?.printOrientation

    val imageRotation: PrintImageSettings.Rotation?
        get() = (printSettings as? PrintImageSettings)?.imageRotation

    val halftone: PrintImageSettings.Halftone?
        get() = (printSettings as? PrintImageSettings)?.halftone

    val hAlignment: PrintImageSettings.HorizontalAlignment?
        get() = (printSettings as? PrintImageSettings)?.hAlignment

    val vAlignment: PrintImageSettings.VerticalAlignment?
        get() = (printSettings as? PrintImageSettings)?.vAlignment

    val compress: PrintImageSettings.CompressMode?
        get() = (printSettings as? PrintImageSettings)?.compress

    val halftoneThreshold: Int?
        get() = (printSettings as? PrintImageSettings)?.halftoneThreshold

    val numCopies: Int?
        get() = (printSettings as? PrintImageSettings)?.numCopies

    /**
     * Exposed without the `is` prefix that the wrapped member uses, so the names here do not match
     * the underlying member names one to one.
     */
    val skipStatusCheck: Boolean?
        get() = (printSettings as? PrintImageSettings)?.isSkipStatusCheck

    val printQuality: PrintImageSettings.PrintQuality?
        get() = (printSettings as? PrintImageSettings)?.printQuality

    val trimTrailingBlankData: Boolean?
        get() = (printSettings as? PrintImageSettings)?.isTrimTrailingBlankData

    /**
     * The PT group starts here; a property with this suffix is non-null only when the wrapped
     * object is a `PTPrintSettings`.
     */
    val labelSizePT: PTPrintSettings.LabelSize?
        get() = (printSettings as? PTPrintSettings)?.labelSize

    val cutmarkPrintPT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isCutmarkPrint

    val cutPausePT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isCutPause

    val autoCutPT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isAutoCut

    val halfCutPT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isHalfCut

    val chainPrintPT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isChainPrint

    val specialTapePrintPT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isSpecialTapePrint

    /**
     * The value's type comes from `PrintImageSettings`, but it is read from `PTPrintSettings`, so
     * a non-PT object returns null even if it has a resolution of its own; `resolutionQL` behaves
     * the same way for QL.
     */
    val resolutionPT: PrintImageSettings.Resolution?
        get() = (printSettings as? PTPrintSettings)?.resolution

    val autoCutForEachPageCountPT: Int?
        get() = (printSettings as? PTPrintSettings)?.autoCutForEachPageCount

    val forceVanishingMarginPT: Boolean?
        get() = (printSettings as? PTPrintSettings)?.isForceVanishingMargin

    /**
     * Settings such as feed margins and work path appear once per model, with a suffix; a caller
     * must pick the variant that matches the wrapped type, since every other variant returns null.
     */
    val feedDirectionMarginsPT: Int?
        get() = (printSettings as? PTPrintSettings)?.feedDirectionMargins

    val workPathPT: String?
        get() = (printSettings as? PTPrintSettings)?.workPath

    /**
     * The QL group starts here and needs a `QLPrintSettings`; its label size type differs from the
     * PT one, so the two cannot be swapped.
     */
    val labelSizeQL: QLPrintSettings.LabelSize?
        get() = (printSettings as? QLPrintSettings)?.labelSize

    val autoCutQL: Boolean?
        get() = (printSettings as? QLPrintSettings)?.isAutoCut

    val cutAtEndQL: Boolean?
        get() = (printSettings as? QLPrintSettings)?.isCutAtEnd

    val resolutionQL: PrintImageSettings.Resolution?
        get() = (printSettings as? QLPrintSettings)?.resolution

    val autoCutForEachPageCountQL: Int?
        get() = (printSettings as? QLPrintSettings)?.autoCutForEachPageCount

    /**
     * The red, green and blue enhancement values are separate getters, so reading all three
     * repeats the cast three times.
     */
    val biColorRedEnhancementQL: Int?
        get() = (printSettings as? QLPrintSettings)?.biColorRedEnhancement

    val biColorGreenEnhancementQL: Int?
        get() = (printSettings as? QLPrintSettings)?.biColorGreenEnhancement

    val biColorBlueEnhancementQL: Int?
        get() = (printSettings as? QLPrintSettings)?.biColorBlueEnhancement

    val feedDirectionMarginsQL: Int?
        get() = (printSettings as? QLPrintSettings)?.feedDirectionMargins

    val workPathQL: String?
        get() = (printSettings as? QLPrintSettings)?.workPath

    /**
     * The MW group has only two properties, paper size and work path, and it needs an
     * `MWPrintSettings`.
     */
    val paperSizeMW: MWPrintSettings.PaperSize?
        get() = (printSettings as? MWPrintSettings)?.paperSize

    val workPathMW: String?
        get() = (printSettings as? MWPrintSettings)?.workPath

    /**
     * The PJ group starts here; unlike most enum-like types in this class, its paper size type is
     * the top-level `PJPaperSize` and not a type nested in the settings class.
     */
    val paperSizePJ: PJPaperSize?
        get() = (printSettings as? PJPrintSettings)?.paperSize

    val paperTypePJ: PJPrintSettings.PaperType?
        get() = (printSettings as? PJPrintSettings)?.paperType

    val paperInsertionPositionPJ: PJPrintSettings.PaperInsertionPosition?
        get() = (printSettings as? PJPrintSettings)?.paperInsertionPosition

    val feedModePJ: PJPrintSettings.FeedMode?
        get() = (printSettings as? PJPrintSettings)?.feedMode

    val extraFeedDotsPJ: Int?
        get() = (printSettings as? PJPrintSettings)?.extraFeedDots

    val densityPJ: PJPrintSettings.Density?
        get() = (printSettings as? PJPrintSettings)?.density

    val rollCasePJ: PJPrintSettings.RollCase?
        get() = (printSettings as? PJPrintSettings)?.rollCase

    val printSpeedPJ: PJPrintSettings.PrintSpeed?
        get() = (printSettings as? PJPrintSettings)?.printSpeed

    val usingCarbonCopyPaperPJ: Boolean?
        get() = (printSettings as? PJPrintSettings)?.isUsingCarbonCopyPaper

    val printDashLinePJ: Boolean?
        get() = (printSettings as? PJPrintSettings)?.isPrintDashLine

    val workPathPJ: String?
        get() = (printSettings as? PJPrintSettings)?.workPath

    /**
     * Typed as an `Int`, not a `Boolean` flag, so it passes through whatever number the PJ
     * settings hold.
     */
    val forceStretchPrintableAreaPJ: Int?
        get() = (printSettings as? PJPrintSettings)?.forceStretchPrintableArea

    /**
     * The RJ group starts here; it shares the `CustomPaperSize` type with the TD group, but each
     * group has its own getter with its own cast.
     */
    val customPaperSizeRJ: CustomPaperSize?
        get() = (printSettings as? RJPrintSettings)?.customPaperSize

    val densityRJ: RJPrintSettings.Density?
        get() = (printSettings as? RJPrintSettings)?.density

    val rotate180degreesRJ: Boolean?
        get() = (printSettings as? RJPrintSettings)?.isRotate180degrees

    val peelLabelRJ: Boolean?
        get() = (printSettings as? RJPrintSettings)?.isPeelLabel

    val feedDirectionMarginsRJ: Int?
        get() = (printSettings as? RJPrintSettings)?.feedDirectionMargins

    val workPathRJ: String?
        get() = (printSettings as? RJPrintSettings)?.workPath

    /**
     * The TD group starts here and needs a `TDPrintSettings`; it holds both the peel option it
     * shares with RJ and the cut options it shares with QL.
     */
    val customPaperSizeTD: CustomPaperSize?
        get() = (printSettings as? TDPrintSettings)?.customPaperSize

    val densityTD: TDPrintSettings.Density?
        get() = (printSettings as? TDPrintSettings)?.density

    val peelLabelTD: Boolean?
        get() = (printSettings as? TDPrintSettings)?.isPeelLabel

    val workPathTD: String?
        get() = (printSettings as? TDPrintSettings)?.workPath

    val autoCutTD: Boolean?
        get() = (printSettings as? TDPrintSettings)?.isAutoCut

    val cutAtEndTD: Boolean?
        get() = (printSettings as? TDPrintSettings)?.isCutAtEnd

    val autoCutForEachPageCountTD: Int?
        get() = (printSettings as? TDPrintSettings)?.autoCutForEachPageCount

    val feedDirectionMarginsTD: Int?
        get() = (printSettings as? TDPrintSettings)?.feedDirectionMargins

    /**
     * Only the TD group exposes this member; there is no counterpart for any other model.
     */
    val customRecordTD: String?
        get() = (printSettings as? TDPrintSettings)?.customRecord
}
