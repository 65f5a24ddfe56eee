/*
 * Builds the file names of a font family's regular, bold, italic and bold-italic variants by
 * appending a suffix, and tells whether a given name belongs to the family. makeFontName looks in
 * the font directory from CDeviceInfo, and isSameFont strips a known suffix before comparing.
 */
package com.obvovan.ptouch.ptdocument;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CTextFontName {
	private CDeviceInfo mDi = new CDeviceInfo();
	private final String SUFFIX_REGULAR		= "_r";
	private final String SUFFIX_BOLD		= "_b";
	private final String SUFFIX_ITALIC		= "_i";
	private final String SUFFIX_BOLD_ITALIC	= "_v";
	private final List<String> SUFFIX_LIST = Arrays.asList(new String[] {SUFFIX_REGULAR, SUFFIX_BOLD, SUFFIX_ITALIC, SUFFIX_BOLD_ITALIC});

	private String mDisplayName;
	private String mFontFamilyName;

	public CTextFontName(String displayName, String fontFamilyName) {
		mDisplayName = displayName;
		mFontFamilyName = fontFamilyName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getRegularFontName() {
		return makeFontName(SUFFIX_REGULAR);
	}

	public String getBoldFontName() {
		return makeFontName(SUFFIX_BOLD);
	}

	public String getItalicFontName() {
		return makeFontName(SUFFIX_ITALIC);
	}

	public String getBoldItalicFontName() {
		return makeFontName(SUFFIX_BOLD_ITALIC);
	}

	private String makeFontName(String suffix) {
		String fontName = mFontFamilyName + suffix;
		String fontPath = mDi.getFontPath() + fontName + ".ttf";
		File file = new File(fontPath);
		// If the styled file is missing, the regular name is returned without checking that it
		// exists; for example, "utah" with no "_v" file gives "utah_r".
		if (! file.exists()) {
			fontName = mFontFamilyName + SUFFIX_REGULAR;
		}
		return fontName;
	}

	public boolean isSameFont(String fontName) {
		boolean result = false;
		String fontFamilyName = fontName;
		// Each suffix is tested against the original name, so only one is stripped; "utah_b"
		// becomes "utah", and a name with no known suffix is compared whole.
		for (String suffix : SUFFIX_LIST) {
			if (fontName.endsWith(suffix)) {
				fontFamilyName = fontName.substring(0, fontName.length() - suffix.length());
			}
		}
		if (mFontFamilyName.equals(fontFamilyName)) {
			result = true;
		}
		return result;
	}
}
