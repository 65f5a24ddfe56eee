/*
 * Holds mutable font settings: file name, bold, italic, size, font path and alignment. FontDialog
 * edits these fields and hands them between its screens. The five-argument constructor leaves the
 * font path null, and the empty constructor leaves every field at its Java default.
 */
package com.obvovan.pns.dialogmanager;

public class FontParams {
	private String mFontFileName;
	private boolean mBold;
	private boolean mItalic;
	private float mFontSize;
	private String mFontPath;
	private String mAlign;

	public FontParams() {}

	public FontParams(String fontFileName, boolean bold, boolean italic,
			float fontSize, String align) {
		mFontFileName = fontFileName;
		mBold = bold;
		mItalic = italic;
		mFontSize = fontSize;
		mAlign = align;
	}
	
	public FontParams(String fontFileName, boolean bold, boolean italic,
			float fontSize, String fontPath, String align) {
		mFontFileName = fontFileName;
		mBold = bold;
		mItalic = italic;
		mFontSize = fontSize;
		mFontPath = fontPath;
		mAlign = align;
	}

	public String getFontFileName() {
		return mFontFileName;
	}

	public void setFontFileName(String fontFileName) {
		mFontFileName = fontFileName;
	}

	public boolean isBold() {
		return mBold;
	}

	public void setBold(boolean bold) {
		this.mBold = bold;
	}

	public boolean isItalic() {
		return mItalic;
	}

	public void setItalic(boolean italic) {
		this.mItalic = italic;
	}

	public float getFontSize() {
		return mFontSize;
	}

	public void setFontSize(float fontSize) {
		this.mFontSize = fontSize;
	}

	public String getFontPath() {
		return mFontPath;
	}

	public void setFontPath(String fontPath) {
		this.mFontPath = fontPath;
	}

	public String getAlign() {
		return mAlign;
	}

	public void setAlign(String align) {
		this.mAlign = align;
	}
}
