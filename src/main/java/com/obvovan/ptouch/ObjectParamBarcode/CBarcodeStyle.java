/*
 * Holds the barcodeStyle attributes as a fixed name array and a parallel value array. Each setter
 * writes one fixed index, and boolean setters store String.valueOf, which gives "true" or "false".
 * Both getters return the live arrays themselves, so a caller that changes an array changes this
 * style as well.
 */
package com.obvovan.ptouch.ObjectParamBarcode;

public class CBarcodeStyle {
    //barcodeStyle
    public String[] mstBarcodeStyleName =
            {"protocol", "lengths", "zeroFill", "barWidth", "barRatio", "humanReadable",
                    "humanReadableAlignment", "checkDigit", "autoLengths","margin", "sameLengthBar",
                    "bearerBar"};
    /**
     * Defaults used until a setter runs; index 0 holds the protocol, which CBarcodeParam.setArray
     * compares with "QRCODE".
     */
    public String[] mstBarcodeStyleValue =
            {"EAN13", "12", "false", "0.8pt", "1:3", "true", "LEFT", "true", "false", "true", "false",
                    "false"};

    public void setProtocol(String stNewProtocol) {
        mstBarcodeStyleValue[0] = stNewProtocol;
    }

    public void setLengths(String stNewLengths) {
        mstBarcodeStyleValue[1] = stNewLengths;
    }

    public void setZeroFill(boolean isZeroFill) {
        mstBarcodeStyleValue[2] = String.valueOf(isZeroFill);
    }

    public void setBarWidth(String stNewBarWidth) {
        mstBarcodeStyleValue[3] = stNewBarWidth;
    }

    public void setBarRatio(String stNewBarRatio) {
        mstBarcodeStyleValue[4] = stNewBarRatio;
    }

    public void setHumanReadable(boolean isHumanReadable) {
        mstBarcodeStyleValue[5] = String.valueOf(isHumanReadable);
    }

    public void setHumanReadableAlignment(String stNewHumanReadableAlignment) {
        mstBarcodeStyleValue[6] = stNewHumanReadableAlignment;
    }

    public void setCheckDigit(boolean isCheckdigit) {
        mstBarcodeStyleValue[7] = String.valueOf(isCheckdigit);
    }

    /**
     * Fills the "autoLengths" slot at index 8; the setter name differs from the attribute name.
     */
    public void setAutoLength(boolean isAutoLength) {
        mstBarcodeStyleValue[8] = String.valueOf(isAutoLength);
    }

    public void setMargin(boolean isMargin) {
        mstBarcodeStyleValue[9] = String.valueOf(isMargin);
    }

    /**
     * Slot 10, "sameLengthBar"; CBarcodeParam.setSameBarWidth forwards here.
     */
    public void setSameLengthBar(boolean isSame) {
        mstBarcodeStyleValue[10] = String.valueOf(isSame);
    }

    public void setBearerBar(boolean isBearerBar) {
        mstBarcodeStyleValue[11] = String.valueOf(isBearerBar);
    }

    public String[] getBarcodeStyleName() {
        return mstBarcodeStyleName;
    }

    public String[] getBarcodeStyleValue() {
        return mstBarcodeStyleValue;
    }

    /**
     * Reads the same slot setProtocol writes, index 0.
     */
    public String getProtocol() {
        return mstBarcodeStyleValue[0];
    }



}
