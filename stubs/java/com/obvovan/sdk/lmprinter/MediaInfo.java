// Stand-in (not the printer maker's SDK): the media loaded in a printer, from its entry in StandInPrinters
// (media, mediaType, background, ink). MediaType's ordinal is the media type code of the status bytes.
package com.obvovan.sdk.lmprinter;

import com.obvovan.sdk.lmprinter.setting.PTPrintSettings;
import com.obvovan.sdk.lmprinter.setting.QLPrintSettings;

public class MediaInfo {
    public enum MediaType {
        LaminatedTape, NonLaminatedTape, FabricTape, Reserved3, Reserved4, HeatShrinkTube, FLeTape, FlexibleIDTape,
        SatinTape, SelfLaminateTape, Reserved10, IncompatibleTape, NoTape
    }

    public enum BackgroundColor {
        White, Others, Red, Blue, Yellow, Green, Black, Clear, CleaningWhite, MatteWhite, MatteClear, MatteSilver,
        SatinGold, SatinSilver, BlueWithWhiteInk, RedWithWhiteInk, FluorescentOrange, FluorescentYellow, BerryPink,
        LightGray, LimeGreen, FabricYellow, FabricPink, FabricBlue, TubeWhite, SelfLaminatedWhite, FlexibleWhite,
        FlexibleYellow, StencilWhite, PremiumGold, PremiumSilver, PremiumOthers, MaskingOthers, PastelPurple,
        SatinNavyBlue, SatinWineRed, LightBlue_Satin, Mint_Satin, Silver_Satin, Unknown
    }

    public enum InkColor { White, Others, Red, Blue, Black, Gold, FabricBlue, StencilBlack, CleaningBlack, Unknown }

    private final MediaType mediaType;
    private final BackgroundColor backgroundColor;
    private final InkColor inkColor;
    private final PTPrintSettings.LabelSize ptLabelSize;
    private final QLPrintSettings.LabelSize qlLabelSize;

    private MediaInfo(MediaType mediaType, BackgroundColor backgroundColor, InkColor inkColor,
                      PTPrintSettings.LabelSize ptLabelSize, QLPrintSettings.LabelSize qlLabelSize) {
        this.mediaType = mediaType;
        this.backgroundColor = backgroundColor;
        this.inkColor = inkColor;
        this.ptLabelSize = ptLabelSize;
        this.qlLabelSize = qlLabelSize;
    }

    /** The media of a configured printer; null when it has none set. */
    static MediaInfo of(StandInPrinters.Entry printer) {
        String media = printer.get("media");
        if (media == null) {
            return null;
        }
        PTPrintSettings.LabelSize pt = null;
        QLPrintSettings.LabelSize ql = null;
        for (PTPrintSettings.LabelSize size : PTPrintSettings.LabelSize.values()) {
            if (size.name().equals(media)) {
                pt = size;
            }
        }
        for (QLPrintSettings.LabelSize size : QLPrintSettings.LabelSize.values()) {
            if (size.name().equals(media)) {
                ql = size;
            }
        }
        return new MediaInfo(
                MediaType.valueOf(printer.get("mediaType", pt != null ? "LaminatedTape" : "NonLaminatedTape")),
                BackgroundColor.valueOf(printer.get("background", "White")),
                InkColor.valueOf(printer.get("ink", "Black")),
                pt, ql);
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public BackgroundColor getBackgroundColor() {
        return backgroundColor;
    }

    public InkColor getInkColor() {
        return inkColor;
    }

    public PTPrintSettings.LabelSize getPTLabelSize() {
        return ptLabelSize;
    }

    public QLPrintSettings.LabelSize getQLLabelSize() {
        return qlLabelSize;
    }
}
