/*
 * Serializable pattern settings: flags, raw bitmap bytes, an image name, text, spacing, an angle
 * and a FontProperties object created with each instance.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class UserPatternProperties implements Serializable {
	private static final long serialVersionUID = 746237856278550L;
	public boolean watermark;
	public boolean seamless;
	public byte bitmapData[];
	public String imageName;
	public String text;
	public int offset;
	public int colorDepth;
	public boolean vertical;

	public int columnSpace;
	public int lineSpace;
	public int charSpace;
	public int patternAngle;
	public FontProperties fontProperties = new FontProperties();
}
