/*
 * Default logical font attributes as index-matched name and value arrays.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CLogFont {
    public String[] mstLogFontName = {
            "italic",
            "weight",
            "charSet",
            "pitchAndFamily",
            "width",
            "name"
    };
    public String[] mstLogFontValue = {
            "false",
            "400",
            "0",
            "34",
            "0",
            "San Diego"
    };

    public String[] getLogFontName() {
        return mstLogFontName;
    }
    public String[] getLogFontValue() {
        return mstLogFontValue;
    }

    /**
     * Slot 5 lines up with the name entry; the other five values keep their defaults.
     */
    public void setFontName(String stNewFontName){
        mstLogFontValue[5] = stNewFontName;
    }

}
