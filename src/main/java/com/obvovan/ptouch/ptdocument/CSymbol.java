/*
 * Represents one dingbat symbol on a label. Its font, character code and magnification are
 * attributes of the "draw:symbolStyle" tag in the inherited tag list, while setAddObjectParam
 * fills a separate parameter holder that builds the tags for a newly added symbol. Codes are
 * written with 0xF000 removed and read back with it added. Font names are written in tag form ("PT
 * Dingbats 1") and read back in drawing form ("ptmdingbats1"), which is also the font file name.
 * Drawing rotates the canvas and rectangle, fills a TextObjectDraw.DrawInfo with the single symbol
 * character, draws it, and stores the resulting rectangle as the object rectangle.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.obvovan.ptouch.ObjectParamSymbol.CSymbolParam;

import java.util.ArrayList;

public class CSymbol extends CObject {
    /**
     * Parameter holder filled by setAddObjectParam; makeObjectTagList, getObjectStartNodeName,
     * getObjectNodeNum and setObjectName all delegate to it rather than to mTagList.
     */
    private CSymbolParam mSymbolParam = new CSymbolParam();
    /**
     * Symbol size in points, set only by setSymbolSize; 0 means unset, and setDrawInfo then uses
     * the rectangle height as the text size.
     */
    private float mCymbolSize = 0f;

    /** Magnification(0%/100%). */
    public static final float DEFAULT_SYMBOL_MAGNIFICATION = 1.0f;
    /**
     * get/setSymbolMagnification accept values from 0 to 1 inclusive; empty or out-of-range values
     * are replaced by DEFAULT_SYMBOL_MAGNIFICATION.
     */
    public static final float MIN_SYMBOL_MAGNIFICATION = 0.000f;
    public static final float MAX_SYMBOL_MAGNIFICATION = 1.000f;

    // The minimum symbol size(In points).
    public static final int MIN_SYMBOL_SIZE_PT = 4;
    /**
     * Replaced by a new instance on every drawBitmap call, so it only holds the drawer from the
     * latest draw.
     */
    private TextObjectDraw mTextObjectDraw;

    public CSymbol() {
        mObjectType = ObjectType.Symbol;
        // Passed to TextObjectDraw as its maximum width in drawBitmap.
        mMaxWidth = 1700.7874f;
    }

    public void setAddObjectParam(RectF Rect, int nCode, String stFontName, int nObjectNum) {
        mSymbolParam.setRect(Rect);

        //  To draw correctly, The code is subtract 0xF000.
        int code = nCode;
        // The test is strictly greater, so 0xF041 (61505) is stored as 65, while 65 and 0xF000
        // itself are stored unchanged.
        if (nCode > 0xF000) {
            code = nCode - 0xF000;
        }
        mSymbolParam.setCode(String.valueOf(code));

        // Expects a drawing name: "ptmdingbats2" becomes "PT Dingbats 2", and any other non-null
        // name becomes "PT Dingbats 1".
        String editorFontName = changeToEditorFontName(stFontName);
        mSymbolParam.setFontName(editorFontName);
        mSymbolParam.setObjectName("Symbol" + String.valueOf(nObjectNum));
    }

    @Override
    public void updateLinkObjectProperties(CObject parentObject) {
        // parentObject must be a CSymbol, or the cast throws ClassCastException; font, size and
        // magnification are copied through their getters and setters, so the font name and
        // magnification are converted and range-checked on the way.
        CSymbol parentSymbol = (CSymbol) parentObject;

        // Font
        setFontName(parentSymbol.getFontName());

        // Size
        setSymbolSize(parentSymbol.getSymbolSize());

        // set magnification
        setSymbolMagnification(parentSymbol.getSymbolMagnification());
    }

    @Override
    public void updateLinkObjectData(CObject parentObject) {
        // getSymbolCode adds 0xF000 and setSymbolCode removes it, so a stored code round-trips
        // unchanged: 65 becomes 61505, then 65 again.
        CSymbol parentSymbol = (CSymbol) parentObject;

        setSymbolCode(parentSymbol.getSymbolCode());
    }

    @Override
    public ArrayList<CTag> makeObjectTagList() {
        return mSymbolParam.MakeSymbolTagList();
    }

    @Override
    public String getObjectStartNodeName() {
        return mSymbolParam.getObjectStartNodeName();
    }

    @Override
    public int getObjectNodeNum() {
        return mSymbolParam.getObjectNodeNum();
    }

    @Override
    public void setObjectName(String stNewObjectName) {
        mSymbolParam.setObjectName(stNewObjectName);
    }

    @Override
    public RectF getFrameInsideRect(PointF PrintDpi) {
        // Symbols report no inner frame rectangle; this always returns null.
        return null;
    }

    /**
     * Symbol fonts.
     */
    public enum SymbolFontName {
        /** Each FONT TAG FONT name */
        PT_DINGBATS_1("PT Dingbats 1"),
        PT_DINGBATS_2("PT Dingbats 2"),
        PT_DINGBATS_3("PT Dingbats 3"),
        PT_DINGBATS_4("PT Dingbats 4"),
        /**
         * Its text starts with "PTM", and neither converter has a branch for it, so it is handled
         * like any unrecognized name.
         */
        PT_DINGBATS_5("PTM Dingbats 5"),
        PT_DINGBATS_1C("PTC Dingbats 1"),

        /** Font name for drawing */
        PTM_DINGBATS_1("ptmdingbats1"),
        /**
         * The names from here on are base file names; setDrawInfo and the measuring methods load
         * them as font path + name + ".otf".
         */
        PTM_DINGBATS_2("ptmdingbats2"),
        PTM_DINGBATS_3("ptmdingbats3"),
        PTM_DINGBATS_4("ptmdingbats4"),
        PTC_DINGBATS_1("ptcdingbats1");

        /**
         * Returned by toString, which the converters use for every comparison, so editing these
         * strings changes which stored names are recognized.
         */
        private final String fontName;

        SymbolFontName(String fontName) {
            this.fontName = fontName;
        }

        @Override
        public String toString() {
            return fontName;
        }
    }

    /**
     * Change the font name for drawing to the font name for Each FONT TAG.
     * @param fontName fontname
     * @return                  Font name each FONT TAG
     */
    private String changeToEditorFontName(String fontName) {
        // A null name is returned as null. A name already in tag form is not matched and falls to
        // the default, so "PT Dingbats 3" passed in comes back as "PT Dingbats 1".
        String newFontName = fontName;

        if (fontName != null) {
            if (fontName.equals(SymbolFontName.PTM_DINGBATS_1.toString())) {
                newFontName = SymbolFontName.PT_DINGBATS_1.toString();
            } else if (fontName.equals(SymbolFontName.PTM_DINGBATS_2.toString())) {
                newFontName = SymbolFontName.PT_DINGBATS_2.toString();
            } else if (fontName.equals(SymbolFontName.PTM_DINGBATS_3.toString())) {
                newFontName = SymbolFontName.PT_DINGBATS_3.toString();
            } else if (fontName.equals(SymbolFontName.PTM_DINGBATS_4.toString())) {
                newFontName = SymbolFontName.PT_DINGBATS_4.toString();
            } else if (fontName.equals(SymbolFontName.PTC_DINGBATS_1.toString())) {
                newFontName = SymbolFontName.PT_DINGBATS_1C.toString();
            } else {
                newFontName = SymbolFontName.PT_DINGBATS_1.toString();
            }
        }
        return newFontName;
    }

    /**
     * Change the font name Each FONT TAG to the font name for drawing.
     * @param fontName    Font name each FONT TAG
     * @return                    Font name for drawing
     */
    private String changeToMobileFontName(String fontName) {
        // Both tag and drawing forms are matched, so calling this on its own result gives the same
        // name; null stays null and anything unknown becomes "ptmdingbats1".
        String newFontName = fontName;
        if (fontName != null) {
            if (fontName.equals(SymbolFontName.PT_DINGBATS_1.toString())
                    || fontName.equals(SymbolFontName.PTM_DINGBATS_1.toString())) {
                newFontName = SymbolFontName.PTM_DINGBATS_1.toString();
            } else if (fontName.equals(SymbolFontName.PT_DINGBATS_2.toString())
                    || fontName.equals(SymbolFontName.PTM_DINGBATS_2.toString())) {
                newFontName = SymbolFontName.PTM_DINGBATS_2.toString();
            } else if (fontName.equals(SymbolFontName.PT_DINGBATS_3.toString())
                    || fontName.equals(SymbolFontName.PTM_DINGBATS_3.toString())) {
                newFontName = SymbolFontName.PTM_DINGBATS_3.toString();
            } else if (fontName.equals(SymbolFontName.PT_DINGBATS_4.toString())
                    || fontName.equals(SymbolFontName.PTM_DINGBATS_4.toString())) {
                newFontName = SymbolFontName.PTM_DINGBATS_4.toString();
            } else if (fontName.equals(SymbolFontName.PT_DINGBATS_1C.toString())
                    || fontName.equals(SymbolFontName.PTC_DINGBATS_1.toString())) {
                newFontName = SymbolFontName.PTC_DINGBATS_1.toString();
            } else {
                newFontName = SymbolFontName.PTM_DINGBATS_1.toString();
            }
        }
        return newFontName;
    }

    /**
     * Set symbol size.
     * @param size symbol size
     */
    public void setSymbolSize(float size) {
        mCymbolSize = size;
    }

    /**
     * Get symbol size.
     * @return symbol size
     */
    public float getSymbolSize() {
        return mCymbolSize;
    }

    /**
     * Get symbol bitmap.
     * @param fontName font name
     * @param code  symbol code
     * @param symbolRect placement
     * @param align alignment
     * @return              Returns generated bitmap.
     */
    public Bitmap getSymbolBitmap(String fontName, int code, RectF symbolRect, int align) {
        // symbolRect is changed in place. A rectangle at (10,20)-(50,60) is moved to
        // (0,0)-(40,40), so the bitmap is sized to the symbol rather than its position.
        TextObjectDraw.DrawInfo drawInfo = new TextObjectDraw.DrawInfo();

        if (symbolRect.left != 0 || symbolRect.top != 0) {
            symbolRect.right -= symbolRect.left;
            symbolRect.left -= symbolRect.left;
            symbolRect.bottom -= symbolRect.top;
            symbolRect.top -= symbolRect.top;
        }
        // Draws black on white with antialiasing off; align 1 is used for both horizontal and
        // vertical alignment.
        setDrawInfo(drawInfo, fontName, code, symbolRect, align, Color.BLACK, Color.WHITE, false);

        Bitmap symbolBitmap = createSymbolBitmap(drawInfo);
        return symbolBitmap;
    }

    /**
     * Create symbol bitmap.
     * @param drawInfo draw info
     * @return              Returns a symbol bitmap.
     */
    private Bitmap createSymbolBitmap(TextObjectDraw.DrawInfo drawInfo) {
        // mDrawRect is symbolRect, so its width and height are truncated to whole pixels, and
        // Bitmap.createBitmap throws if either becomes 0.
        Bitmap symbolBitmap = Bitmap.createBitmap((int) drawInfo.mDrawRect.width(),
                (int) drawInfo.mDrawRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(symbolBitmap);
        // Clears to fully transparent, so only the drawn glyph has colour in the returned bitmap.
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        // Magnification 1.0 becomes a display rate of 100 in drawBitmap.
        drawBitmap(canvas, drawInfo, DEFAULT_SYMBOL_MAGNIFICATION);

        return symbolBitmap;
    }

    private RectF drawBitmap(Canvas canvas, TextObjectDraw.DrawInfo drawInfo, float mag) {
        mTextObjectDraw = new TextObjectDraw(drawInfo, mMaxWidth);
        // TextObjectDraw takes the rate as a percentage, so mag 0.5 becomes 50.
        mTextObjectDraw.setDisplayRate(mag * 100);
        RectF rectf = mTextObjectDraw.draw(canvas);
        return rectf;
    }

    /**
     * Draw the symbol on the canvas, taking the rotation into account.
     * @param canvas canvas
     * @param mag    display rate
     * @param objColor   OBJECT_COLOR_BLACK:Draw in black, OBJECT_COLOR_WHITE:Draw in white
     * @param labelColor Label color
     * @return     Returns the drawn rectangle.
     */
    private RectF getDrawRect(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {

        // For 90, 180 and 270 degrees the object rectangle is rewritten into the rotated canvas's
        // coordinates and stored with setRect before drawing. Any other non-zero angle rotates the
        // canvas but leaves the rectangle unchanged.
        float angle = this.getAngle();
        canvas.save();
        // In the case the label is rotated
        if (angle != 0) {
            canvas.rotate(angle);
            setRect(afterRotation(getRect()));
        }

        TextObjectDraw.DrawInfo drawInfo = new TextObjectDraw.DrawInfo();
        // getSymbolCode returns "" when there is no symbolStyle tag, which makes parseInt throw
        // NumberFormatException. Otherwise the code already has 0xF000 added, so 65 is drawn as
        // character U+F041.
        setDrawInfo(drawInfo, getFontName(), Integer.parseInt(getSymbolCode()),
                this.getRect(), 1,
                objColor, labelColor, enableAntiAlias);

        RectF rectf = drawBitmap(canvas, drawInfo, mag);

        // The canvas is restored before the drawn rectangle is mapped back to unrotated
        // coordinates, so the caller gets label coordinates.
        canvas.restore();

        return beforeRotation(rectf);
    }

    /**
     * mObjectRect and mDrawRect are set to the same RectF instance the caller passed in, not
     * copies.
     */
    private void setDrawInfo(TextObjectDraw.DrawInfo drawInfo, String fontName, int code, RectF symbolRect,
            int align, int ojbColor, int labelColor,
            boolean enableAntiAlias) {

        drawInfo.mIsBold = false;
        drawInfo.mIsItalic = false;
        drawInfo.mAlign = align;
        drawInfo.mVerticalAlign = align;
        drawInfo.mObjectRect = symbolRect;
        drawInfo.mDisplayMetrics = mDi.getDisplayMetrics();
        // A drawing name such as "ptmdingbats1" gives the font path followed by
        // "ptmdingbats1.otf", so a tag-form name would point to a different file.
        drawInfo.mFontPath = mDi.getFontPath() +
                fontName +
                ".otf";
        // The cast keeps only the low 16 bits of code, so the text is always exactly one UTF-16
        // character.
        drawInfo.mText = String.valueOf((char) code);

        if (getSymbolSize() != 0) {
            // The point size is converted to pixels with toPixY, so the same size gives the same
            // pixel height at any rectangle size.
            drawInfo.mTextSize = mDi.toPixY(getSymbolSize());
        } else {
            drawInfo.mTextSize = symbolRect.height();
        }
        drawInfo.mObjColor = ojbColor;
        drawInfo.mLabelColor = labelColor;
        drawInfo.mEnableAntiAlias = enableAntiAlias;
        drawInfo.mObjectRect = symbolRect;
        drawInfo.mDrawRect = symbolRect;
    }

    /**
     * Draw a symbol inside the label.
     *
     * @param canvas		Canvas to draw
     * @param mag		Size of drawn canvas
     * @param objColor		    OBJECT_COLOR_BLACK:Draw in black, OBJECT_COLOR_WHITE:Draw in white
     * @param labelColor	Label color
     * @param enableAntiAlias	Pen alias
     */
    private boolean drawSymbol(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {

        // Each draw replaces the object rectangle with the rectangle TextObjectDraw reported, so
        // repeated draws can move or resize the stored rectangle. The result is always true.
        setRect(getDrawRect(canvas, mag, objColor, labelColor, enableAntiAlias));

        return true;
    }

    @Override
    public boolean drawObject(Canvas canvas, float mag, boolean enableAntiAlias) {
        // Defaults to black on a white label.
        return drawObject(canvas, mag, Color.BLACK, Color.WHITE, enableAntiAlias);
    }

    @Override
    public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor, boolean enableAntiAlias) {
        return drawSymbol(canvas, mag, objColor, labelColor, enableAntiAlias);
    }

    /** Get font name from symbolstyle tag. */
    public String getFontName() {
        // Returns "" when there is no symbolStyle tag; otherwise it returns the drawing-form name,
        // which can be used directly as a font file name.
        String font = "";
        CTag tag = CTag.getTagByName(mTagList, "draw:symbolStyle");
        if (tag != null) {
            font = tag.getAttributeValue("fontName");
            font = changeToMobileFontName(font);
        }
        return font;
    }

    /** Set font name to symbolstyle tag. */
    public void setFontName(String font) {
        // Does nothing without a symbolStyle tag; the argument must be in drawing form, since a
        // tag-form name other than the defaults is stored as "PT Dingbats 1".
        CTag tag = CTag.getTagByName(mTagList, "draw:symbolStyle");
        if (tag != null) {
            // Dealing with changing properties
            tag.setAttributeValue("fontName", changeToEditorFontName(font));
        }
    }

    /** Get font code. */
    public String getSymbolCode() {
        String code = "";
        CTag tag = CTag.getTagByName(mTagList, "draw:symbolStyle");
        if (tag != null) {
            // Make it look like the original font
            int nCode = Integer.valueOf(tag.getAttributeValue("code"));
            if (nCode < 0xF000) {
                nCode += 0xF000;
            }
            code = String.valueOf(nCode);
        }
        return code;
    }

    /** Set font code. */
    public void setSymbolCode(String code) {
        CTag tag = CTag.getTagByName(mTagList, "draw:symbolStyle");
        if (tag != null) {
            // Make it look like the original font
            int nCode = Integer.valueOf(code);
            if (nCode > 0xF000) {
                nCode = nCode - 0xF000;
            }
            tag.setAttributeValue("code", String.valueOf(nCode));
        }
    }

    /**
     * Get symbol magnification.
     *
     * @return symbol magnification
     */
    public String getSymbolMagnification() {
        // With no tag the value stays "", so "1.0" is returned. "0.5" is kept and "1.5" becomes
        // "1.0"; a non-numeric value throws from Float.valueOf.
        String magnification = "";
        CTag tag = CTag.getTagByName(mTagList, "draw:symbolStyle");
        if (tag != null) {
            magnification = tag.getAttributeValue("magnification");
        }
        if (magnification.equals("") || Float.valueOf(magnification) < MIN_SYMBOL_MAGNIFICATION
                || Float.valueOf(magnification) > MAX_SYMBOL_MAGNIFICATION) {
            magnification = String.valueOf(DEFAULT_SYMBOL_MAGNIFICATION);
        }
        return magnification;
    }

    /**
     * Set symbol magnification.
     *
     * @param magnification  symbol magnification
     */
    public void setSymbolMagnification(String magnification) {
        // Without a symbolStyle tag nothing is written. Otherwise the attribute is created with
        // the default first, so setAttributeValue always has an attribute to update.
        CTag tag = CTag.getTagByName(mTagList, "draw:symbolStyle");
        if (tag != null) {
            if (!tag.existAttribute("magnification")) {
                tag.addAttribute("magnification", String.valueOf(DEFAULT_SYMBOL_MAGNIFICATION));
            }

            if (magnification.equals("") || Float.valueOf(magnification) < MIN_SYMBOL_MAGNIFICATION
                    || Float.valueOf(magnification) > MAX_SYMBOL_MAGNIFICATION) {
                tag.setAttributeValue("magnification",
                        String.valueOf(DEFAULT_SYMBOL_MAGNIFICATION));
            } else {
                tag.setAttributeValue("magnification", magnification);
            }
        }
    }

    /**
     * Maps a label rectangle into the rotated canvas. At 90 degrees, (10,20)-(50,40) has width 40
     * and height 20, and becomes left 20, right 40, top -50, bottom -10.
     */
    private RectF afterRotation(RectF oldRect) {
        RectF newRect = new RectF(oldRect);
        float angle = this.getAngle();

        if (angle == 90) {
            newRect.left = oldRect.top;
            newRect.right = oldRect.top + oldRect.height();
            newRect.bottom = -oldRect.left;
            newRect.top = -oldRect.left - oldRect.width();
        } else if (angle == 180) {
            newRect.left = -oldRect.left - oldRect.width();
            newRect.right = -oldRect.left;
            newRect.bottom = -oldRect.top;
            newRect.top = -oldRect.top - oldRect.height();
        } else if (angle == 270) {
            newRect.left = -oldRect.top - oldRect.height();
            newRect.right = -oldRect.top;
            newRect.bottom = oldRect.left + oldRect.width();
            newRect.top = oldRect.left;
        }
        return newRect;
    }

    /**
     * The inverse of afterRotation: its 90 and 270 cases swap the formulas. At 90 degrees,
     * (20,-50)-(40,-10) returns to (10,20)-(50,40).
     */
    private RectF beforeRotation(RectF oldRect) {
        RectF newRect = new RectF(oldRect);
        float angle = this.getAngle();

        if (angle == 90) {
            newRect.left = -oldRect.top - oldRect.height();
            newRect.right = -oldRect.top;
            newRect.bottom = oldRect.left + oldRect.width();
            newRect.top = oldRect.left;
        } else if (angle == 180) {
            newRect.left = -oldRect.left - oldRect.width();
            newRect.right = -oldRect.left;
            newRect.bottom = -oldRect.top;
            newRect.top = -oldRect.top - oldRect.height();
        } else if (angle == 270) {
            newRect.left = oldRect.top;
            newRect.right = oldRect.top + oldRect.height();
            newRect.bottom = -oldRect.left;
            newRect.top = -oldRect.left - oldRect.width();
        }
        return newRect;
    }

    @Override
    public boolean drawObject(Canvas canvas, float mag, int objColor, int labelColor,
            boolean enableAntiAlias, PointF PrintDpi) {
        // PrintDpi is ignored; this draws exactly like the five-argument overload.
        return drawSymbol(canvas, mag, objColor, labelColor, enableAntiAlias);
    }

    /**
     * Gets the width of the symbol in units of points.
     * @param    mag mag
     * @param    code symbol Code
     * @param    fontName font name
     * @param    size font size
     * @return        symbol width
     */
    public float getObjectWidthPt(float mag, String code, String fontName, float size) {
        // Measures the given code string at a text size of the point size in pixels times mag,
        // then converts the pixel width back to points. fontName must be a drawing name because it
        // forms the file path.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTypeface(Typeface.createFromFile(mDi.getFontPath() + fontName + ".otf"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mDi.toPixY(size) * mag);
        return mDi.getValue(mDi.toPtX(paint.measureText(String.valueOf(code))));
    }

    /**
     * Gets the height of the symbol in units of points.
     * @param mag             mag
     * @param code            symbol Code
     * @param fontName        font name
     * @param size            font size
     * @return                symbol height
     */
    public float getObjectHeightPt(float mag, String code, String fontName, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTypeface(Typeface.createFromFile(mDi.getFontPath() + fontName + ".otf"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mDi.toPixY(size) * mag);
        // getFontMetrics(null) returns the font's recommended line spacing, so the height depends
        // only on font, size and mag, not on the code.
        return mDi.getValue(mDi.toPtY(paint.getFontMetrics(null)));
    }
}
