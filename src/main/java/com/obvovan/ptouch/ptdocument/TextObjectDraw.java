/*
 * Lays out and paints one label text object on an Android canvas. It picks a font size by binary
 * search so the text fits its frame, splits the text into lines, and records character runs for
 * selection. setDisplayRate must run first, because it sets the scale rate, padding, size range
 * and frame limits that makeDrawText and changeSize read. makeDrawText then fills mDrawTextList
 * and mSelectCandidacy according to the control type. draw scales the frame and size by the
 * display rate for one pass, paints each line, restores the unscaled state and returns the object
 * rectangle as resized by the auto-length modes.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.ArrayList;

/**
 * Draw Text Implementation Class
 *  Main functions :
 *    - Text Draw
 *    - Text Draw Position Calculation
 *    - Text line wrapping
 *    - Even interval text alignment
 *    - Vertical Align
 */
public class TextObjectDraw {

    /**
     * Effect: Regular
     */
    public static final int EFFECT_NOTHING = 0;
    /**
     * Effects: Color Reversal
     */
    public static final int EFFECT_REVERSAL = 1;
    /**
     * Controls: Normal
     */
    public static final int CONTROL_UNKNOWN = 0;
    /**
     * Controls: Squashed
     */
    public static final int CONTROL_FRAME_FIX = 1;
    /**
     * Controls: Draw area FT changes, change the drawing of the text
     */
    public static final int CONTROL_FRAME_TURN = 2;
    /**
     * Control: Auto frame width
     */
    public static final int CONTROL_AUTO_LENGTH = 3;
    /**
     * Control: Auto Frame Height
     */
    public static final int CONTROL_AUTO_LEN_VERTICAL = 4;
    /**
     * LEFT POS:
     */
    public static final int ALIGN_LEFT = 0;
    /**
     * CENTER POS:
     */
    public static final int ALIGN_CENTER = 1;
    /**
     * RIGHT POS:
     */
    public static final int ALIGN_RIGHT = 2;
    /**
     * LEFT POS: Vertical alignment case
     */
    public static final int ALIGN_TOP = 0;
    /**
     * CENTER POS: Vertical alignment case
     */
    public static final int ALIGN_CENTER_VERTICAL = 1;
    /**
     * In both ends POS: aligned with fixed character spacing calculation
     */
    public static final int ALIGN_EQUALLEN = 3;
    /**
     * At the end of the POS: Vertical mode specific time
     */
    public static final int ALIGN_BOTTOM = 2;
    /**
     *  Outline strokeWidth
     *  Empirically, the calculation is made after this constant is multiplied.
     */
    public static final float EFFECT_OUTLINE_STROKE_WIDTH_BASE = 2f;
    /**
     * Minimum value of outline strokeWidth
     */
    public static final float EFFECT_OUTLINE_STROKE_WIDTH_MIN = 0.9f;
    /**
     * Minimum drawable text size
     */
    public static final float MIN_TEXT_SIZE = 1.0f;
    /**
     * Effect: Outline
     */
    public static final int EFFECT_OUTLINE = 2;
    /**
     * Default padding
     */
    public static final float DEF_PADDING = 1;
    /**
     * Divisor that turns a percentage display rate into a scale factor, so 150 becomes 1.5.
     */
    private static final int DEFAULT_RATE = 100;
    /**
     * Fraction of the minimum text size that sets how narrow the size search range may get before
     * it stops.
     */
    private final float MIN_CHANGE_RATE = 0.1f;
    private final float MIN_EDIT_WIDTH = 24f;
    /**
     * Direction of the last step of the size search in changeSize; the finishing round uses it to
     * choose between sizeMin and sizeMax.
     */
    private final int CHANGE_TYPE_NOTHING = 0;
    private final int CHANGE_TYPE_REDUCE = 1;
    private final int CHANGE_TYPE_EXPAND = 2;
    /**
     * Character classes used to split lines into runs: separators are space and hyphen, alphabet
     * is any other printable ASCII character, everything else is multibyte, and NOTHING marks the
     * start of a line.
     */
    private final int CHAR_KIND_NOTHING = -1;
    private final int CHAR_KIND_ALPHABET = 0;
    private final int CHAR_KIND_SEPARATE = 1;
    private final int CHAR_KIND_MULTIBYTE = 2;
    /**
     * When true, setDisplayRate does not re-lay out the text, and changeSize starts its search
     * from the current size if the text length changed by at most one character.
     */
    public boolean isInputting = false;
    protected DrawInfo mDrawInfo;
    protected String mText;
    // Character size which can be drawn
    protected float mTextSize;
    /**
     * Lower bound of the size search: one point in pixels (xdpi / 72) when display metrics are
     * present.
     */
    protected float mTextSizeMin;
    /**
     * Upper bound of the size search, taken from the size in DrawInfo.
     */
    protected float mTextSizeMax;
    /**
     * Font metrics cached by setPaintTextSize, all stored as positive distances from the baseline.
     */
    protected float mFontAscent;
    protected float mFontTop;
    protected float mFontDescent;
    protected float mFontBottom;
    /**
     * The size search stops once its range is no wider than this.
     */
    protected float mMinChangeRate;
    /**
     * Copy of the object rectangle computed by the last makeDrawText.
     */
    protected RectF mObjRect;
    /**
     * Frame in unscaled coordinates; draw replaces it with a scaled copy only for the length of
     * the call.
     */
    protected RectF mDrawRect;
    protected int mAlignType;
    // text list
    protected ArrayList<String> mDrawTextList;
    // selection position of each line
    protected ArrayList<Point> mSelectCandidacy;
    // paint of text
    protected CustomTextPaint mPaintText;
    // paint of text about calc text size
    protected CustomTextPaint mPaintTextSize;
    /**
     * One of the vertical ALIGN_* values; in draw, only ALIGN_TOP gets its own baseline formula.
     */
    protected int mVerticalAlignType;
    /**
     * Upper limit in pixels for the frame width in CONTROL_AUTO_LENGTH and for the frame height in
     * CONTROL_AUTO_LEN_VERTICAL.
     */
    protected float mMaxFrameWidth;
    /**
     * One of the CONTROL_* modes; the constructor maps unknown values to CONTROL_UNKNOWN.
     */
    protected int mControlType;
    /**
     * Lower frame limit, one point in pixels; getTextHeight also uses it as the line height of
     * empty text.
     */
    private float mMinFrameWidth;
    private float mTextWidthMax;
    /**
     * Text length at the previous changeSize call, compared against the new length to spot
     * one-character edits.
     */
    private int mNumberOfChar = 0;
    // vertical width of the corresponding area
    private float mDrawHeight;
    // horizontal width of the corresponding area
    private float mDrawWidth;
    /**
     * Display rate divided by 100; only draw and the display-scale measurements apply it.
     */
    private float mRate;
    private float mPadLeft;
    private float mPadTop;
    private float mPadRight;
    private float mPadBottom;
    /**
     * Unscaled frame size; the draw width and height are these minus padding.
     */
    private float mFrameWidth, mFrameHeight;
    /**
     * Maximum object length in points, converted to pixels in setDisplayRate.
     */
    private float maxObjectWidth;

    /**
     * Only captures inputs and sets up the paints; setDisplayRate must be called before draw or
     * makeDrawText, since it creates mDrawRect and sets mRate, padding and the size range.
     */
    public TextObjectDraw(DrawInfo source, float maxObjWidth) {
        this.mDrawInfo = source;
        mDrawTextList = new ArrayList<>();
        mSelectCandidacy = new ArrayList<>();
        mTextWidthMax = 0;
        mText = mDrawInfo.mText;
        mNumberOfChar = mText.length();
        mPaintText = new CustomTextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mPaintTextSize = new CustomTextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // Reversal draws text in the label color; every other effect starts with the object color.
        if (mDrawInfo.mEffect == EFFECT_REVERSAL) {
            mPaintText.setColor(mDrawInfo.mLabelColor);
        } else {
            mPaintText.setColor(mDrawInfo.mObjColor);
        }
        mPaintText.setCharacterSpace(mDrawInfo.mCharSpace);

        setFontInfo(source.mIsBold, source.mIsItalic, mDrawInfo.mFontPath);

        setAlign(mDrawInfo.mAlign);
        this.mVerticalAlignType = mDrawInfo.mVerticalAlign;
        // Any control value other than the four known modes becomes CONTROL_UNKNOWN, which
        // makeDrawText lays out as one unwrapped line.
        if (mDrawInfo.mControl == CONTROL_FRAME_FIX || mDrawInfo.mControl == CONTROL_FRAME_TURN || mDrawInfo.mControl == CONTROL_AUTO_LENGTH || mDrawInfo.mControl == CONTROL_AUTO_LEN_VERTICAL) {
            mControlType = mDrawInfo.mControl;
        } else {
            mControlType = CONTROL_UNKNOWN;
        }
        maxObjectWidth = maxObjWidth;
    }

    /**
     * Text drawing
     *
     * @param canvas
     */
    public RectF draw(Canvas canvas) {
        // Saves the unscaled layout so the scaling below lasts only for this call, and later
        // layout calls keep measuring in unscaled units.
        RectF orgDrawRect = new RectF(mDrawRect);
        float orgFrameWidth = mFrameWidth;
        float orgFrameHeight = mFrameHeight;
        float orgDrawWidth = mDrawWidth;
        float orgDrawHeight = mDrawHeight;
        float orgTextSize = mTextSize;

        // The scaled frame is rebuilt from DrawInfo, not from mDrawRect: with rate 1.5, a left
        // edge of 10 becomes 15.
        if (mDrawInfo.mDrawRect == null) {
            mDrawRect = new RectF(
                    mDrawInfo.mObjectRect.left * mRate,
                    mDrawInfo.mObjectRect.top * mRate,
                    mDrawInfo.mObjectRect.right * mRate,
                    mDrawInfo.mObjectRect.bottom * mRate);
        } else {
            mDrawRect = new RectF(
                    mDrawInfo.mDrawRect.left * mRate,
                    mDrawInfo.mDrawRect.top * mRate,
                    mDrawInfo.mDrawRect.right * mRate,
                    mDrawInfo.mDrawRect.bottom * mRate);
        }
        mFrameWidth = mDrawRect.width();
        mFrameHeight = mDrawRect.height();
        mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
        mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
        // Scaling the size and then calling setPaintTextSize refreshes the cached ascent and
        // descent, which the baseline math below relies on.
        mTextSize = mTextSize * mRate;
        setPaintTextSize();

        float posX = mDrawRect.left + mPadLeft;
        // Half of the vertical space left over after all lines, used by the centered placement.
        float startBaseLine = getDrawStartLine();
        float fontHalfTop = getFontHalfTop();
        float fontHalfBottom = getFontHalfBottom();
        float fontHeight = fontHalfTop + fontHalfBottom;
        float posY;

        int lineCnt = mDrawTextList.size();
        for (int row = 0; row < lineCnt; row++) {
            String text = mDrawTextList.get(row).replace("\n", "");

            // Top alignment puts row r's baseline at top + ascent + r * lineHeight * (1 +
            // mLineSpace); Paint's ascent is negative, so it is subtracted. Every other value,
            // ALIGN_BOTTOM included, centers the block: frame 100, ascent 15, descent 5, two
            // lines, no spacing gives margin 60 and baselines at 45 and 65.
            if (mVerticalAlignType == ALIGN_TOP) {
                posY = mDrawRect.top - mPaintText.ascent() + row * fontHeight + mDrawInfo.mLineSpace * fontHeight * row;
            } else {
                posY = mDrawRect.top + startBaseLine + ((float) (row + 1) * fontHalfTop) + row * fontHalfBottom + mDrawInfo.mLineSpace * fontHeight * row;
            }

            // Outline draws each line twice: a stroke in the object color, then a fill in the
            // label color over it.
            if (mDrawInfo.mEffect == EFFECT_OUTLINE) {
                mPaintText.setColor(mDrawInfo.mObjColor);
                mPaintText.setStyle(Paint.Style.STROKE);
                mPaintText.getStrokeWidth();
                // The stroke width comes from the already scaled text size and is then multiplied
                // by the display rate.
                mPaintText.setStrokeWidth(getOutlineStrokeWidth() * mRate);
            }

            mPaintText.setAntiAlias(mDrawInfo.mEnableAntiAlias);
            mPaintTextSize.setAntiAlias(mDrawInfo.mEnableAntiAlias);
            // The box handed to the paint starts at the line's baseline and spans the padded
            // drawing width and height.
            mPaintText.drawText(canvas, text, new RectF(posX, posY, posX + mDrawWidth, posY + mDrawHeight));

            if (mDrawInfo.mEffect == EFFECT_OUTLINE) {
                mPaintText.setColor(mDrawInfo.mLabelColor);
                // Puts the paint back into zero-width fill style, the state every other effect
                // draws with.
                mPaintText.setStrokeWidth(0);
                mPaintText.setStyle(Paint.Style.FILL);
                mPaintText.drawText(canvas, text, new RectF(posX, posY, posX + mDrawWidth, posY + mDrawHeight));
            }
        }
        // roll back the value
        mDrawRect = new RectF(orgDrawRect);
        mFrameWidth = orgFrameWidth;
        mFrameHeight = orgFrameHeight;
        mDrawWidth = orgDrawWidth;
        mDrawHeight = orgDrawHeight;
        mTextSize = orgTextSize;
        // Reapplying the unscaled size recomputes the cached metrics, so later layout calls
        // measure in unscaled units again.
        setPaintTextSize();

        // The returned rectangle starts as DrawInfo's object rectangle; only the two auto modes
        // change it.
        RectF objRect = new RectF(mDrawInfo.mObjectRect);
        // Auto width is the widest line plus left and right padding, clamped to mMinFrameWidth and
        // mMaxFrameWidth.
        if (mControlType == CONTROL_AUTO_LENGTH) {
            float frameWidth = getStretchedObjectLength();
            if (frameWidth >= mMaxFrameWidth) {
                frameWidth = mMaxFrameWidth;
            } else if (frameWidth <= mMinFrameWidth) {
                frameWidth = mMinFrameWidth;
            }
            objRect.right = objRect.left + frameWidth;
        } else if (mControlType == CONTROL_AUTO_LEN_VERTICAL) {
            // Auto height is the line height times the line count, without padding or line
            // spacing, clamped to the same two limits.
            float frameHeight = getTextHeight() * mDrawTextList.size();
            if (frameHeight > mMaxFrameWidth) {
                frameHeight = mMaxFrameWidth;
            } else if (frameHeight <= mMinFrameWidth) {
                frameHeight = mMinFrameWidth;
            }
            objRect.bottom = objRect.top + frameHeight;
        }
        return objRect;
    }

    /**
     * Stroke width from text size: size * 0.02 is capped at 1, values in [0.5, 1) snap to 0.5, and
     * smaller values pass through; the result is doubled and held at 0.9 or more. Sizes 60, 30 and
     * 20 give 2.0, 1.0 and 0.9 (0.8 raised).
     */
    private float getOutlineStrokeWidth() {
        float strokescale = mTextSize * 0.02f;

        if (strokescale >= 1) {
            strokescale = 1f;
        } else if ((0.5f <= strokescale) && (strokescale < 1)) {
            strokescale = 0.5f;

        }

        float strokeWidth = EFFECT_OUTLINE_STROKE_WIDTH_BASE * strokescale;
        if (strokeWidth < EFFECT_OUTLINE_STROKE_WIDTH_MIN)
            strokeWidth = EFFECT_OUTLINE_STROKE_WIDTH_MIN;

        return strokeWidth;
    }

    /**
     * Set the display rate (percent) and recalculate the drawing area
     */
    public void setDisplayRate(float rate) {
        // A rate of 200 gives a factor of 2.0.
        mRate = rate / DEFAULT_RATE;

        // Layout works in unscaled coordinates, on the draw rectangle when DrawInfo has one and on
        // the object rectangle otherwise.
        if (mDrawInfo.mDrawRect == null) {
            mDrawRect = new RectF(
                    mDrawInfo.mObjectRect.left,
                    mDrawInfo.mObjectRect.top,
                    mDrawInfo.mObjectRect.right,
                    mDrawInfo.mObjectRect.bottom);
        } else {
            mDrawRect = new RectF(
                    mDrawInfo.mDrawRect.left,
                    mDrawInfo.mDrawRect.top,
                    mDrawInfo.mDrawRect.right,
                    mDrawInfo.mDrawRect.bottom);
        }

        float minSize;
        // One typographic point in pixels, about 4.44 at xdpi 320; without metrics the fixed
        // MIN_TEXT_SIZE is used.
        if (mDrawInfo.mDisplayMetrics != null) {
            minSize = 1f / 72f * mDrawInfo.mDisplayMetrics.xdpi;
        } else {
            minSize = MIN_TEXT_SIZE;
        }


        // The configured size is both the starting size and the upper bound, so fitting can shrink
        // text below it but never grow it past it.
        mTextSize = mDrawInfo.mTextSize;
        mTextSizeMax = mDrawInfo.mTextSize;
        mTextSizeMin = minSize;

        // With a minimum of 4.44, the search stops once its range is 0.444 or less.
        mMinChangeRate = mTextSizeMin * MIN_CHANGE_RATE;

        mPadLeft = DEF_PADDING;
        mPadTop = DEF_PADDING;
        mPadRight = DEF_PADDING;
        mPadBottom = DEF_PADDING;

        mFrameWidth = mDrawRect.width();
        mFrameHeight = mDrawRect.height();
        mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
        mDrawHeight = mFrameHeight - mPadTop - mPadBottom;

        // Without display metrics, both frame limits keep their previous values, which are zero on
        // the first call.
        if (mDrawInfo.mDisplayMetrics != null) {
            // Points to pixels: 72 points make one inch, so at xdpi 320 a limit of 144 points
            // becomes 640 pixels.
            mMaxFrameWidth = maxObjectWidth / 72f * mDrawInfo.mDisplayMetrics.xdpi;
            mMinFrameWidth = mDrawInfo.mDisplayMetrics.xdpi * (1f / 72f);
        }

        // The cached metrics must match mTextSize before makeDrawText measures line heights.
        setPaintTextSize();
        // While isInputting is set, the text is not laid out again here.
        if (isInputting == false) {
            makeDrawText(mText);
        }
    }

    /**
     * This is the main method when editing text.
     * We do various calculations if we need to change text, font size, etc.
     */
    public RectF makeDrawText(String text) {
        // The result starts from DrawInfo's object rectangle; only the auto modes and empty text
        // move its right or bottom edge.
        RectF objRect = new RectF(mDrawInfo.mObjectRect);

        mText = text;
        if (!mText.equals("")) {
            // FRAME_FIX keeps only hard line breaks and sizes the text to fit; FRAME_TURN also
            // wraps lines at the frame width.
            if (mControlType == CONTROL_FRAME_FIX) {
                changeSize(CONTROL_FRAME_FIX);
            } else if (mControlType == CONTROL_FRAME_TURN) {
                changeSize(CONTROL_FRAME_TURN);
            } else if (mControlType == CONTROL_AUTO_LENGTH) {
                // First fits the text with hard breaks only, then takes the widest line plus
                // padding as the new width.
                changeSize(CONTROL_AUTO_LENGTH);
                float frameWidth = getStretchedObjectLength();
                // Text wider than the maximum: the frame is pinned to the maximum and the text is
                // laid out again with wrapping, which may also shrink it. If the wrapped lines
                // come out narrower, the frame shrinks to them.
                if (frameWidth >= mMaxFrameWidth) {
                    frameWidth = mMaxFrameWidth;
                    objRect.right = objRect.left + frameWidth;
                    mDrawRect.right = mDrawRect.left + frameWidth;
                    mFrameWidth = mDrawRect.width();
                    mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                    changeSize(CONTROL_FRAME_TURN);
                    frameWidth = getStretchedObjectLength();
                    if (frameWidth < mMaxFrameWidth) {
                        objRect.right = objRect.left + frameWidth;
                        mDrawRect.right = mDrawRect.left + frameWidth;
                        mFrameWidth = mDrawRect.width();
                        mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                    }
                } else {
                    // Short text still gets a frame at least mMinFrameWidth wide.
                    if (frameWidth < mMinFrameWidth) {
                        frameWidth = mMinFrameWidth;
                    }
                    objRect.right = objRect.left + frameWidth;
                    mDrawRect.right = mDrawRect.left + frameWidth;
                    mFrameWidth = mDrawRect.width();
                    mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                }
            } else if (mControlType == CONTROL_AUTO_LEN_VERTICAL) {
                // Vertical counterpart: the height follows the line count, and mMaxFrameWidth caps
                // the height here.
                changeSize(CONTROL_AUTO_LEN_VERTICAL);
                float frameHeight = getStretchedObjectHeight();
                // Too tall: the height is pinned, and FRAME_TURN re-wraps and shrinks the text to
                // fit the pinned height. The frame then shrinks back if the result is shorter.
                if (frameHeight >= mMaxFrameWidth) {
                    frameHeight = mMaxFrameWidth;
                    objRect.bottom = objRect.top + frameHeight;
                    mDrawRect.bottom = mDrawRect.top + frameHeight;
                    mFrameHeight = mDrawRect.height();
                    mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                    changeSize(CONTROL_FRAME_TURN);
                    frameHeight = getStretchedObjectHeight();
                    if (frameHeight < mMaxFrameWidth) {
                        objRect.bottom = objRect.top + frameHeight;
                        mDrawRect.bottom = mDrawRect.top + frameHeight;
                        mFrameHeight = mDrawRect.height();
                        mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                    }
                } else {
                    if (frameHeight < mMinFrameWidth) {
                        frameHeight = mMinFrameWidth;
                    }
                    objRect.bottom = objRect.top + frameHeight;
                    mDrawRect.bottom = mDrawRect.top + frameHeight;
                    mFrameHeight = mDrawRect.height();
                    mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                }
            } else {
                // CONTROL_UNKNOWN: the whole text becomes one line at the current size, with no
                // fitting.
                mDrawTextList.clear();
                mDrawTextList.add(mText);
            }
        } else {
            // Empty text: the size search runs on a single space, so the size still fits the frame
            // height. The empty text and its metrics are then restored, and the frame becomes
            // mMinFrameWidth wide.
            mDrawTextList.clear();
            mText = " ";
            changeSize(CONTROL_FRAME_FIX);
            mText = "";
            setPaintTextSize();

            objRect.right = objRect.left + mMinFrameWidth;
        }
        // RectF's copy constructor keeps the stored rectangle apart from the returned one.
        mObjRect = new RectF(objRect);
        return objRect;
    }

    /**
     * Half of the leftover height, for centering: frame 100, line height 20, three lines, spacing
     * 0.5 gives margin 100 - 60 - 20 = 20 and a result of 10. With no lines, one line height is
     * assumed.
     */
    public float getDrawStartLine() {
        float textHeight = getTextHeight();
        int lineCnt = mDrawTextList.size();
        float margin;
        if (lineCnt == 0) {
            margin = mFrameHeight - textHeight;
        } else {
            margin = mFrameHeight - (lineCnt) * textHeight - (mDrawInfo.mLineSpace) * textHeight * (lineCnt - 1);
        }
        float startBaseLine = margin / 2f;

        return startBaseLine;
    }

    /**
     * Same half margin, but line spacing is not subtracted and the result is multiplied by rate:
     * frame 100, two 20-high lines and rate 1.5 give 45.
     */
    public float getDrawStartLine(float rate) {
        float textHeight = getTextHeight();
        int lineCnt = mDrawTextList.size();
        float margin;
        if (lineCnt == 0) {
            margin = mFrameHeight - textHeight;
        } else {
            margin = mFrameHeight - (lineCnt) * textHeight;
        }
        float startBaseLine = (margin / 2f) * rate;

        return startBaseLine;
    }

    /**
     * Show the text to create a list of changes.
     * List less than a text box.
     * List in units divided by a carriage return code
     */
    private void makeDrawTextWithReturnCode() {
        // Appends to mDrawTextList without clearing it, so callers clear it first. Each piece
        // keeps its "\n": "ab\ncd" gives "ab\n" and "cd", and "ab\n" gives "ab\n" plus an empty
        // last piece. The loop ends after the first search that finds no newline, which adds the
        // remainder.
        int startIndex = 0;
        int index = 0;
        String substr;
        while (index != -1) {
            index = mText.indexOf("\n", startIndex);
            if (index != -1) {
                substr = mText.substring(startIndex, index + 1);
                mDrawTextList.add(substr);
                startIndex = index + 1;
            } else {
                substr = mText.substring(startIndex);
                mDrawTextList.add(substr);
            }
        }
    }

    /**
     * The equal-interval flag is cleared first and set only on mPaintText. For ALIGN_EQUALLEN
     * neither paint's Paint.Align changes, so both keep their current alignment.
     */
    private void setAlign(int align) {
        this.mAlignType = align;
        mPaintText.setAlignmentEqualLen(false);
        if (align == ALIGN_LEFT) {
            mPaintText.setTextAlign(Paint.Align.LEFT);
            mPaintTextSize.setTextAlign(Paint.Align.LEFT);
        } else if (align == ALIGN_CENTER) {
            mPaintText.setTextAlign(Paint.Align.CENTER);
            mPaintTextSize.setTextAlign(Paint.Align.CENTER);
        } else if (align == ALIGN_RIGHT) {
            mPaintText.setTextAlign(Paint.Align.RIGHT);
            mPaintTextSize.setTextAlign(Paint.Align.RIGHT);
        } else if (align == ALIGN_EQUALLEN) {
            mPaintText.setAlignmentEqualLen(true);
        }
    }

    /**
     * Set a drawing text size
     */
    private void setPaintTextSize() {
        // Only mPaintText's size is set here; mPaintTextSize gets its size inside the
        // display-scale measuring methods. Paint.FontMetrics reports ascent and top as negative,
        // so abs makes all four cached values positive.
        mPaintText.setTextSize(mTextSize);

        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        mFontAscent = Math.abs(fontMetrics.ascent);
        mFontTop = Math.abs(fontMetrics.top);
        mFontDescent = fontMetrics.descent;
        mFontBottom = fontMetrics.bottom;
    }

    /**
     * Maximum line width of the drawing text
     */
    private float getTextWidthMax() {

        // Returns 0 for an empty list; each full line string, including any trailing "\n", is
        // measured with getSpacedTextWidth.
        float textWidthMax = 0;
        float textWidth;
        for (int row = 0; row < mDrawTextList.size(); row++) {
            textWidth = mPaintText.getSpacedTextWidth(mDrawTextList.get(row));
            if (textWidth > textWidthMax) {
                textWidthMax = textWidth;
            }
        }
        return textWidthMax;
    }

    /**
     * Change the size of text so that it fits the drawing area,
     * narrowing the size range by halving it.
     */
    private void changeSize(int control) {
        // Binary search on text size between mTextSizeMin and mTextSizeMax. Each round lays the
        // text out at sizeMiddle and moves one bound to the middle, depending on whether it fit.
        // The search ends once the range is no wider than mMinChangeRate.
        int changeType = CHANGE_TYPE_NOTHING;
        float sizeMax;
        float sizeMin;
        float sizeMiddle;
        // While text is typed one character at a time, the search starts from the current size
        // instead of the midpoint, so the size tends to stay near its last value; the bounds are
        // still the full range.
        if (isInputting && (Math.abs(mText.length() - mNumberOfChar) <= 1)) {
            sizeMax = mTextSizeMax;
            sizeMin = mTextSizeMin;
            sizeMiddle = mTextSize;
        } else {
            sizeMax = mTextSizeMax;
            sizeMin = mTextSizeMin;
            sizeMiddle = (mTextSizeMin + mTextSizeMax) / 2f;
        }
        // Stored so the next call can recognize a one-character edit.
        mNumberOfChar = mText.length();

        mTextSize = sizeMiddle;
        setPaintTextSize();
        boolean isFinish = false;

        // Splitting at hard breaks does not depend on size, so these modes do it once; the
        // wrapping modes rebuild their lines each round inside the loop.
        if (control == CONTROL_FRAME_FIX || control == CONTROL_AUTO_LENGTH) {
            mDrawTextList.clear();
            makeDrawTextWithReturnCode();
        }
        while (true) {
            if (control == CONTROL_FRAME_TURN || control == CONTROL_AUTO_LEN_VERTICAL) {
                turnDrawText();
            }

            mTextWidthMax = getTextWidthMax();
            float textHeight = getTextHeight();
            int drawTextLineCnt = mDrawTextList.size();
            // Whole lines that fit in the padded height once spacing is removed, truncated: height
            // 100, padding 1 + 1, line height 20, spacing 0.5 and three lines give (98 - 20) / 20
            // = 3.9, so 3.
            int drawAreaLineCnt = (int) ((mDrawRect.height() - mPadTop - mPadBottom - (mDrawInfo.mLineSpace) * textHeight * (drawTextLineCnt - 1)) / textHeight);

            // An empty first line means a single character is already wider than the drawing area
            boolean isExceedWidthByOneChar = false;
            if (mDrawTextList.get(0).equals("")) {
                isExceedWidthByOneChar = true;
                mDrawTextList.remove(0);
            }

            // Too many lines (not checked in vertical auto mode, whose frame grows) or one
            // character wider than the frame means the size is too big, so the upper bound drops.
            // On the finishing round, a failing size falls back to sizeMin, the largest size that
            // passed or else the lower bound, and FRAME_TURN is re-wrapped at it.
            if ((drawTextLineCnt > drawAreaLineCnt && control != CONTROL_AUTO_LEN_VERTICAL) || isExceedWidthByOneChar) {
                if (isFinish) {
                    if (changeType != CHANGE_TYPE_REDUCE) {
                        mTextSize = sizeMin;
                        setPaintTextSize();
                        if (control == CONTROL_FRAME_TURN) {
                            turnDrawText();
                        }
                    }
                    break;
                } else {
                    changeType = CHANGE_TYPE_REDUCE;
                    sizeMax = sizeMiddle;
                }
            } else if ((control == CONTROL_AUTO_LENGTH || control == CONTROL_AUTO_LEN_VERTICAL) || (mTextWidthMax <= mDrawRect.width() - mPadLeft - mPadRight)) {
                if (isFinish) {
                    break;
                } else {
                    changeType = CHANGE_TYPE_EXPAND;
                    sizeMin = sizeMiddle;
                }
            } else {
                if (isFinish) {
                    if (changeType != CHANGE_TYPE_REDUCE) {
                        mTextSize = sizeMin;
                        setPaintTextSize();
                        if (control == CONTROL_FRAME_TURN) {
                            turnDrawText();
                        }
                    }
                    break;
                } else {
                    changeType = CHANGE_TYPE_REDUCE;
                    sizeMax = sizeMiddle;
                }
            }

            // Range narrow enough: one last round checks the final size, sizeMin after a shrink
            // step or sizeMax after a grow step, and the branches above then break. From a
            // midpoint start over 4.44 to 40 with step limit 0.444, seven halvings reach this
            // point.
            if (sizeMax - sizeMin <= mMinChangeRate) {
                isFinish = true;
                if (changeType == CHANGE_TYPE_REDUCE) {
                    mTextSize = sizeMin;
                } else {
                    mTextSize = sizeMax;
                }
                setPaintTextSize();
            } else {
                sizeMiddle = (sizeMin + sizeMax) / 2f;
                mTextSize = sizeMiddle;
                setPaintTextSize();
            }
        }

        // The wrapping modes fill mSelectCandidacy inside turnDrawText, so only the hard-break
        // modes compute it here.
        if (control == CONTROL_FRAME_FIX || control == CONTROL_AUTO_LENGTH) {
            getSelectCandidacy();
        }
    }

    /**********************************************************************************************
     * Wrap the text into lines that fit the frame width
     **********************************************************************************************/
    private void turnDrawText() {
        // Wrapping is measured at print resolution. The paint size and frame width are converted
        // from display dpi to print dpi, so at display 320 and print 180, size 32 becomes 18.5
        // (0.5 added) and a 320-wide frame gives 178 after padding. A print dpi of 0 keeps display
        // dpi. mDisplayMetrics is read here without a null check.
        float displayDpi = mDrawInfo.mDisplayMetrics.xdpi;
        float printDpi = (mDrawInfo.mPrintDpi == 0) ? displayDpi : mDrawInfo.mPrintDpi;
        mPaintText.setTextSize((mPaintText.getTextSize() / displayDpi * printDpi) + 0.5f);
        float drawWidth = (mDrawRect.width() / displayDpi * printDpi) - mPadLeft - mPadRight;
        ArrayList<String> drawTextList = new ArrayList<String>();
        // Starts from the hard lines. Widths are measured without "\n" while baseText keeps it, so
        // the last piece of each row carries its newline.
        mDrawTextList.clear();
        makeDrawTextWithReturnCode();
        mSelectCandidacy.clear();
        // indexAlpha is the start of the current alphabet run, and indexDraw the start of the
        // output line being built. indexHistory is the row's offset in the whole text, used for
        // selection points.
        int indexAlpha = 0;
        int indexDraw = 0;
        float[] widthArray;
        String baseText;
        int indexHistory = 0;
        ArrayList<float[]> widthList = getTextWidthArrayWithoutEnter();
        for (int row = 0; row < widthList.size(); row++) {
            indexDraw = 0;
            float textWidth = 0;
            float alphaWidth = 0;
            String text;
            widthArray = widthList.get(row);
            baseText = mDrawTextList.get(row);
            Point pt = new Point();
            int kindOld = CHAR_KIND_NOTHING;
            for (int col = 0; col < widthArray.length; col++) {
                //Kind
                int kind = getCharactorKind(baseText, col);
                // alphaWidth adds up the width of the current alphabet run, and any other kind
                // resets it.
                if (kind == CHAR_KIND_ALPHABET) {
                    if (kind != kindOld) {
                        indexAlpha = col;
                    }
                    alphaWidth += widthArray[col];
                } else if (kind == CHAR_KIND_MULTIBYTE) {
                    alphaWidth = 0;
                } else {
                    alphaWidth = 0;
                }



                // Adjacent characters of the same kind form one selection run, whose Point x and y
                // hold its first and last index in the whole text; a change of kind closes the
                // previous run.
                if (kind != kindOld) {
                    if (kindOld != CHAR_KIND_NOTHING) {
                        mSelectCandidacy.add(pt);
                        pt = new Point();
                    }
                    pt.y = pt.x = col + indexHistory;
                } else {
                    pt.y = col + indexHistory;
                }
                kindOld = kind;



                textWidth += widthArray[col];

                // Line exceeds the drawing width
                if (textWidth > drawWidth) {
                    if (kind == CHAR_KIND_ALPHABET && indexAlpha > indexDraw) {
                        text = baseText.substring(indexDraw, indexAlpha);
                        drawTextList.add(text);
                        if (alphaWidth > drawWidth) {
                            text = baseText.substring(indexAlpha, col);
                            drawTextList.add(text);
                            indexDraw = col;
                            textWidth = widthArray[col];
                        } else {
                            indexDraw = indexAlpha;
                            textWidth = alphaWidth;
                        }
                    } else {
                        // When col still equals indexDraw this adds an empty string; as the first
                        // entry, changeSize reads it as a character wider than the frame.
                        text = baseText.substring(indexDraw, col);
                        drawTextList.add(text);
                        indexDraw = col;
                        textWidth = widthArray[col];
                    }
                }
            }
            // The rest of the row, newline included, ends the row, and the open run is closed.
            text = baseText.substring(indexDraw);
            drawTextList.add(text);
            mSelectCandidacy.add(pt);
            // The extra 1 steps over the newline between rows.
            indexHistory += widthArray.length + 1;
        }

        // Undoes the print-dpi conversion: (18.5 - 0.5) / 180 * 320 = 32.
        mDrawTextList = new ArrayList<String>(drawTextList);
        mPaintText.setTextSize(((mPaintText.getTextSize() - 0.5f) / printDpi) * displayDpi);
    }

    /**
     * Same run splitting as turnDrawText, for hard-break layouts, over lines with "\n" removed.
     * "ab cd\nx" gives (0,1), (2,2), (3,4) and then (6,6), since each line's offset adds its
     * length plus one for the newline.
     */
    private void getSelectCandidacy() {
        mSelectCandidacy.clear();
        int indexHistory = 0;
        for (int row = 0; row < mDrawTextList.size(); row++) {
            Point pt = new Point();
            int kindOld = CHAR_KIND_NOTHING;
            String baseText = mDrawTextList.get(row).replace("\n", "");
            for (int col = 0; col < baseText.length(); col++) {
                //Kind
                int kind = getCharactorKind(baseText, col);
                if (kind != kindOld) {
                    if (kindOld != CHAR_KIND_NOTHING) {
                        mSelectCandidacy.add(pt);
                        pt = new Point();
                    }
                    pt.y = pt.x = col + indexHistory;
                } else {
                    pt.y = col + indexHistory;
                }
                kindOld = kind;
            }
            mSelectCandidacy.add(pt);
            indexHistory += baseText.length() + 1;
        }
    }

    private boolean isSeparateSymbol(String checkText) {
        if (checkText.equals("-") || checkText.equals(" ")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Covers printable ASCII from "!" to "," and from "." to "~", which is everything printable
     * except space and hyphen; isSeparateSymbol catches those two first.
     */
    private boolean isAlphaSymbol(String checkText) {
        return checkText.matches("[!-,.-~]+");
    }

    /**
     * Separators are tested first and the ASCII alphabet class second; any other character,
     * including non-ASCII characters, newline and tab, is multibyte.
     */
    private int getCharactorKind(String text, int index) {
        int kind;
        String checkText = text.substring(index, index + 1);
        if (isSeparateSymbol(checkText)) {
            kind = CHAR_KIND_SEPARATE;
        } else if (isAlphaSymbol(checkText)) {
            kind = CHAR_KIND_ALPHABET;
        } else {
            kind = CHAR_KIND_MULTIBYTE;
        }
        return kind;
    }

    /**
     * Text width of each line on the draw target before the change.
     * There is the width of the character (pt) in an array form.
     */
    public ArrayList<float[]> getTextWidthArray() {
        ArrayList<float[]> widthList = new ArrayList<float[]>();
        float[] widthArray;
        for (int i = 0; i < mDrawTextList.size(); i++) {
            widthArray = getTextWidthArray(i, false);
            widthList.add(widthArray);
        }
        return widthList;
    }

    /**
     * Same, with newlines removed, so each array's length equals the row's visible character
     * count; turnDrawText relies on this to index baseText.
     */
    public ArrayList<float[]> getTextWidthArrayWithoutEnter() {
        ArrayList<float[]> widthList = new ArrayList<float[]>();
        float[] widthArray;
        for (int i = 0; i < mDrawTextList.size(); i++) {
            widthArray = getTextWidthArray(i, true);
            widthList.add(widthArray);
        }
        return widthList;
    }

    /**
     * Text width of each row of draw target.
     * There is the width of the character (pt) in an array form.
     */
    public ArrayList<float[]> getCurTextWidthArray() {
        ArrayList<float[]> widthList = new ArrayList<float[]>();
        float[] widthArray;
        for (int i = 0; i < mDrawTextList.size(); i++) {
            widthArray = getCurTextWidthArray(i, false);
            widthList.add(widthArray);
        }
        return widthList;
    }

    /**
     * Text width of the given row of draw target at the display rate.
     * There is the width of the character (pt) in an array form.
     */
    private float[] getCurTextWidthArray(int rowIndex, boolean isWithoutEnter) {
        String text;
        if (isWithoutEnter) {
            text = mDrawTextList.get(rowIndex).replace("\n", "");
        } else {
            text = mDrawTextList.get(rowIndex);
        }
        float[] widthArray = new float[text.length()];
        // mPaintTextSize is set to the scaled size first, so the widths come out at the display
        // rate.
        mPaintTextSize.setTextSize(mTextSize * mRate);
        mPaintTextSize.getTextWidths(text, widthArray);
        return widthArray;
    }

    /**
     * Character widths of the given row measured with the drawing paint.
     */
    private float[] getTextWidthArray(int rowIndex, boolean isWithoutEnter) {
        String text;
        if (isWithoutEnter) {
            text = mDrawTextList.get(rowIndex).replace("\n", "");
        } else {
            text = mDrawTextList.get(rowIndex);
        }
        float[] widthArray = new float[text.length()];
        // Uses mPaintText's current size, which inside turnDrawText is the print-dpi size.
        mPaintText.getTextWidths(text, widthArray);
        return widthArray;
    }

    /**
     * Positive ascent; added to the descent, it gives the line height.
     */
    private float getFontHalfTop() {
        return mFontAscent;
    }

    private float getFontHalfBottom() {
        return mFontDescent;
    }

    /**
     * Empty text uses mMinFrameWidth, so an empty frame still has a nonzero line height.
     */
    public float getTextHeight() {
        float height = mMinFrameWidth;

        if (!mText.equals("")) {
            height = getFontHalfTop() + getFontHalfBottom();
        }
        return height;
    }

    /**
     * Also refreshes the cached font metrics, so later height math uses the new size.
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        setPaintTextSize();
    }

    /**
     * Width of str at the display rate, measured with mPaintTextSize.
     */
    public float measureText(String str) {
        mPaintTextSize.setTextSize(mTextSize * mRate);

        return mPaintTextSize.measureText(str);
    }

    /**
     * Widest line plus horizontal padding, not clamped; it also refreshes mTextWidthMax.
     */
    private float getStretchedObjectLength() {
        mTextWidthMax = getTextWidthMax();
        float fObjectLength = mTextWidthMax + mPadLeft + mPadRight;
        return fObjectLength;
    }

    /**
     * Refreshes metrics from mTextSize, then adds line heights, spacing between lines and vertical
     * padding: three 20-high lines, spacing 0.5 and padding 1 give 60 + 20 + 2 = 82.
     */
    private float getStretchedObjectHeight() {
        setPaintTextSize();
        float textHeight = getTextHeight();
        int lineCnt = mDrawTextList.size();
        float fObjectHeight = textHeight * lineCnt + mDrawInfo.mLineSpace * textHeight * Math.max(lineCnt - 1, 0) + mPadTop + mPadBottom;
        return fObjectHeight;
    }

    public ArrayList<String> getDrawTextList() {
        return mDrawTextList;
    }

    public static float getMinTextSize() {
        return MIN_TEXT_SIZE;
    }

    public float getStringMaxLength() {
        return getStretchedObjectLength();
    }

    public float getStringMaxHeight() {
        return getStretchedObjectHeight();
    }

    /**
     * The four paddings are packed into RectF's fields, not used as a rectangle.
     */
    public RectF getPadValue(){
        RectF padValue = new RectF();

        padValue.top = mPadTop;
        padValue.bottom = mPadBottom;
        padValue.left = mPadLeft;
        padValue.right = mPadRight;

        return padValue;
    }
    /**
     * Bold and italic combine into a Typeface style. A font path naming an existing file is loaded
     * as it is, without these style bits. Both paints get the same typeface so that measuring and
     * drawing agree.
     */
    public void setFontInfo(boolean isBold, boolean isItalic, String fontPath){
        int style = 0;

        if(isBold){
            style |= Typeface.BOLD;
        }

        if(isItalic){
            style |= Typeface.ITALIC;
        }

        File file = null;
        if(fontPath != null && !fontPath.equals("")) {
            file = new File(fontPath);
        }

        if(file != null && file.exists()){
            mPaintText.setTypeface(Typeface.createFromFile(fontPath));
            mPaintTextSize.setTypeface(Typeface.createFromFile(fontPath));
        }else{
            mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, style));
            mPaintTextSize.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        }
    }


    /**
     * Inputs for one text object, read by the constructor, layout and draw. Its rectangles are
     * unscaled, and draw multiplies them by the display rate.
     */
    public static class DrawInfo {
        public String mText;
        public RectF mObjectRect;
        public DisplayMetrics mDisplayMetrics;           // Do not use NULL.
        /**
         * Zero means wrapping uses the display dpi.
         */
        public float mPrintDpi;
        public int mObjColor;
        public int mLabelColor;
        public float mTextSize;
        public int mAlign;
        public int mVerticalAlign;
        /**
         * One of the EFFECT_* constants.
         */
        public int mEffect;
        public float mCharSpace;
        public int mControl;
        /**
         * Fraction of a line height added between lines; 0.5 adds half a line.
         */
        public float mLineSpace;
        /**
         * When set, used instead of mObjectRect as the frame for layout and drawing.
         */
        public RectF mDrawRect;
        public boolean mEnableAntiAlias;
        public boolean mIsBold;
        public boolean mIsItalic;
        public String mFontPath;
    }
}
