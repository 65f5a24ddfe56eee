/*
 * Holds the attribute names and values for the symbol style tag, a font name and a character code,
 * as two index-matched arrays that the setters overwrite in place.
 */
package com.obvovan.ptouch.ObjectParamSymbol;

public class CSymbolStyle {
    public String[] mstSymbolStyleName = {
            "fontName",
            "code"
    };
    public String[] mstSymbolStyleValue = {
            "PT Dingbats 3",
            "33"
    };

    public void setCode(String stNewCode){
        mstSymbolStyleValue[1]=stNewCode;
    }

    public void setFontName(String stNewFontName){
        mstSymbolStyleValue[0]=stNewFontName;
    }

    public String[] getSymbolStyleName() {
        return mstSymbolStyleName;
    }
    public String[] getSymbolStyleValue() {
        return mstSymbolStyleValue;
    }
}
