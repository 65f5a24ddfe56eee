/*
 * Holds the font name and numeric symbol code for a new symbol object; the constructor sets the
 * info type before setObjectType, so the type is Symbol from creation.
 */
package com.obvovan.pns.autolayout;

public class NewSymbolInfo extends ObjectInfo {
    protected String mFontName = "";
    protected int mSymbolCode = 0;

    public NewSymbolInfo() {
        mObjectInfoType = ObjectInfoType.SymbolInfo;
        setObjectType();
    }

    public void setSymbolCode(int nSymbolCode) {
        mSymbolCode = nSymbolCode;
    }

    public int getSymbolCode() {
        return mSymbolCode;
    }

    public void setFontName(String stFontName) {
        mFontName = stFontName;
    }

    public String getFontName() {
        return mFontName;
    }
}
