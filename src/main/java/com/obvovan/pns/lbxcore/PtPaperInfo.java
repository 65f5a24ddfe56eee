/*
 * Mutable record of paper dimensions, resolutions, offsets, clip margins, capability bits and
 * display names, with no behaviour of its own. The name strings start empty rather than null.
 */
package com.obvovan.pns.lbxcore;

public class PtPaperInfo {

    public static final int MAX_COMPATIBLE_PAPER_SIZES = 4;

    public short paperSize;
    public short paperWidth, paperLength;
    public int split;
    public short maxLength, minLength, imageAreaLength, imageAreaWidth;
    public short maxFeed, paperWidthRes, paperLengthRes, imageAreaLengthRes, imageAreaWidthRes;
    public short type;
    public int pinOffsetLeft;
    public int pinOffsetRight;
    public short clipInfoLeft;
    public short clipInfoRight;
    public short clipInfoTop;
    public short clipInfoBottom;
    public String paperNameMm = "";
    public String paperNameInch = "";
    public String paperWidthStringInch = "";
    public String paperLengthStringInch = "";
    /**
     * There are always MAX_COMPATIBLE_PAPER_SIZES slots, and any slot left unset stays zero.
     */
    public short compatiblePaperSizes[] = new short[MAX_COMPATIBLE_PAPER_SIZES];
    public long paperAbility01;
    public long paperAbility02;
    public short physicalOffsetX;
    public short physicalOffsetY;
}
