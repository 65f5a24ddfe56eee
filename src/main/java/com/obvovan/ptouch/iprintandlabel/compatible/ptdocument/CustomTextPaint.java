/*
 * A Paint that adds a configurable gap between characters when measuring. The gap is the spacing
 * factor times the average width of the printable ASCII characters, measured with the paint's
 * current settings.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.ptdocument;

import android.graphics.Paint;
import android.graphics.RectF;

public class CustomTextPaint extends Paint {
    /**
     * Characters 32 through 126, the 95 printable ASCII ones, are averaged; 127 is excluded.
     */
    private final int START_CHARACTER = 32;
    private final int END_CHARACTER = 127;
    private float mCharSpace = 0;
    private boolean isAlignmentEqualLen = false;

    public CustomTextPaint(int flags) {
        super(flags);
    }

    public void setCharacterSpace(float spaceValue) {
        mCharSpace = spaceValue;
    }

    public void setAlignmentEqualLen(boolean isEqual) {
        isAlignmentEqualLen = isEqual;
    }

    public void drawText(String textRotate, RectF mObjectRect) {
        Paint.Align align = getTextAlign();
        float xPos = mObjectRect.left;
        if (!isAlignmentEqualLen) {
            if (getTextAlign() == Align.CENTER) {
                mObjectRect.width();
                getSpacedTextWidth(textRotate);
            } else if (getTextAlign() == Align.RIGHT) {
                mObjectRect.width();
                getSpacedTextWidth(textRotate);
            }
        }
        setTextAlign(Align.LEFT);
        setTextAlign(align);
    }

    /**
     * Adds one gap between each pair of characters. Example: factor 0.5, average width 10, "ABCD"
     * measured at 40 gives 40 + 3 * 5 = 55. Empty text gives a length term of -1, so one gap is
     * subtracted.
     */
    public float getSpacedTextWidth(String text) {
        float spaceWidth = mCharSpace * getAverageTextWidth();
        return measureText(text) + (text.length() - 1) * spaceWidth;
    }

    /**
     * Measures all 95 characters in one call and divides by 95.
     */
    private float getAverageTextWidth() {
        StringBuilder completeCharacters = new StringBuilder();

        for (char start = START_CHARACTER; start < END_CHARACTER; start = (char) (start + 1)) {
            completeCharacters.append(start);
        }

        return measureText(completeCharacters.toString()) / (END_CHARACTER - START_CHARACTER);
    }
}
