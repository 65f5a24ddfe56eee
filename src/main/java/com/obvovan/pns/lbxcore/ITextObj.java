/*
 * Wraps a native text object, extending IPtObj with editing state: caret position, selection
 * range, numbering and font settings, all held and changed in native code. Methods that draw, show
 * the caret or test a point take the IPtCanvas to act on. Enum arguments such as TextInsOption and
 * the TextProperties enums are passed as enum objects rather than as ordinals, unlike the
 * SelectMode wrappers in IPtObj.
 */
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;

// テキストオブジェクトクラスのラップクラス
public class ITextObj extends IPtObj {
	static {
		// Repeats the library load; IPtObj's static block already runs first when this class
		// initializes.
		System.loadLibrary("lbxcoreJNI");
	}

	public native void setInitOption(TextInsOption cmd, boolean invalidate);

	public native boolean isCurrentText();

	public native void setInitVertical(boolean fVertical);

	public native void resetCurrentFlag();

	public native void setCurrentFlag();

	/**
	 * Returns int rather than boolean, as isKumimojiEnabled does; the meaning of its values is set
	 * in native code.
	 */
	public native int isNumberingEnabled();

	public native void addText(String text);
	
	public native void showCaret(IPtCanvas com);

	public native boolean getUndetermined();

	public native void setUndetermined(boolean undetermined);

	/**
	 * Fills the caller's FontProperties; getFontStatus below does the same for a given position.
	 */
	public native void getFontProperties(FontProperties fontprperties);

	public native void setProperties(TextProperties props);

	public native void getProperties(TextProperties props);

	public native boolean isAuto();

	public native boolean isVertical();

	public native boolean isAutoLen();

	public native void resizeBlock(boolean x, boolean y, int margin);

	public native void setFontEffect(FontProperties.FontEffect fontEffect);

	public native void setFontName(String fontName);

	public native void setFontSize(int fontSize);

	public native void setFontStyle(String fontStyle);

	public native void setFontProperties(FontProperties fontProperties);

	public native void setFontStyle(boolean bold, boolean italic);

	public native void setTextCharSpace(int nEscapement);

	public native void setTextControl(TextProperties.TextControl wrapping);

	public native void setTextHAlign(TextProperties.TextHAlign halign);

	public native void setTextLineSpace(int rate);

	public native void setTextStrikeout(int strikeout);

	public native void setTextUnderLine(int underline);

	public native void setTextVAlign(TextProperties.TextVAlign valign);

	public native void setTextVertical(boolean vertical);

	public native void setNumbering(boolean fNumberingEnabled);

	public native boolean isPointInNumbering(IPtCanvas com, Point pt);

	public native TextProperties.TextHAlign getTextHAlign();

	public native TextProperties.TextVAlign getTextVAlign();

	/**
	 * 選択解除<br>
	 * 成功した場合は無効化されるので呼出側の IPtCanvas::validateRect() は要らない
	 */
	public native void resetSelect(IPtCanvas com);

	public native void selectText(IPtCanvas com, int begin, int end);

	public native int getCharCount();
	public native void deleteText(boolean invalidate);

	public native void setResizebyInput(boolean fResizebyInput);

	public native void setKumimoji(IPtCanvas comp);

	public native void setFontColor(int r, int g, int b);
	
	public native void setCaret(IPtCanvas com, int pos);

	public native void shrinkObjectSize();

	public native void drawSelect(IPtCanvas com, int clr, int po);

	public native int moveCaret(IPtCanvas com, int se, boolean b1, boolean b2);

	public native int getCaret();

	public native boolean deleteString(int i, boolean b);

	public native void reverseString(IPtCanvas com, Point pt);

	/**
	 * Start and end can be read and set separately, or set together through setSelection.
	 */
	public native int getSelectionStart();

	public native int getSelectionEnd();

	public native void setSelectionStart(int start);

	public native void setSelectionEnd(int end);

	public native void setSelection(int start, int end);

	/**
	 * checkKumimojiAndField returns this type as an enum object, not as an int.
	 */
	public enum KumiType {
		NOTKUMI, KUMIMOJI, OTHERFIELD
	}
	public native KumiType checkKumimojiAndField(int nRange);

	public native void drawUnderLine(IPtCanvas com, int orientation, int escapement,
			int length, int size, int color, int pendingsize);

	public native void getFontStatus(int pos, FontProperties fontProps);

	public native int isKumimojiEnabled();

	public native void setCurrentFont(boolean currentFont);

	public native boolean isCaretInNumbering(int pos);
	
	public native Rect getInnerRect();

	public native void drawRubberBand(IPtCanvas comp);

	public native int getCaretPos(IPtCanvas com, Point pt);
	
	public native IPtObj[] getInnerObjects();

	/**
	 * Declared after its use in setInitOption, which Java allows for nested types.
	 */
	public enum TextInsOption {
		NONE, TEXT1, TEXT2, TEXT3
	};

}
