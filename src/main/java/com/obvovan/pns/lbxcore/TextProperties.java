/*
 * Serializable text layout settings: framing mode, three kinds of alignment, boolean flags, angle
 * and spacing. The four nested enums list the allowed choices. The enum fields start null, so a
 * caller must set them before reading.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class TextProperties implements Serializable {
	private static final long serialVersionUID = 746237856278300L;

	public enum TextControl {
		FIXED_FRAME, LONG_TEXT, AUTO_LENGTH, FREE, LONG_TEXT_FIXED
	};

	public enum TextHAlign {
		LEFT, HORIZONTAL_CENTER, RIGHT, JUSTIFY, EQUAL
	};

	public enum TextVAlign {
		TOP, VERTICAL_CENTER, BOTTOM
	};

	public enum TextInLineAlign {
		INLINE_BASELINE, INLINE_TOP, INLINE_CENTER, INLINE_BOTTOM
	};

	public TextControl control;
	public boolean shrink;
	public boolean aspectNormal;
	public boolean autoLF;
	public boolean vertical;
	public boolean avoidImage;
	public boolean clipFrame;
	public TextInLineAlign inLineAlign;
	public TextHAlign hAlign;
	public TextVAlign vAlign;
	public int angle;
	public int charSpaceInt;
	public int lineSpaceInt;
};
