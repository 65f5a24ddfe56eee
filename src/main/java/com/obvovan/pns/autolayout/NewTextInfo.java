/*
 * Holds the font name, text data and size string for a new text object, with the object type set
 * to Text on creation.
 */
package com.obvovan.pns.autolayout;

public class NewTextInfo extends ObjectInfo {
    protected String mFontName="";
    protected String mData="";
    protected String mSize = "";

    public NewTextInfo() {
        mObjectInfoType = ObjectInfoType.TextInfo;
        setObjectType();
    }

    public void setFontName(String stFontName) {
        mFontName = stFontName;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setData(String stData) {
        mData = stData;
    }

    public String getData() {
        return mData;
    }

    public void setSizePt(String stSize) {
        mSize = stSize;
    }

    public String getSizePt() {
        return mSize;
    }
    /**
     * Strips every "pt" from the size string and parses the rest, so "12pt" gives 12.0; text that
     * is not a number after stripping throws NumberFormatException.
     */
    public float getSizePtValue(){
        return Float.valueOf(mSize.replaceAll("pt", ""));
    }
}
