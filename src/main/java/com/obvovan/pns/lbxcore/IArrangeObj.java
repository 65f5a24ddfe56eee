/*
 * Java handle for an arrange-type object; all fourteen members are native. The whole property set
 * goes through getProperties and setProperties, font settings through a FontProperties object, and
 * single font or text attributes through their own setters.
 */
package com.obvovan.pns.lbxcore;

public class IArrangeObj extends IPtObj {
    public native void getProperties(ArrangeProperties properties);
    public native void setProperties(ArrangeProperties properties);
    /**
     * Returns void, so the result has to come back through the FontProperties argument supplied by
     * the caller.
     */
    public native void getFontProperties(FontProperties properties);
    public native void setFontProperties(FontProperties properties);
    public native void setFontEffect(FontProperties.FontEffect effect);
    public native void setFontName(String fontName);
    /**
     * Two overloads set the style either as bold and italic flags or as a style name string.
     */
    public native void setFontStyle(boolean bold, boolean italic);
    public native void setFontStyle(String fontStyle);
    public native void setFontColor(int r, int g, int b);
    public native void setFontSize(int fontSize);
    public native void setTextHAlign(ArrangeProperties.ArrangeAlignment align);
    public native void setTextVAlign(ArrangeProperties.ArrangeVerticalAlignment align);
    public native void setTextVAdjust(int correction);
    public native void setTextCharSpace(int charSpace);
}
