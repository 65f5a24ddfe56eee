/*
 * Wraps one text object held in the document's tag list, mTagList, and translates its attributes
 * for drawing and back. Getters and setters find the first tag of a given name with
 * CTag.getTagByName and read or replace one attribute; setters only change attributes that already
 * exist. drawObject leads to getDrawRect, which rotates the frame when an angle is set, turns the
 * tag attributes into numeric codes in a TextObjectDraw.DrawInfo, draws through TextObjectDraw,
 * and then writes normalised values back into the tags. The write-back depends on the
 * TextObjectDraw created in that same call, so it can only follow the draw.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CText extends CObject {

    /**
     * Keys are lower-case name fragments that getOldFontName looks for inside the logFont name,
     * ignoring case; values are family names used as keys of sTextFontNameMap. No key occurs
     * inside another key, so the unordered iteration of the HashMap cannot change which entry
     * matches: "HelsinkiNarrow_X" contains "helsinkinarrow_" but not "helsinki_".
     */
    public static Map<String, String> sRecodedTextFontNameMap = new HashMap<String, String>() {
        {
            put("atlanta_", "Atlanta");
            put("brussels_", "Brussels");
            put("brusselscondensed_", "Brussels Condensed");
            put("helsinki_", "Helsinki");
            put("helsinkinarrow_", "Helsinki Narrow");
            put("ptutahcondensed_", "PT Utah Condensed");
            put("utah_", "Utah");
        }
    };

    /**
     * Family name to its four font file names, passed in the constructor order bold, italic,
     * regular, bold-italic; getFontName picks one of them by style.
     */
    public static Map<String, CTextFontName> sTextFontNameMap = new HashMap<String, CTextFontName>() {
        {

            put("Atlanta", new CTextFontName("BRATLBS0.TTF",
                                             "BRATLIS0.TTF",
                                             "BRATLRS0.TTF",
                                             "BRATLVS0.TTF"));
            put("Brussels", new CTextFontName("BRBRUBS0.TTF",
                                              "BRBRUIS0.TTF",
                                              "BRBRURS0.TTF",
                                              "BRBRUVS0.TTF"));
            put("Brussels Condensed", new CTextFontName("brbrcbt0.ttf",
                                                        "brbrcit0.ttf",
                                                        "brbrcrt0.ttf",
                                                        "brbrcvt0.ttf"));
            put("Helsinki", new CTextFontName("BRHELBS0.TTF",
                                              "BRHELIS0.TTF",
                                              "BRHELRS0.TTF",
                                              "BRHELVS0.TTF"));
            put("Helsinki Narrow", new CTextFontName("BRHENBS0.TTF",
                                                     "BRHENIS0.TTF",
                                                     "BRHENRS0.TTF",
                                                     "BRHENVS0.TTF"));
            put("PT Utah Condensed", new CTextFontName("BRUTCBT0.TTF",
                                                       "BRUTCIT0.TTF",
                                                       "BRUTCRT0.TTF",
                                                       "BRUTCVT0.TTF"));
            put("Utah", new CTextFontName("BRUTABC0.TTF",
                                          "BRUTAIC0.TTF",
                                          "BRUTARC0.TTF",
                                          "BRUTAVC0.TTF"));
        }
    };

    /**
     * Created anew by each getDrawRect call; updateControlType reads its mUpdateControlType, so it
     * stays null until the first draw.
     */
    private TextObjectDraw mTextObjectDraw;

    public CText() {
        mObjectType = ObjectType.Text;
        // This maximum width is passed unchanged to the TextObjectDraw constructor.
        mMaxWidth = 1700.7874f;
    }

    /**
     * Returns "" when there is no text:logFont tag. Otherwise it takes the tag's name attribute
     * ("" if absent) and replaces it with the family name of the first fragment it contains, or
     * returns it unchanged when nothing matches.
     */
    static String getOldFontName(ArrayList<CTag> list) {
        String fontName = "";
        CTag logFont = CTag.getTagByName(list, "text:logFont");
        if (logFont == null) {
            return fontName;
        }
        fontName = logFont.getAttributeValue("name");
        for (Map.Entry<String, String> oldFont : sRecodedTextFontNameMap.entrySet()) {
            String oldFontName = oldFont.getKey();
            if (fontName.toLowerCase().contains(oldFontName.toLowerCase())) {
                fontName = oldFont.getValue();
                break;
            }
        }
        return fontName;
    }

    /**
     * The string sits in the list entry right after the "pt:data" tag, so this expects that tag to
     * be followed by its text entry. Without a pt:data tag the result is "".
     */
    public String getText() {
        String _text = "";
        for (int i=0; i<mTagList.size(); i++) {
            if (mTagList.get(i).mTagName.equals("pt:data")) {
                _text = mTagList.get(i+1).mText;
                break;
            }
        }
        return _text;
    }

    /**
     * Writes to the same entry getText reads. The charLen attribute is not updated here;
     * setCharLen does that during drawing.
     */
    public void setText(String text) {

        for (int i=0; i<mTagList.size(); i++) {
            if (mTagList.get(i).mTagName.equals("pt:data")) {
                mTagList.get(i+1).mText = text;
                break;
            }
        }
    }

    /**
     * Stores the length in UTF-16 units, so "ABC" becomes "3". Nothing changes if the stringItem
     * tag has no charLen attribute, because setAttributeValue only replaces existing entries.
     */
    public void setCharLen() {
        CTag _tag = CTag.getTagByName(mTagList, "text:stringItem");
        if (_tag != null) _tag.setAttributeValue("charLen", String.valueOf(getText().length()));
    }

    /**
     * Gives "" when the tag or attribute is missing; getDrawRect then uses the LEFT code.
     */
    public String getHorizontalAlignment() {
        String hAlignmnet = "";
        CTag _tag = CTag.getTagByName(mTagList, "text:textAlign");
        if (_tag != null)
           hAlignmnet = _tag.getAttributeValue("horizontalAlignment");

        return hAlignmnet;
    }

    /**
     * Gives "" when missing; getDrawRect maps that to the CENTER code.
     */
    public String getVerticalAlignment() {
        String vAlignmnet = "";
        CTag _tag = CTag.getTagByName(mTagList, "text:textAlign");
        if (_tag != null)
            vAlignmnet = _tag.getAttributeValue("verticalAlignment");

        return vAlignmnet;
    }

    public String getTextControl() {
        String textControl = "";
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null)
            textControl = _tag.getAttributeValue("control");

        return textControl;
    }

    /**
     * Only replaces an existing control attribute; if the tag is missing, nothing happens.
     */
    public void setTextControl(String value) {
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null) _tag.setAttributeValue("control", value);
    }

    /**
     * This setter and the four that follow store the strings "true" or "false" in one textControl
     * attribute. They do nothing when the tag or that attribute is absent.
     */
    public void setTextControlAutoLF(boolean autoLF) {
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null) {
            if(autoLF) {
                _tag.setAttributeValue("autoLF", "true");
            } else {
                _tag.setAttributeValue("autoLF", "false");
            }
        };
    }

    public void setTextControlShrink(boolean shrink) {
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null){
            if (shrink){
                _tag.setAttributeValue("shrink", "true");
            } else {
                _tag.setAttributeValue("shrink", "false");
            }
        }
    }
    public void setTextControlAspectNormal(boolean aspect){
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null){
            if (aspect){
                _tag.setAttributeValue("aspectNormal", "true");
            } else {
                _tag.setAttributeValue("aspectNormal", "false");
            }
        }
    }
    public void setTextControlClipFrame(boolean clip){
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null){
            if (clip){
                _tag.setAttributeValue("clipFrame", "true");
            } else {
                _tag.setAttributeValue("clipFrame", "false");
            }
        }
    }
    public void setTextControlAvoidImage(boolean avoidImage){
        CTag _tag = CTag.getTagByName(mTagList, "text:textControl");
        if (_tag != null){
            if (avoidImage){
                _tag.setAttributeValue("avoidImage", "true");
            } else {
                _tag.setAttributeValue("avoidImage", "false");

            }
        }
    }

    /**
     * orgPoint is parsed with mDi.getValue and converted to pixels with mDi.toPixY. Without the
     * textStyle tag the result is 0.
     */
    public Float getTextSize() {
        float textSize = 0.0f;
        CTag _tag = CTag.getTagByName(mTagList, "text:textStyle");
        if (_tag != null) {
            textSize = mDi.toPixY(mDi.getValue(_tag.getAttributeValue("orgPoint")));
        }
        return textSize;
    }

    /**
     * The reverse of getTextSize: converts pixels back with mDi.toPtY and stores the resulting
     * string as orgPoint.
     */
    public void setTextSize(Float textSize) {
        CTag _tag = CTag.getTagByName(mTagList, "text:textStyle");
        if (_tag != null) _tag.setAttributeValue("orgPoint", mDi.toPtY((textSize)));
    }

    /**
     * The attribute holds a hundredfold value: "50" gives 0.5. A missing attribute reads as "",
     * which makes parseFloat throw, so the result stays 0.
     */
    public Float getCharSpace() {
        float charSpace = 0.0f;
        CTag _tag = CTag.getTagByName(mTagList, "text:textStyle");
        if (_tag != null) {
            String charSpaceStr = _tag.getAttributeValue("charSpace");

            try{
                charSpace = Float.parseFloat(charSpaceStr)/100f;
            } catch (NumberFormatException e){
                // Invalid value: keep 0
            }

        }
        return charSpace;
    }

    /**
     * Same scaling as getCharSpace: "120" gives 1.2, and a missing or non-numeric value gives 0.
     */
    public Float getLineSpace() {
        float lineSpace = 0.0f;
        CTag _tag = CTag.getTagByName(mTagList, "text:textStyle");
        if (_tag != null) {
            String lineSpaceStr = _tag.getAttributeValue("lineSpace");

            try{
                lineSpace= Float.parseFloat(lineSpaceStr)/100f;
            } catch (NumberFormatException e){
                // Invalid value: keep 0
            }

        }
        return lineSpace;
    }

    /**
     * Bold only when the weight is exactly "700"; any other value, or "", counts as not bold.
     */
    public boolean getBold() {
        boolean bold = false;
        CTag _tag = CTag.getTagByName(mTagList, "text:logFont");
        if (_tag != null) bold = _tag.getAttributeValue("weight").equals("700");
        return bold;
    }

    /**
     * parseBoolean accepts only "true" in any letter case; "" and every other value give false.
     */
    public boolean getItalic() {
        boolean italic = false;
        CTag _tag = CTag.getTagByName(mTagList, "text:logFont");
        if (_tag != null) italic = Boolean.parseBoolean(_tag.getAttributeValue("italic"));
        return italic;
    }

    /**
     * Read from the first text:fontExt tag only, although updateFontExt changes every fontExt tag.
     */
    public String getEffect() {
        String effect = "";
        CTag _tag = CTag.getTagByName(mTagList, "text:fontExt");
        if (_tag != null) effect = _tag.getAttributeValue("effect");
        return effect;
    }

    /**
     * Moves the rectangle into the rotated frame for exactly 90, 180 or 270 degrees; any other
     * angle returns an unchanged copy. At 90 and 270, x and y swap, so each axis is scaled by the
     * DPI ratio. Example at 90 with equal DPI: (left 10, top 20, right 40, bottom 30) becomes (20,
     * -40, 30, -10). Width and height swap, giving 10 by 30.
     */
    private RectF afterRotation(RectF rect) {

        // Working on a copy leaves the caller's rectangle unchanged, and unrotated angles return
        // its exact coordinates.
        RectF _rect = new RectF(rect);

        // Calculation of the text rectangle
        float angle = getAngle();

        // Coordinate scale ratio
        float viewPortRatio;                    // Y/X
        float wndRation;                        // X/Y
        PointF dpi = mDi.getDisplayDpi();
        viewPortRatio = dpi.y / dpi.x;
        wndRation =  dpi.x / dpi.y;

        if( angle == 90.0 ) {
            _rect.left = rect.top * wndRation;
            _rect.right = (rect.top + rect.height()) * wndRation;
            _rect.bottom = -rect.left * viewPortRatio;
            _rect.top =  (-rect.left - rect.width()) * viewPortRatio;
        } else if( angle == 180.0 ) {
            _rect.left = -rect.left - rect.width();
            _rect.right = -rect.left;
            _rect.bottom = -rect.top;
            _rect.top = -rect.top - rect.height() ;
        } else  if( angle == 270.0 ){
            _rect.left = (-rect.top - rect.height()) * wndRation;
            _rect.right = -rect.top * wndRation;
            _rect.bottom = (rect.left + rect.width()) * viewPortRatio;
            _rect.top = rect.left * viewPortRatio;
        }

        return _rect;
    }
    /**
     * The inverse of afterRotation: its 90 case is afterRotation's 270 case and the reverse, and
     * 180 is its own inverse. The two DPI ratios multiply to 1, so the scaling cancels. Example at
     * 90: (20, -40, 30, -10) returns to (10, 20, 40, 30).
     */
    private RectF beforeRotation(RectF rect) {

        RectF _rect = new RectF(rect);

        // Coordinate scale ratio
        float viewPortRatio;                    // Y/X
        float wndRation;                        // X/Y
        PointF dpi = mDi.getDisplayDpi();
        viewPortRatio = dpi.y / dpi.x;
        wndRation =  dpi.x / dpi.y;

        // Calculation of the text rectangle
        float angle = getAngle();

        if( angle == 90.0 ) {
            _rect.left = (-rect.top - rect.height()) * wndRation;
            _rect.right = -rect.top * wndRation;
            _rect.bottom = (rect.left + rect.width()) * viewPortRatio;
            _rect.top =  rect.left * viewPortRatio;
        } else if( angle == 180.0 ) {
            _rect.left = -rect.left - rect.width();
            _rect.right = -rect.left;
            _rect.bottom = -rect.top;
            _rect.top = -rect.top - rect.height() ;
        } else if( angle == 270.0 ){
            _rect.left = rect.top * wndRation;
            _rect.right = (rect.top + rect.height()) * wndRation;
            _rect.bottom = -rect.left * viewPortRatio;
            _rect.top = (-rect.left - rect.width()) * viewPortRatio;
        }

        return _rect;
    }

    /**
     * Gives "" when there is no logFont tag. A mapped family picks its file by bold and italic,
     * with bold plus italic taking the bold-italic file; an unmapped name is returned as read.
     * getDrawRect appends the result to the font path.
     */
    public String getFontName(){
        String oldFontName = "";
        String newFontName = "";
        CTag _tag = CTag.getTagByName(mTagList, "text:logFont");
        if (_tag == null) {
            return newFontName;
        }
        oldFontName = getOldFontName(mTagList);
        if (sTextFontNameMap.containsKey(oldFontName)) {
            boolean isBold = this.getBold();
            boolean isItalic = this.getItalic();
            if (isBold && isItalic) {
                newFontName = sTextFontNameMap.get(oldFontName).getBoldItalicFontName();
            } else if (isBold){
                newFontName = sTextFontNameMap.get(oldFontName).getBoldFontName();
            } else if (isItalic) {
                newFontName = sTextFontNameMap.get(oldFontName).getItalicFontName();
            } else {
                newFontName = sTextFontNameMap.get(oldFontName).getRegularFontName();
            }
        } else {
            newFontName = oldFontName;
        }
        return newFontName;
    }
    /**
     * Returns nothing. It replaces the object's rectangle with the rotated one through setRect
     * when the angle is not 0, so the getRect call below sees the rotated frame. It then builds
     * the DrawInfo and draws, and finally rewrites the tag attributes.
     */
    public void getDrawRect(int backGroundColor, int foreGroundColor, boolean isAliasing ) {

        if (getAngle() != 0) {
            this.setRect( afterRotation( this.getRect() ) );
        }

        // TEXT DATA
        TextObjectDraw.DrawInfo info = new TextObjectDraw.DrawInfo();
        info.mText = getText();
        info.mTextSize = getTextSize();
        info.mIsBold = getBold();
        info.mIsItalic = getItalic();

        String effect = getEffect();
        // Effect codes: REVERSAL 1, OUTLINE 2, anything else, including "", 0.
        if (effect.equals("REVERSAL")) info.mEffect = 1;
        else if (effect.equals("OUTLINE")) info.mEffect = 2;
        else info.mEffect = 0;

        info.mCharSpace = getCharSpace();
        info.mLineSpace = getLineSpace();

        String alignment = getHorizontalAlignment();
        // Horizontal codes 0 to 3; unknown values such as JUSTIFY, and "", fall back to 0 like
        // LEFT.
        if (alignment.equals("LEFT")) info.mAlign = 0;
        else if (alignment.equals("CENTER")) info.mAlign = 1;
        else if (alignment.equals("RIGHT")) info.mAlign = 2;
        else if (alignment.equals("EQUALLEN")) info.mAlign = 3;
        else info.mAlign = 0;

        alignment = getVerticalAlignment();
        // Vertical codes 0 to 2; unknown values and "" default to 1, like CENTER.
        if (alignment.equals("TOP")) info.mVerticalAlign = 0;
        else if (alignment.equals("CENTER")) info.mVerticalAlign = 1;
        else if (alignment.equals("BOTTOM")) info.mVerticalAlign = 2;
        else info.mVerticalAlign = 1;

        String control = getTextControl();
        // Control codes 1 to 4; any other value gives 0.
        if (control.equals("FIXEDFRAME")) info.mControl = 1;
        else if (control.equals("LONGTEXTFIXED")) info.mControl = 2;
        else if (control.equals("AUTOLEN")) info.mControl = 3;
        else if (control.equals("LONGTEXT")) info.mControl = 4;
        else info.mControl = 0;

        info.mObjectRect = getRect();
        info.mDisplayMetrics = mDi.getDisplayMetrics();
        info.mAssetManager = mDi.getAssetManager();
        info.mPrintDpi = mDi.getPrintDpi();
        // Plain string concatenation; no path separator is inserted between the two parts.
        info.mFontPath = mDi.getFontPath() + getFontName();
        // The two getColor calls take the same colours in swapped order, one for the object and
        // one for the label.
        info.mObjColor = getColor( backGroundColor,foreGroundColor);
        info.mLabelColor = getColor( foreGroundColor,backGroundColor);
        info.mEnableAntiAlias = isAliasing;
        // Create a text object
        mTextObjectDraw = new TextObjectDraw(info, mMaxWidth);
        mTextObjectDraw.setDisplayRate(100.0f);
        // Drawing
        mTextObjectDraw.draw();
        // updateControlType reads the mUpdateControlType of the TextObjectDraw just created and
        // drawn, so these updates have to come after draw.
        updateControlType();
        setCharLen();
        updateFontExt();
        updateTextSize();
        updateTextStyle();
        updateTextAlign();
    }

    /**
     * Code 1 or 3 gives FIXEDFRAME without automatic line feed and with shrink. Code 2 and any
     * unlisted code give LONGTEXTFIXED with line feed and shrink. Code 4 gives LONGTEXT with line
     * feed and no shrink. So an AUTOLEN input (code 3) is stored back as FIXEDFRAME.
     */
    private void updateControlType() {
        if( mTextObjectDraw.mUpdateControlType == 1 || mTextObjectDraw.mUpdateControlType == 3) {
            setTextControl("FIXEDFRAME");
            setTextControlAutoLF(false);
            setTextControlShrink(true);
        } else if( mTextObjectDraw.mUpdateControlType == 2) {
            setTextControl("LONGTEXTFIXED");
            setTextControlAutoLF(true);
            setTextControlShrink(true);
        } else if( mTextObjectDraw.mUpdateControlType == 4) {
            setTextControl("LONGTEXT");
            setTextControlAutoLF(true);
            setTextControlShrink(false);
        } else {
            setTextControl("LONGTEXTFIXED");
            setTextControlAutoLF(true);
            setTextControlShrink(true);
        }
        // These three flags get the same values whatever the control type.
        setTextControlClipFrame(false);
        setTextControlAspectNormal(true);
        setTextControlAvoidImage(false);
    }

    /**
     * Always returns true; the draw result is not checked.
     */
    @Override
    public boolean drawObject(int backGroundColor, int foreGroundColor, boolean isAliasing ) {
        getDrawRect(backGroundColor, foreGroundColor, isAliasing);
        return true;
    }

    /**
     * Sets three textStyle flags to "false", but only where those attributes already exist.
     */
    private void updateTextStyle() {
        CTag _tag = CTag.getTagByName(mTagList, "text:textStyle");
        if (_tag != null){
            _tag.setAttributeValue("vertical", "false");
            _tag.setAttributeValue("nullBlock", "false");
            _tag.setAttributeValue("combinedChars", "false");
        }
    }

    /**
     * Copies orgPoint into size and orgSize of every text:fontExt tag. It returns early when the
     * textStyle tag is missing or orgPoint is "".
     */
    private void updateTextSize() {
        String textSie = null;
        CTag _tag = CTag.getTagByName(mTagList, "text:textStyle");
        if (_tag != null) textSie =  _tag.getAttributeValue("orgPoint");
        if (textSie == null || "".equals(textSie)) return;
        for (int i=0; i<mTagList.size(); i++) {
            if (mTagList.get(i).mTagName != null && mTagList.get(i).mTagName.equals("text:fontExt")) {
                mTagList.get(i).setAttributeValue("size", textSie);
                mTagList.get(i).setAttributeValue("orgSize", textSie);
            }
        }
    }

    /**
     * Every fontExt tag, not just the first, gets underline and strikeout set to "0" and its
     * effect checked.
     */
    private void updateFontExt() {
        for (int i=0; i<mTagList.size(); i++) {
            if (mTagList.get(i).mTagName != null && mTagList.get(i).mTagName.equals("text:fontExt")) {
                mTagList.get(i).setAttributeValue("underline", "0");
                mTagList.get(i).setAttributeValue("strikeout", "0");
                updateTextEffect(mTagList.get(i));

            }
        }
    }

    /**
     * Keeps "", NOEFFECT, OUTLINE and REVERSAL; any other value becomes NOEFFECT.
     */
    private void updateTextEffect(CTag _tag) {
        String textEffect = _tag.getAttributeValue("effect");
        if (textEffect == null || "".equals(textEffect)
                || "NOEFFECT".equals(textEffect)
                || "OUTLINE".equals(textEffect)
                || "REVERSAL".equals(textEffect)){
            ;
        } else
        {
            _tag.setAttributeValue("effect", "NOEFFECT");
        }
    }

    /**
     * Runs after drawing, so an EQUALLEN frame is drawn with code 3 but stored as LEFT. Any
     * vertical value other than TOP, including BOTTOM, is stored as CENTER.
     */
    private void updateTextAlign() {
        CTag _tag = CTag.getTagByName(mTagList, "text:textAlign");
        if (_tag != null) {
            _tag.setAttributeValue("inLineAlignment", "BASELINE");
            if ( !_tag.getAttributeValue("verticalAlignment").equals("TOP") ){
                _tag.setAttributeValue("verticalAlignment", "CENTER");
            }
            if ( _tag.getAttributeValue("horizontalAlignment").equals("JUSTIFY") ||
                 _tag.getAttributeValue("horizontalAlignment").equals("EQUALLEN")){
                _tag.setAttributeValue("horizontalAlignment", "LEFT");
            }
        }
    }
}
