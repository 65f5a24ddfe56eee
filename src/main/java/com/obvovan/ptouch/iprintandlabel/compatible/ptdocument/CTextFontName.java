/*
 * Holds the four font file names of one family, one per style. The constructor takes them in the
 * order bold, italic, regular, bold-italic.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

public class CTextFontName {

    /**
     * The B, I, R and V fields are returned by the bold, italic, regular and bold-italic getters
     * respectively.
     */
    private String mFontFamilyNameB;
    private String mFontFamilyNameI;
    private String mFontFamilyNameR;
    private String mFontFamilyNameV;

    public CTextFontName(String mFontFamilyNameB, String mFontFamilyNameI, String mFontFamilyNameR, String mFontFamilyNameV) {
        this.mFontFamilyNameB = mFontFamilyNameB;
        this.mFontFamilyNameI = mFontFamilyNameI;
        this.mFontFamilyNameR = mFontFamilyNameR;
        this.mFontFamilyNameV = mFontFamilyNameV;
    }

    public String getRegularFontName(){
        return mFontFamilyNameR;
    }

    public String getBoldFontName(){
        return mFontFamilyNameB;
    }

    public String getItalicFontName(){
        return mFontFamilyNameI;
    }

    public String getBoldItalicFontName(){
        return mFontFamilyNameV;
    }
}
