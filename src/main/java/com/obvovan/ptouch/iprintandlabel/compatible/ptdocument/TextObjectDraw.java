/*
 * Lays out and paints one label text object: it picks a font size and line breaks that fit the
 * object's frame under one of several control modes, then reports the frame the text ends up
 * needing. After the constructor, setDisplayRate must run first: it turns the percent rate into a
 * scale, resets the working rect, padding and size bounds from DrawInfo, and (unless isInputting)
 * calls makeDrawText. makeDrawText dispatches on the control mode to changeSize, a binary search
 * on text size that splits or wraps lines through makeDrawTextWithReturnCode and turnDrawText, and
 * then stretches or clamps the frame edge. draw paints the cached line list into a copy of the
 * frame scaled by the rate, then restores the working fields it changed. Every height computation
 * reads the font metrics that setPaintTextSize caches from mPaintText, so that method must run
 * after each text-size change.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Text Draw Class
 *
 * This class enables automatic adjustment of text within frame and other adjustments.
 */
public class TextObjectDraw {
    /**
     * Lower text-size bound used only when DrawInfo has no display metrics; otherwise
     * setDisplayRate uses xdpi / 72 instead.
     */
    public static final float MIN_TEXT_SIZE = 1.0f;
    /**
     * Padding that setDisplayRate applies to each of the four sides of the frame.
     */
    public static final float DEF_PADDING = 1.0f;
    /**
     * The display rate arrives as a percent, so a rate of 100 gives a scale of 1.0.
     */
    private static final int DEFAULT_RATE = 100;

    /**
     * Copy of the rect that makeDrawText most recently returned.
     */
    protected RectF mObjRect;
    /**
     * Working frame in unscaled units; makeDrawText may move its right or bottom edge, and draw
     * swaps in a scaled copy and restores it afterwards.
     */
    protected RectF mDrawRect;

    protected DrawInfo mDrawInfo;
    protected String mText;
    protected float mTextSize;

    protected int mVerticalAlignType;

    /**
     * Lines to paint; entries from makeDrawTextWithReturnCode keep their trailing "\n", which is
     * stripped when measuring per-character widths and when painting.
     */
    protected ArrayList<String> mDrawTextList;
    private float mDrawWidth;
    private float mDrawHeight;
    private float mTextWidthMax;
    /**
     * Cached by setPaintTextSize; ascent and top are stored as magnitudes because Android font
     * metrics report them as negative numbers.
     */
    protected float mFontAscent;
    protected float mFontBottom;
    protected float mFontDescent;
    protected float mFontTop;
    /**
     * Full frame size; mDrawWidth and mDrawHeight are these minus padding, and every change to
     * mDrawRect recomputes them.
     */
    private float mFrameWidth;
    private float mFrameHeight;
    private float mPadLeft;
    private float mPadTop;
    private float mPadRight;
    private float mPadBottom;

    /**
     * Upper limit for an auto-stretched frame length, also used as the height limit in vertical
     * mode; it stays 0 when DrawInfo has no display metrics.
     */
    protected float mMaxFrameWidth;
    private float mMinFrameWidth;

    /**
     * Runs of same-kind characters stored as Point(x = first index, y = last index) over the whole
     * text, with each line break counted as one extra position.
     */
    protected ArrayList<Point> mSelectCandidacy;
    private float maxObjectWidth;

    /**
     * Bounds of the size search in changeSize: the max is DrawInfo's text size and the min is the
     * one-point size from setDisplayRate.
     */
    protected float mTextSizeMax;
    protected float mTextSizeMin;

    private final float MIN_CHANGE_RATE = 0.1f;
    /**
     * Direction of the last step in changeSize, which decides whether the lower or the upper bound
     * is kept when the search converges.
     */
    private final int CHANGE_TYPE_NOTHING = 0;
    private final int CHANGE_TYPE_REDUCE = 1;
    private final int CHANGE_TYPE_EXPAND = 2;
    
    /**
     * ALIGN_LEFT and ALIGN_TOP share 0, and ALIGN_CENTER serves both axes; draw tests the vertical
     * value only against ALIGN_TOP.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_EQUALLEN = 3;

    protected int mAlignType;
    /**
     * Scale factor from setDisplayRate; draw multiplies the frame, text size and outline width by
     * it.
     */
    private float mRate;

    /**
     * The size search stops once its bounds are at most this far apart; setDisplayRate sets it to
     * one tenth of the minimum size.
     */
    protected float mMinChangeRate;

    protected CustomTextPaint mPaintText;

    protected CustomTextPaint mPaintTextSize;

    private final int CHAR_KIND_NOTHING = -1;
    private final int CHAR_KIND_ALPHABET = 0;
    private final int CHAR_KIND_SEPARATE = 1;
    private final int CHAR_KIND_MULTIBYTE = 2;

    public static final int EFFECT_REVERSAL = 1;
    public static final int EFFECT_OUTLINE = 2;
    /**
     * When true, setDisplayRate skips layout, and changeSize starts from the current size if the
     * text length changed by at most one character.
     */
    public boolean isInputting = false;

    /**
     * The constructor maps any other DrawInfo control value to CONTROL_UNKNOWN, which keeps
     * DrawInfo's size and stores the text as one list entry.
     */
    public static final int CONTROL_UNKNOWN = 0;
    public static final int CONTROL_FRAME_FIX = 1;
    public static final int CONTROL_FRAME_TURN = 2;
    public static final int CONTROL_AUTO_LENGTH = 3;
    public static final int CONTROL_AUTO_LEN_VERTICAL = 4;

    protected int mControlType;
    /**
     * Mode passed to the latest changeSize call; it can differ from mControlType because the auto
     * modes fall back to CONTROL_FRAME_TURN when they hit the maximum length.
     */
    protected int mUpdateControlType;
    /**
     * Text length at the last changeSize, used to detect a single-character edit.
     */
    private int mNumberOfChar = 0;

    /** Outline Stroke Basic Width */
    public static final float EFFECT_OUTLINE_STROKE_WIDTH_BASE = 2f;

    /** Outline Stroke Minimum Width */
    public static final float EFFECT_OUTLINE_STROKE_WIDTH_MIN = 0.9f;

    /**
     * You can use this class to hold the various values needed for drawing text
     */
    public static class DrawInfo {
        /**
         * Object frame in unscaled units; every rect that makeDrawText and draw return starts as a
         * copy of it.
         */
        public RectF mObjectRect;
        public String mText;
        public float mTextSize;
        public boolean mIsBold;
        public boolean mIsItalic;
        public int mAlign;
        public int mVerticalAlign;
        public boolean mEnableAntiAlias;
        public float mCharSpace;
        /**
         * Multiplier of line height, so the gap between lines is mLineSpace times the height; for
         * example 0.5 with 20 px lines adds 10 px.
         */
        public float mLineSpace;
        public AssetManager mAssetManager;
        public String mFontPath;

        public DisplayMetrics mDisplayMetrics;
        /**
         * Optional; when non-null it replaces mObjectRect as the frame used for layout and
         * drawing.
         */
        public RectF mDrawRect;
        /**
         * Normal drawing uses mObjColor, reversal paints in mLabelColor, and outline strokes in
         * mObjColor and then fills in mLabelColor.
         */
        public int mObjColor;
        public int mLabelColor;
        /**
         * Zero makes turnDrawText measure at the display xdpi instead.
         */
        public float mPrintDpi;
        /** Decoration effect mode
         *   1:Reversal
         *   2:Outline */
        public int mEffect;
        public int mControl;
    }

    /**
     * Constructs TextObjectDraw object and initializes related parameters and values
     * @param info Contains the initialized parameter values
     * @param maxWidth Maximum object width
     */
    public TextObjectDraw(DrawInfo info, float maxWidth) {
        mDrawInfo = info;
        mDrawTextList = new ArrayList<String>();
        mSelectCandidacy = new ArrayList<Point>();
        mTextWidthMax = 0;

        mText = mDrawInfo.mText;
        // Baseline for the single-edit check in changeSize.
        mNumberOfChar = mText.length();

        mPaintText = new CustomTextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaintTextSize = new CustomTextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Reversal draws the text in the label color, opposite to the normal case.
        if (mDrawInfo.mEffect == EFFECT_REVERSAL) {
            mPaintText.setColor(mDrawInfo.mLabelColor);
        } else {
            mPaintText.setColor(mDrawInfo.mObjColor);
        }
        mPaintText.setCharacterSpace(mDrawInfo.mCharSpace);
        setFontInfo(mDrawInfo.mIsBold, mDrawInfo.mIsItalic, mDrawInfo.mFontPath);
        setAlign(mDrawInfo.mAlign);
        mVerticalAlignType = mDrawInfo.mVerticalAlign;

        // Only the four known modes are kept; makeDrawText treats anything else as one unsized
        // line.
        if (mDrawInfo.mControl == CONTROL_FRAME_FIX
                || mDrawInfo.mControl == CONTROL_FRAME_TURN
                || mDrawInfo.mControl == CONTROL_AUTO_LENGTH
                || mDrawInfo.mControl == CONTROL_AUTO_LEN_VERTICAL) {
            mControlType = mDrawInfo.mControl;
        } else {
            mControlType = CONTROL_UNKNOWN;
        }
        mUpdateControlType = mControlType;
        // Stored raw; setDisplayRate converts it to pixels using xdpi.
        maxObjectWidth = maxWidth;
    }

    /**
     * Draws text object and returns rectangle
     *
     * @return Rectangle corresponding to drawn text object
     */
    public RectF draw() {
        //Save parameters of input
        RectF _mDrawRect = new RectF(mDrawRect);
        // The working state is saved so that scaling for this paint leaves the layout used by
        // later makeDrawText calls unchanged.
        float _mFrameWidth = mFrameWidth;
        float _mFrameHeight = mFrameHeight;
        float _mDrawWidth = mDrawWidth;
        float _mDrawHeight = mDrawHeight;
        float _mTextSize = mTextSize;

        // The frame is rebuilt from DrawInfo and scaled; for example rate 150 gives 1.5, so left 0
        // and right 200 become 0 and 300.
        if (mDrawInfo.mDrawRect == null) {
            mDrawRect = new RectF(mDrawInfo.mObjectRect.left *  mRate,
                                  mDrawInfo.mObjectRect.top * mRate,
                                  mDrawInfo.mObjectRect.right * mRate,
                                  mDrawInfo.mObjectRect.bottom * mRate);
        } else {
            mDrawRect = new RectF(mDrawInfo.mDrawRect.left *  mRate,
                                  mDrawInfo.mDrawRect.top * mRate,
                                  mDrawInfo.mDrawRect.right * mRate,
                                  mDrawInfo.mDrawRect.bottom * mRate);
        }
        mFrameWidth = mDrawRect.width();
        mFrameHeight = mDrawRect.height();
        mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
        mDrawHeight = mFrameHeight - mPadTop - mPadBottom;

        // Text size and metrics are scaled with the frame, but the lines are not wrapped again;
        // the list from the last makeDrawText is painted as is.
        mTextSize = mTextSize * mRate;
        setPaintTextSize();

        // Each line is handed to mPaintText as a rect of the padded width starting at the left
        // padding.
        float _x = mDrawRect.left + mPadLeft;
        float _y = mDrawRect.top;
        float _startLine = getDrawStartLine();
        float fontHalfTop = getFontHalfTop();
        float fontHalfBottom = getFontHalfBottom();
        float fontHalfheight = fontHalfTop + fontHalfBottom;

        for (int i = 0, LEN = mDrawTextList.size(); i < LEN; i++) {
            String str = mDrawTextList.get(i).replace("\n", "");

            if (mVerticalAlignType == ALIGN_TOP) {
                _y = mDrawRect.top - mPaintText.ascent() + fontHalfheight * i + mDrawInfo.mLineSpace
                        * fontHalfheight * i;
            } else {
                _y = mDrawRect.top + _startLine + fontHalfTop * (i + 1) + fontHalfBottom * i
                        + mDrawInfo.mLineSpace * fontHalfheight * i;
            }
            // Outline is drawn in two passes: a stroke in the object color, then the fill below in
            // the label color over it.
            if (mDrawInfo.mEffect == EFFECT_OUTLINE) {
                mPaintText.setColor(mDrawInfo.mObjColor);
                mPaintText.setStyle(Paint.Style.STROKE);
                float _width = mPaintText.getStrokeWidth();
                // The stroke width comes from the already scaled mTextSize and is then multiplied
                // by the rate again.
                mPaintText.setStrokeWidth(getOutlineStrokeWidth() * mRate);
            }
            // Anti-aliasing is reapplied on every line from DrawInfo.
            mPaintText.setAntiAlias(mDrawInfo.mEnableAntiAlias);
            mPaintTextSize.setAntiAlias(mDrawInfo.mEnableAntiAlias);
            mPaintText.drawText(str, new RectF(_x, _y, _x + mDrawWidth, _y + mDrawHeight));
            if (mDrawInfo.mEffect == EFFECT_OUTLINE) {
                mPaintText.setColor(mDrawInfo.mLabelColor);
                // Resetting to fill with zero width lets the next line's outline check set up the
                // stroke again.
                mPaintText.setStrokeWidth(0);
                mPaintText.setStyle(Paint.Style.FILL);
                mPaintText.drawText(str, new RectF(_x, _y, _x + mDrawWidth, _y + mDrawHeight));
            }
        }
        //Return the parameters to its value prior to processing
        mDrawRect = new RectF(_mDrawRect);
        // Restore the unscaled layout state and its metrics.
        mFrameWidth = _mFrameWidth;
        mFrameHeight = _mFrameHeight;
        mDrawWidth = _mDrawWidth;
        mDrawHeight = _mDrawHeight;
        mTextSize = _mTextSize;
        setPaintTextSize();

        // The reported frame starts from DrawInfo's object rect, not from the working mDrawRect.
        RectF _dstRect = new RectF(mDrawInfo.mObjectRect);
        // Width follows the widest line plus padding, clamped to the frame limits; for example min
        // 4.44, max 1600 and a stretched length of 250 give 250.
        if (mControlType == CONTROL_AUTO_LENGTH) {
            float _width = getStretchedObjectLength();
            if (_width >= mMaxFrameWidth) {
                _width = mMaxFrameWidth;
            } else if (_width <= mMinFrameWidth) {
                _width = mMinFrameWidth;
            }
            _dstRect.right = _dstRect.left + _width;
        } else if (mControlType == CONTROL_AUTO_LEN_VERTICAL) {
            // Vertical length is line height times line count, with no line spacing or padding,
            // unlike getStretchedObjectHeight.
            float _length = getTextHeight() * mDrawTextList.size();
            if (_length > mMaxFrameWidth) {
                _length = mMaxFrameWidth;
            } else if (_length <= mMinFrameWidth) {
                _length = mMinFrameWidth;
            }
            _dstRect.bottom = _dstRect.top + _length;
        }
        return _dstRect;
    }

    /**
     * Returns the width of the outline text stroke.
     *
     * @return Width of the outline text stroke
     */
    private float getOutlineStrokeWidth() {
        // Calculate stroke width based on size of the text.

        // 1/50 of the height of text
        float _width = mTextSize * 0.02f;
        // The width is stepped: 60 px text gives 1.2, capped to 1.0, doubled to 2.0; 30 px gives
        // 0.6, set to 0.5, doubled to 1.0; 20 px gives 0.4, doubled to 0.8, raised to 0.9.
        if (_width >= EFFECT_OUTLINE_STROKE_WIDTH_BASE / 2) {
            _width = EFFECT_OUTLINE_STROKE_WIDTH_BASE / 2;
        } else if (EFFECT_OUTLINE_STROKE_WIDTH_BASE / 4 <= _width) {
            _width = EFFECT_OUTLINE_STROKE_WIDTH_BASE / 4;
        }
        //Width correction including border color
        _width = 2 * _width;
        if (_width < EFFECT_OUTLINE_STROKE_WIDTH_MIN) {
            _width = EFFECT_OUTLINE_STROKE_WIDTH_MIN;
        }
        return _width;
    }

    /**
     * Sets the rate to be multiplied with each parameter
     *
     * @param rate Display rate
     */
    public void setDisplayRate(float rate) {
        // Percent to scale, for example 150 becomes 1.5.
        mRate = rate / DEFAULT_RATE;

        // The working rect is reset to the unscaled DrawInfo rect, which drops any stretching from
        // an earlier makeDrawText.
        if (mDrawInfo.mDrawRect == null) {
            mDrawRect = new RectF(mDrawInfo.mObjectRect.left,  mDrawInfo.mObjectRect.top,
                    mDrawInfo.mObjectRect.right, mDrawInfo.mObjectRect.bottom);
        } else {
            mDrawRect = new RectF(mDrawInfo.mDrawRect.left,  mDrawInfo.mDrawRect.top,
                    mDrawInfo.mDrawRect.right, mDrawInfo.mDrawRect.bottom);
        }
        float minTextSize = MIN_TEXT_SIZE;
        if (mDrawInfo.mDisplayMetrics != null) {
            // Minimum size of one point at display density, for example xdpi 320 gives 4.44 px.
            minTextSize =  (mDrawInfo.mDisplayMetrics.xdpi / 72.0f);
        }
        mTextSize = mDrawInfo.mTextSize;
        mTextSizeMax = mDrawInfo.mTextSize;
        mTextSizeMin = minTextSize;
        mMinChangeRate = 0.1f * minTextSize;
        mPadLeft = DEF_PADDING;
        mPadTop = DEF_PADDING;
        mPadRight = DEF_PADDING;
        mPadBottom = DEF_PADDING;
        mFrameWidth = mDrawRect.width();
        mFrameHeight = mDrawRect.height();
        mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
        mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
        if (mDrawInfo.mDisplayMetrics != null) {
            // maxObjectWidth is read as points, so 360 at xdpi 320 gives 1600 px, and the minimum
            // frame is one point, 4.44 px.
            mMaxFrameWidth = Float.valueOf((maxObjectWidth / 72)
                    * mDrawInfo.mDisplayMetrics.xdpi);
            mMinFrameWidth = Float.valueOf((mDrawInfo.mDisplayMetrics.xdpi / 72));
        }
        setPaintTextSize();

        // While input is in progress the caller drives makeDrawText itself.
        if (!isInputting) {
            makeDrawText(mText);
        }
    }

    /**
     * Sets text to the text object. Adjusts the text size or frame to match with the control settings
     *
     * @param text Text to set to text object
     *
     * @return Updated text object frame
     */
    public RectF makeDrawText(String text) {
        // Only the right edge (horizontal modes) or the bottom edge (vertical mode) of this copy
        // is changed.
        RectF dstRect = new RectF(mDrawInfo.mObjectRect);
        mText = text;
        if (!mText.equals("")) {
            if (mControlType == CONTROL_FRAME_FIX) {
                changeSize(CONTROL_FRAME_FIX);
            } else if (mControlType == CONTROL_FRAME_TURN) {
                changeSize(CONTROL_FRAME_TURN);
            } else if (mControlType == CONTROL_AUTO_LENGTH) {
                // The size is fitted to the height only, with lines split just at newlines, so the
                // frame width then follows the widest line.
                changeSize(CONTROL_AUTO_LENGTH);
                float _objLen = getStretchedObjectLength();
                // Too long: cap the frame at the maximum, wrap the text inside it, and narrow the
                // frame again if the wrapped lines come out shorter.
                if (_objLen >= mMaxFrameWidth) {
                    //Adjusts the text object width and change the size of the text
                    dstRect.right = dstRect.left + mMaxFrameWidth;
                    // mDrawRect must change too, because changeSize and turnDrawText read its
                    // width.
                    mDrawRect.right = mDrawRect.left + mMaxFrameWidth;
                    mFrameWidth = mDrawRect.width();
                    mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                    changeSize(CONTROL_FRAME_TURN);
                    // Automatically adjust to text length if it's less than maximum frame width.
                    _objLen = getStretchedObjectLength();
                    if (_objLen  < mMaxFrameWidth) {
                        dstRect.right = dstRect.left + _objLen;
                        mDrawRect.right = mDrawRect.left + _objLen;
                        mFrameWidth = mDrawRect.width();
                        mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                    }
                } else if (_objLen < mMinFrameWidth) {
                    _objLen = mMinFrameWidth;
                    dstRect.right = dstRect.left + _objLen;
                    mDrawRect.right = mDrawRect.left + _objLen;
                    mFrameWidth = mDrawRect.width();
                    mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                } else {
                    dstRect.right = dstRect.left + _objLen;
                    mDrawRect.right = mDrawRect.left + _objLen;
                    mFrameWidth = mDrawRect.width();
                    mDrawWidth = mFrameWidth - mPadLeft - mPadRight;
                }
            } else if (mControlType == CONTROL_AUTO_LEN_VERTICAL) {
                // Vertical mode wraps to the width and grows the size with no line limit, so the
                // frame height then follows the line count.
                changeSize(CONTROL_AUTO_LEN_VERTICAL);
                float _objLen = getStretchedObjectHeight();
                // mMaxFrameWidth is used here as the height limit.
                if (_objLen >= mMaxFrameWidth) {
                    //Adjusts the text object height and change the size of the text
                    dstRect.bottom = dstRect.top + mMaxFrameWidth;
                    mDrawRect.bottom = mDrawRect.top + mMaxFrameWidth;
                    mFrameHeight = mDrawRect.height();
                    mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                    changeSize(CONTROL_FRAME_TURN);
                    // Automatically adjust to text length if it's less than maximum frame height.
                    _objLen = getStretchedObjectHeight();
                    if (_objLen  < mMaxFrameWidth) {
                        dstRect.bottom = dstRect.top + _objLen;
                        mDrawRect.bottom = mDrawRect.top + _objLen;
                        mFrameHeight = mDrawRect.height();
                        mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                    }
                } else if (_objLen < mMinFrameWidth) {
                    _objLen = mMinFrameWidth;
                    dstRect.bottom = dstRect.top + _objLen;
                    mDrawRect.bottom = mDrawRect.top + _objLen;
                    mFrameHeight = mDrawRect.height();
                    mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                } else {
                    dstRect.bottom = dstRect.top + _objLen;
                    mDrawRect.bottom = mDrawRect.top + _objLen;
                    mFrameHeight = mDrawRect.height();
                    mDrawHeight = mFrameHeight - mPadTop - mPadBottom;
                }
            } else {
                // Unknown mode: the text is one entry at DrawInfo's size with no fitting; draw
                // removes its newlines.
                mDrawTextList.clear();
                mDrawTextList.add(mText);
            }
        } else {
            // Sizing runs on a single space so the list gets a non-empty first line and the search
            // uses real font metrics; mText is then set back to "", which makes getTextHeight
            // return mMinFrameWidth.
            mDrawTextList.clear();
            mText = " ";
            changeSize(CONTROL_FRAME_FIX);
            mText = "";
            setPaintTextSize();
            // An empty object is one minimum unit wide.
            dstRect.right = dstRect.left + mMinFrameWidth;
        }
        mObjRect = new RectF(dstRect);
        return dstRect;
    }

    /**
     *
     * Calculates the start point to draw the text
     * @return Return the start point of where to draw text
     *
     */
    public float getDrawStartLine() {
        float _textHeight = getTextHeight();
        int _lineCount = mDrawTextList.size();
        float _startLine;
        // With no lines the block is sized as one line.
        if (_lineCount == 0) {
            _startLine = mFrameHeight - _textHeight;
        } else {
            // The block height is lines times height plus the gaps; for example frame 100, height
            // 20, 3 lines and line space 0.5 give 100 - 60 - 20 = 20.
            _startLine = mFrameHeight - _lineCount * _textHeight
                    - mDrawInfo.mLineSpace * _textHeight * (_lineCount - 1);
        }
        // Half the leftover space centers the block, giving 10 in that example; the result is
        // negative when the text is taller than the frame.
        return _startLine / 2;
    }

    /**
     * Appends mText split after each "\n", keeping the newline on each piece, without clearing the
     * list first: "ab\ncd" gives "ab\n" and "cd", and "ab\n" gives "ab\n" and an empty last entry.
     */
    private void makeDrawTextWithReturnCode() {
        int _offset = 0;
        int _startPos = 0;
        while (_startPos != -1) {
            _startPos = mText.indexOf("\n", _offset);
            if (_startPos != -1) {
                String _text = mText.substring(_offset, _startPos + 1);
                mDrawTextList.add(_text);
                _offset = _startPos + 1;
            } else {
                String _text = mText.substring(_offset);
                mDrawTextList.add(_text);
            }
        }
    }

    /**
     * Sets the alignment property associated with the text
     *
     * @param alignType Align type
     */
    private void setAlign(int alignType) {
        mAlignType = alignType;

        // The equal-length flag is cleared on every call and set only for ALIGN_EQUALLEN, which
        // leaves Paint.Align unchanged.
        mPaintText.setAlignmentEqualLen(false);

        if (alignType == ALIGN_LEFT) {
            mPaintText.setTextAlign(Paint.Align.LEFT);
            mPaintTextSize.setTextAlign(Paint.Align.LEFT);
        } else if (alignType == ALIGN_CENTER) {
            mPaintText.setTextAlign(Paint.Align.CENTER);
            mPaintTextSize.setTextAlign(Paint.Align.CENTER);
        } else if (alignType == ALIGN_RIGHT) {
            mPaintText.setTextAlign(Paint.Align.RIGHT);
            mPaintTextSize.setTextAlign(Paint.Align.RIGHT);
        } else if (alignType == ALIGN_EQUALLEN) {
            mPaintText.setAlignmentEqualLen(true);
        }
    }

    /**
     * Only mPaintText receives the size; the cached metrics feed getTextHeight, maxLines and
     * baseline placement.
     */
    private void setPaintTextSize() {
        mPaintText.setTextSize(mTextSize);
        Paint.FontMetrics metrics = mPaintText.getFontMetrics();
        mFontAscent = Math.abs(metrics.ascent);
        mFontTop = Math.abs(metrics.top);
        mFontDescent = metrics.descent;
        mFontBottom = metrics.bottom;
    }

    /**
     * Widest line as measured by mPaintText.getSpacedTextWidth; entries may still end in "\n".
     */
    private float getTextWidthMax() {
        float _widthMax = 0.0f;
        for (int i = 0, LEN = mDrawTextList.size(); i < LEN; i++) {
            String _text = mDrawTextList.get(i);
            float _width = mPaintText.getSpacedTextWidth(_text);
            if (_width > _widthMax) {
                _widthMax = _width;
            }
        }
        return _widthMax;
    }

    /**
     * Binary search on text size between the bounds: each pass lays out at the current size, moves
     * the upper bound down if the text does not fit, and moves the lower bound up if it fits.
     */
    private void changeSize(int updateControlType) {
        boolean isChangeSizeFinished = false;

        int _changeType = CHANGE_TYPE_NOTHING;
        float _max;
        float _min;
        float _size;
        // During input, when one character was added or removed, the search starts from the
        // current size instead of the midpoint.
        if (isInputting && Math.abs(mText.length() - mNumberOfChar) <= 1) {
            _max = mTextSizeMax;
            _min = mTextSizeMin;
            _size = mTextSize;
        } else {
            _max = mTextSizeMax;
            _min = mTextSizeMin;
            _size = (mTextSizeMin + mTextSizeMax) / 2;
        }
        mNumberOfChar = mText.length();
        mTextSize = _size;
        setPaintTextSize();

        // These modes break only at newlines, which do not depend on size, so lines are split
        // once; the wrapping modes are wrapped again at every size.
        if (updateControlType == CONTROL_FRAME_FIX || updateControlType == CONTROL_AUTO_LENGTH) {
            mDrawTextList.clear();
            makeDrawTextWithReturnCode();
        }

        while (true) {
            if (updateControlType == CONTROL_FRAME_TURN
                    || updateControlType == CONTROL_AUTO_LEN_VERTICAL) {
                turnDrawText();
            }
            mTextWidthMax = getTextWidthMax();
            // Line height
            float _textHeight = getTextHeight();
            // Number of lines
            int _lineCount = mDrawTextList.size();
            // Max content of the frame
            int maxLines = (int) ((mDrawRect.height() - mPadTop - mPadBottom - mDrawInfo.mLineSpace
                                * _textHeight * (_lineCount - 1)) / _textHeight);
            boolean isEmptyStr = false;
            // turnDrawText produces an empty first line when the first character alone is wider
            // than the line; it is removed and forces a smaller size.
            if (mDrawTextList.get(0).equals("")) {
                mDrawTextList.remove(0);
                isEmptyStr = true;
            }

            // Vertical mode is never reduced for line count, only for an empty first line.
            if ((_lineCount > maxLines && updateControlType != CONTROL_AUTO_LEN_VERTICAL)
                    || isEmptyStr) {
                // Decrease the size if a character doesn't fit
                if (!isChangeSizeFinished) {
                    _changeType = CHANGE_TYPE_REDUCE;
                    _max = _size;
                } else {
                    // After converging, if the chosen size still does not fit and the last step
                    // expanded, fall back to the lower bound, the last size seen to fit or the
                    // floor.
                    if (_changeType != CHANGE_TYPE_REDUCE) {
                        _changeType = CHANGE_TYPE_REDUCE;
                        _size = _min;
                        mTextSize = _size;
                        setPaintTextSize();
                        // Run only when trying to fit the text into the frame
                        if (updateControlType == CONTROL_FRAME_TURN) {
                            turnDrawText();
                        }
                    }
                }
            } else if (updateControlType == CONTROL_AUTO_LENGTH
                || updateControlType == CONTROL_AUTO_LEN_VERTICAL
                || mTextWidthMax <= mDrawRect.width() - mPadLeft - mPadRight) {
                // Increase the size if content within frame
                if (!isChangeSizeFinished) {
                    _changeType = CHANGE_TYPE_EXPAND;
                    _min = _size;
                }
            } else {
                // Decrease the size if the text width is bigger than frame
                if (!isChangeSizeFinished) {
                    _changeType = CHANGE_TYPE_REDUCE;
                    _max = _size;
                } else {
                    if (_changeType != CHANGE_TYPE_REDUCE) {
                        _changeType = CHANGE_TYPE_REDUCE;
                        _size = _min;
                        mTextSize = _size;
                        setPaintTextSize();
                        // Run only when trying to fit the text into the frame
                        if (updateControlType == CONTROL_FRAME_TURN) {
                            turnDrawText();
                        }
                    }
                }
            }
            // The pass after convergence only checks the final size, then the loop ends.
            if (isChangeSizeFinished) {
                if (updateControlType == CONTROL_FRAME_FIX
                    || updateControlType == CONTROL_AUTO_LENGTH ) {
                    // Runs are recomputed here for the newline-only modes; turnDrawText records
                    // them while wrapping.
                    getSelectCandidacy();
                }
                break;
            }

            // Check for the minimum change rate
            if (_max - _min <= mMinChangeRate) {
                isChangeSizeFinished = true;
                // After a reduction the lower bound is kept; after an expansion the upper bound is
                // tried and checked by the final pass.
                if (_changeType == CHANGE_TYPE_REDUCE) {
                    _size = _min;
                    mTextSize = _size;
                    setPaintTextSize();
                } else {
                    _size = _max;
                    mTextSize = _size;
                    setPaintTextSize();
                }
            } else {
                _size = (_min + _max) / 2;
                mTextSize = _size;
                setPaintTextSize();
            }
        }
        mUpdateControlType = updateControlType;
    }

    private void turnDrawText() {
        // Display metrics must be present here, since xdpi is read without a check.
        float _dispInch = mDrawInfo.mDisplayMetrics.xdpi;

        float _printInch = mDrawInfo.mPrintDpi;
        if (_printInch == 0) {
            _printInch = _dispInch;
        }
        // Widths are measured at print resolution: size 20 from 320 to 360 dpi becomes 23.0, and
        // the inverse formula at the end brings it back to 20.
        mPaintText.setTextSize((mPaintText.getTextSize() / _dispInch) * _printInch
                + 0.5f);
        // Available width in print pixels, with the padding subtracted unscaled.
        float _maxWidth = mDrawRect.width() / _dispInch * _printInch - mPadLeft - mPadRight;
        ArrayList<String> _strList = new ArrayList<String>();
        mDrawTextList.clear();
        makeDrawTextWithReturnCode();
        mSelectCandidacy.clear();
        // Widths leave out "\n"; indices still match each line because the newline can only end a
        // piece.
        ArrayList<float[]> _fList = getTextWidthArrayWithoutEnter();
        int _base = 0;
        for (int j = 0; j < _fList.size(); j++) {
            float[] _lineFList = _fList.get(j);
            String _lineString = mDrawTextList.get(j);
            // head is the width of the current alphabetic run, tail is the width of the current
            // output line, _breakPos is where the run starts, and _startPos is where the output
            // line starts.
            float _breakPointhead = 0;
            float _breakPointtail = 0;
            int _breakPos = 0;
            int _startPos = 0;
            int _calcPos = 0;
            int _currentPower = -1;
            Point _selection = new Point();
            for (int i = 0; i < _lineFList.length; i++) {
                int CharKind = getCharactorKind(_lineString, i);
                if (CharKind == CHAR_KIND_ALPHABET) {
                    if (CharKind != _currentPower) {
                        _breakPos = i;
                    }
                    _breakPointhead += _lineFList[i];
                } else {
                    _breakPointhead = 0;
                }
                // A change of character kind closes the previous run and opens a new one at the
                // global index.
                if (CharKind != _currentPower) {
                    if (_currentPower != -1) {
                        mSelectCandidacy.add(_selection);
                        _selection = new Point();
                    }
                    _selection.x = _selection.y = i + _base;
                } else {
                    _selection.y = i + _base;
                }

                _breakPointtail += _lineFList[i];

                // On overflow, an alphabetic word that began after the line start moves whole to
                // the next line; "ab cd" with 10 px characters and a 45 px limit breaks at 'd'
                // into "ab " and "cd".
                if (_breakPointtail > _maxWidth) {
                    if (CharKind == CHAR_KIND_ALPHABET && _breakPos > _startPos) {
                        // Break the line before the current alphabetic word
                        _strList.add(_lineString.substring(_startPos, _breakPos));
                        // A word wider than the line is cut just before the current character.
                        if (_breakPointhead > _maxWidth) {
                            // The word itself exceeds the width, so it is broken before the current character
                            _strList.add(_lineString.substring(_breakPos, i));
                            _startPos = i;
                            _breakPointtail = _lineFList[i];
                        } else {
                            _startPos = _breakPos;
                            _breakPointtail = _breakPointhead;
                        }
                    } else {
                        // Sets the break character as the current character
                        _strList.add(_lineString.substring(_startPos, i));
                        _startPos = i;
                        _breakPointtail = _lineFList[i];
                    }
                }
                _currentPower = CharKind;
                _calcPos++;
            }

            // The rest of the line, including any trailing "\n", becomes its last piece.
            String _tailstr = _lineString.substring(_startPos);
            _strList.add(_tailstr);
            mSelectCandidacy.add(_selection);
            // The global index moves past this line plus one position for its newline.
            _base += _calcPos + 1;
        }
        mDrawTextList = new ArrayList<String>(_strList);

        mPaintText.setTextSize((mPaintText.getTextSize() - 0.5f) / _printInch
                * _dispInch);
    }

    /**
     * Rebuilds the same-kind runs from the current lines with newlines stripped; an empty line
     * contributes a Point(0, 0).
     */
    private void getSelectCandidacy() {
        mSelectCandidacy.clear();
        int _base = 0;
        for (int j = 0; j < mDrawTextList.size(); j++) {
            int _currentPower = -1;
            Point selection = new Point();
            String _text = mDrawTextList.get(j);
            _text = _text.replace("\n", "");
            for (int i = 0; i < _text.length(); i++) {
                int CharKind = getCharactorKind(_text, i);

                if (CharKind != _currentPower) {
                    if (_currentPower != -1) {
                        mSelectCandidacy.add(selection);
                        selection = new Point();
                    }
                    selection.x = selection.y = i + _base;
                } else {
                    selection.y = i + _base;
                }
                _currentPower = CharKind;
            }
            mSelectCandidacy.add(selection);
            // Each line advances the global index by its length plus one for the newline.
            _base += _text.length() + 1;
        }
    }

    /**
     * Hyphen and space are the separator kind.
     */
    private boolean isSeparateSymbol(String _target) {
        // Separate symbol
        return _target.equals("-") || _target.equals(" ");
    }

    private boolean isAlphaSymbol(String _target) {
        // The range covers ASCII '!' to ',' and '.' to '~', meaning every printable ASCII
        // character except space and '-'; tab and non-ASCII characters fall into the multibyte
        // kind.
        return _target.matches("[!-,.-~]+");
    }

    private int getCharactorKind(String _text, int _pos) {
        // Determine the kind of character
        String _target = _text.substring(_pos, _pos + 1);
        if (isSeparateSymbol(_target)) {
            return CHAR_KIND_SEPARATE;
        } else if (isAlphaSymbol(_target)) {
            return CHAR_KIND_ALPHABET;
        } else {
            return CHAR_KIND_MULTIBYTE;
        }
    }

    /**
     * Gets the width of each character in the text
     *
     * @return Array of widths for each character in the text without return line codes
     */
    public ArrayList<float[]> getTextWidthArrayWithoutEnter() {
        // One width array per line, in list order, with newlines removed.
        ArrayList<float[]> _list = new ArrayList<float[]>();
        for (int i = 0, LEN = mDrawTextList.size(); i < LEN; i++) {
            _list.add(getTextWidthArray(i, true));
        }
        return _list;
    }

    /**
     * Gets the width of each character in the text
     *
     * @param removeEnterCode True to ignore the return line code
     *
     * @return Array of widths for each character in the input text
     */
    private float[] getTextWidthArray(int pos, boolean removeEnterCode) {
        String _text;
        if (removeEnterCode) {
            _text = mDrawTextList.get(pos).replace("\n", "");
        } else {
            _text = mDrawTextList.get(pos);
        }
        float[] widths = new float[_text.length()];
        // Fills one width per char of the string, at mPaintText's current size.
        mPaintText.getTextWidths(_text, widths);
        return widths;
    }

    private float getFontHalfTop() {
        return  mFontAscent;
    }

    private float getFontHalfBottom() {
        return mFontDescent;
    }

    /**
     * Gets the height of the text
     *
     * @return Height of the text
     */
    public float getTextHeight() {
        // Empty text reports the minimum frame unit, for example 4.44 px, instead of the font
        // height.
        float ret = mMinFrameWidth;
        if (!mText.equals("")) {
            ret = getFontHalfTop() + getFontHalfBottom();
        }
        return ret;
    }

    /**
     * Sets the text size of text object.
     *
     * @param size Text size
     */
    public void setTextSize(float size) {
        // This does not lay the text out again; a later makeDrawText or draw uses the new size.
        mTextSize = size;
        setPaintTextSize();
    }

    private float getStretchedObjectLength() {
        mTextWidthMax = getTextWidthMax();
        // Also refreshes mTextWidthMax as a side effect.
        float _width = mTextWidthMax + mPadLeft + mPadRight;
        return _width;
    }

    private float getStretchedObjectHeight() {
        setPaintTextSize();
        // For example height 20, 3 lines, padding 1 and line space 0.5 give 60 + 2 + 20 = 82.
        float _height = getTextHeight() * mDrawTextList.size() + mPadTop + mPadBottom
                + mDrawInfo.mLineSpace * getTextHeight() * Math.max(mDrawTextList.size() - 1, 0);
        return _height;
    }

    /**
     * Sets the text font to the text object.
     *
     * @param bold Bold
     * @param italic Italic
     * @param path Path of the font
     */
    public void setFontInfo(boolean bold, boolean italic, String path) {
        int _style = Typeface.NORMAL;
        // The bold and italic bits only reach the default-font fallback.
        _style = bold ? _style |= Typeface.BOLD : _style;
        _style =  italic ? _style |= Typeface.ITALIC : _style;

        Typeface _typeface = null;
        try {
            // If creating the asset typeface throws a RuntimeException, both paints fall back to
            // the default typeface with the requested style.
            _typeface = Typeface.createFromAsset(mDrawInfo.mAssetManager, path);
            mPaintText.setTypeface(_typeface);
            mPaintTextSize.setTypeface(Typeface.createFromAsset(mDrawInfo.mAssetManager, path));
        } catch (RuntimeException exception) {
            mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, _style));
            mPaintTextSize.setTypeface(Typeface.create(Typeface.DEFAULT, _style));
        }
    }
}
