// Stand-in (not the printer maker's SDK): the label of a job in the older API. The PT and QL700 names say the
// label's size (W width, H length, in mm; "_" for a decimal point); their ordinals are the app's label index.
package com.obvovan.ptouch.sdk;

public class LabelInfo {
    public enum LabelColor {
        WHITE, OTHERS, CLEAR, RED, BLUE, YELLOW, GREEN, BLACK, CLEAR_WHITE, MATTE_WHITE, MATTE_CLEAR, MATTE_SILVER,
        SATIN_GOLD, SATIN_SILVER, BLUE_WHITE, RED_WHITE, FLUORESCENT_ORANGE, FLUORESCENT_YELLOW, BERRY_PINK, LIGHT_GRAY,
        LIME_GREEN, FABRIC_YELLOW, FABRIC_PINK, FABRIC_BLUE, TUBE_WHITE, SELF_WHITE, FLEXIBLE_WHITE, FLEXIBLE_YELLOW,
        CLEANING, GOLD, NAVY_BLUE, WINE_RED, PASTEL_PURPLE, STENCIL, UNSUPPORT
    }

    public enum PT {
        W3_5, W6, W9, W12, W18, W24, W36, HS_W5_8, HS_W8_8, HS_W11_7, HS_W17_7, HS_W23_6, SL_W24, SL_W36,
        RESERVED14, RESERVED15, RESERVED16, RESERVED17, RESERVED18, FLE_W21H45
    }

    public enum QL700 {
        W17H54, W17H87, W23H23, W29H42, W29H90, W38H90, W39H48, W52H29, W54H29, W60H86, W62H29, W62H60, W62H75,
        W62H100, W102H51, W102H152, W103H164, W12, W29, W38, W50, W54, W62, W62RB, W102, W103
    }

    public int labelNameIndex;
    public boolean isAutoCut = true;
    public boolean isEndCut = true;
    public boolean isHalfCut;
    public boolean isSpecialTape;
    public LabelColor labelColor = LabelColor.UNSUPPORT;
    public LabelColor labelFontColor = LabelColor.UNSUPPORT;

    public LabelInfo() {
    }
}
