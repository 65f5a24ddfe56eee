/*
 * Groups a CLogFont and a CFontExt and forwards reads of their attribute arrays, and the font name
 * setter, to them, so a text object reaches both font tags through one field.
 */
package com.obvovan.ptouch.ObjectParamText;

public class CFontInfo {
    CLogFont cLogFont = new CLogFont();
    CFontExt cFontExt = new CFontExt();

    public String[] getLogFontName(){
        return cLogFont.getLogFontName();
    }

    public void setFontName(String stNewFontName){
        cLogFont.setFontName(stNewFontName);
    }

    public String[] getLogFontValue(){
        return cLogFont.getLogFontValue();
    }

    public String[] getFontExtName(){
        return cFontExt.getFontExtName();
    }

    public String[] getFontExtValue(){
        return cFontExt.getFontExtValue();
    }
}
