/*
 * Draws a string into a rectangle with extra space between characters, where the gap either
 * stretches the text to the rectangle's full width or comes from a spacing factor times the
 * average printable-ASCII glyph width.
 */
package com.obvovan.ptouch.ptdocument;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CustomTextPaint extends Paint {

	/**
	 * Spacing factor, multiplied by the average character width to get the gap.
	 */
	private float mCharSpace = 0;
	private boolean isAlignmentEqualLen = false;

	private final int START_CHARACTER = 0x20;        // SPACE
	private final int END_CHARACTER = 0x7F;

	public CustomTextPaint(int flags) {
		super(flags);
	}

	public void setCharacterSpace(float charSpace) {
		mCharSpace = charSpace;
	}

	public void setAlignmentEqualLen(boolean isEqualLen) {
		isAlignmentEqualLen = isEqualLen;
	}
	
	public void drawText(Canvas canvas, String text, RectF rect) {
		
		Align orgAlign = getTextAlign();
		
		// position
		float popLeft = rect.left;
		float popTop = rect.top;
		
		float charSpace;
		if (isAlignmentEqualLen) {
			// Spreads the leftover width over the gaps, e.g. width 100, text width 70, 4 chars: 30
			// / 3 = 10 per gap.
			charSpace = (rect.width() - measureText(text)) / (text.length() - 1);
			
		} else {
			// when not alignment EqualLength
			charSpace = mCharSpace * getAverageTextWidth();
			
			if (getTextAlign() == Paint.Align.CENTER) {
				popLeft += (rect.width() - getSpacedTextWidth(text)) / 2.0f;
				
			} else if (getTextAlign() == Paint.Align.RIGHT) {
				popLeft += rect.width() - getSpacedTextWidth(text);
			}
		}

		// draw
		setTextAlign(Paint.Align.LEFT);
		// Text alignment is forced to left so x is the glyph's left edge; the caller's alignment
		// is restored afterwards.
		if (charSpace == 0) {
			canvas.drawText(text, popLeft, popTop, this);
		} else {
			// Steps by code point so surrogate pairs are drawn whole.
			for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
				String ch = text.substring(i, text.offsetByCodePoints(i, 1));
				canvas.drawText(ch, popLeft, popTop, this);
				popLeft += measureText(ch) + charSpace;
			}
		}
		setTextAlign(orgAlign);
	}
	
	public float getSpacedTextWidth(String text) {
		
		float charSpace = mCharSpace * getAverageTextWidth();
		
		// One gap per adjacent pair, e.g. 5 chars get 4 gaps.
		return measureText(text) + (text.length() - 1) * charSpace;
	}
	
	// average width of the printable ASCII characters
	private float getAverageTextWidth() {
		StringBuilder sb = new StringBuilder();
		for (char i = START_CHARACTER; i < END_CHARACTER; i++) {
			sb.append(i);
		}		
		String alphabetChars = sb.toString();
		// Divides by the 95 characters from space through tilde.
		float averageWidth = measureText(alphabetChars) / (END_CHARACTER - START_CHARACTER);
		return averageWidth;
	}
}
