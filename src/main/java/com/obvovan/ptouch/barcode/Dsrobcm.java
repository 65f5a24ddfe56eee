/*
 * Turns encodeData into US-ASCII bytes and passes them, with protocol, size and bar ratio, to a
 * native library loaded when the class initializes; the short array it returns is the result.
 * setRatio maps ratio strings to the BAT_ values, while protocol and size are stored as given.
 */
package com.obvovan.ptouch.barcode;

import java.io.UnsupportedEncodingException;

public class Dsrobcm extends Barcode {
	public static final short BAT_3 = 0;
	public static final short BAT_25 = 1;
	public static final short BAT_2 = 2;

	private short ratio = 0;

	public static final int SIZE_S = 0;
	public static final int SIZE_M = 1;
	public static final int SIZE_L = 2;

	public static final int PROTOCOL_CODE39 = 0;
	public static final int PROTOCOL_CODE128 = 7;
	public static final int PROTOCOL_EAN128 = 8;

	private int protocol; // 0-Code39,7-Code128,8-EAN128
	private int size = 0; // 0-Small,1-Medium,2-Large

	public int getRatio() {
		return ratio;
	}

	/**
	 * Either order is accepted, so "1:2.5" gives BAT_25; null or any other string keeps the
	 * previous ratio, which starts as BAT_3.
	 */
	public void setRatio(String ratio) {
		if ("3:1".equals(ratio) || "1:3".equals(ratio)) {
			this.ratio = BAT_3;
		} else if ("2.5:1".equals(ratio) || "1:2.5".equals(ratio)) {
			this.ratio = BAT_25;
		} else if ("2:1".equals(ratio) || "1:2".equals(ratio)) {
			this.ratio = BAT_2;
		}
	}

	/**
	 * @return the protocol
	 */
	public int getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol
	 *            the protocol to set
	 */
	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public short[] createAllBarcode() {
		byte[] data;
		short[] ans = null;

		try {
			// Characters outside ASCII are replaced by the charset's replacement byte rather than
			// rejected.
			data = this.encodeData.getBytes("US-ASCII");
			ans = GetBarcode(data, protocol, size, ratio);
		} catch (UnsupportedEncodingException e) {
			// result stays null
		}
		// This is null only when US-ASCII encoding is unavailable.
		return ans;
	}

	private native short[] GetBarcode(byte[] data, int protocol, int size,
			short ratio);

	static {
		System.loadLibrary("BarcodeWrapper");
	}

}
