/*
 * Text style attributes as index-matched name and value arrays, of which the setters change three
 * slots by position.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CTextStyle {
    public String[] mstTextStyleName = {
            "vertical",
            "nullBlock",
            "charSpace",
            "lineSpace",
            "orgPoint",
            "combinedChars"
    };
    public String[] mstTextStyleValue = {
            "false",
            "false",
            "0",
            "0",
            "40pt",
            "false"
    };

    public String[] getTextStyleName() {
        return mstTextStyleName;
    }
    public String[] getTextStyleValue() {
        return mstTextStyleValue;
    }

    /**
     * Slot 2 pairs with charSpace.
     */
    public void setCharSpace(String stNewCharSpace){
        mstTextStyleValue[2] = stNewCharSpace;
    }

    /**
     * Slot 3 pairs with lineSpace.
     */
    public void setLineSpace(String stNewLineSpace){
        mstTextStyleValue[3] = stNewLineSpace;
    }

    /**
     * Slot 4 pairs with orgPoint, whose default value is 40pt.
     */
    public void setSizePt(String stNewSize) {
        mstTextStyleValue[4]=stNewSize;
    }

}
